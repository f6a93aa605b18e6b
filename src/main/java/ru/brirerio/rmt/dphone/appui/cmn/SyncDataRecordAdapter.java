/*
 * Shows queued sync records in two-line rows, with the record time as the title and its tag as the
 * subtitle. Rows with a negative number become a single status message: -1 loading, -2 storage
 * error, -3 no tasks. Tapping a real record row opens a popup menu, and the choice goes to the
 * registered listener with the row position and the record. The adapter keeps the caller's list
 * reference itself, so removals here change that list.
 */
package ru.brirerio.rmt.dphone.appui.cmn;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brirerio.auxiliary.utils.AppDateTime;

import java.util.List;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.location.db.ItemDataRecord;

// Список записей в очереди синхронизации
public class SyncDataRecordAdapter extends RecyclerView.Adapter<SyncDataRecordAdapter.ViewHolder> {

    public interface RecordSyncClickListListener {
        /**
         * Receives the row's current adapter position, the record and the chosen menu item id;
         * returning true marks the menu click as handled.
         */
        boolean OnPopupMenuClick(int numRecord, ItemDataRecord idRecord, int idMenu);
    }

    private final Context context;
    private List<ItemDataRecord> items;
    private RecordSyncClickListListener clickListListener;

    public SyncDataRecordAdapter(Context context, List<ItemDataRecord> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged or a similar
     * method afterwards for the rows to update.
     */
    public void initNewData(List<ItemDataRecord> items) {
        this.items = items;
    }

    public void removeItem(int position) {
        // Removes from the list in place, so the list must support remove; notifyItemRemoved then
        // animates only that row.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItemSyncRecord(long idRecord) {
        for (int i = 0; i < items.size(); i++) {
            // Status rows carry a negative number and are skipped, so only a real record with that
            // id is removed, and only the first match.
            if (items.get(i).getNumRecord() >= 0 && items.get(i).getIdRecord() == idRecord) {
                removeItem(i);
                return;
            }
        }
    }

    public void SetClickListListener(RecordSyncClickListListener listener) {
        clickListListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ItemDataRecord item = items.get(position);
        // A recycled holder may still carry the click listener of a record row, so it is cleared
        // before a status row is bound.
        holder.itemView.setOnClickListener(null);
        // Any other number, zero included, is treated as a real record.
        switch (item.getNumRecord()) {
            case -1:
                holder.bind(context.getString(R.string.txt_loading), "");
                return;
            case -2:
                holder.bind(context.getString(R.string.error_open_storage), "");
                return;
            case -3:
                holder.bind(context.getString(R.string.txt_no_tasks), "");
                return;
        }
        // The time is stored in seconds and multiplied to milliseconds, e.g. 1500000000 becomes
        // 1500000000000 before formatting.
        holder.bind(AppDateTime.parseMsDateToUserFreendly(context, item.getTimeRecord() * 1000L), item.getTagSync());
        // Нажатие открывает меню записи
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.popup_sync_record);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Without a listener the click is reported as not handled; the position is
                        // read at click time, so removals made since binding are taken into
                        // account.
                        return clickListListener != null
                                && clickListListener.OnPopupMenuClick(holder.getAdapterPosition(), item, menuItem.getItemId());
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subtitle;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            subtitle = itemView.findViewById(android.R.id.text2);
        }

        void bind(String titleText, String subtitleText) {
            title.setText(titleText);
            subtitle.setText(subtitleText);
        }
    }
}

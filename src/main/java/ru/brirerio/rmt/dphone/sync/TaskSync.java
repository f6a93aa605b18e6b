/*
 * Hands one queued record to its module app by broadcast and reports progress through
 * EventManager. Create sends SYNCING first, then either sends SYNC_ERROR with a message and
 * returns, leaving the task queued, or broadcasts the record id and time to the module's package,
 * deletes the task and sends END_SYNC. Events reach listeners synchronously on the calling thread.
 */
package ru.brirerio.rmt.dphone.sync;

import android.content.Context;
import android.content.Intent;

import com.brirerio.auxiliary.sync.BaseTaskSync;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.app.AppEvents;
import ru.brirerio.rmt.dphone.app.EventManager;
import ru.brirerio.rmt.dphone.location.db.ItemDataRecord;
import ru.brirerio.rmt.dphone.location.db.StorageRecords;
import ru.brirerio.rmt.dphone.storage.StoragePlugs;
import ru.brirerio.rmt.dphone.storage.StorageSyncTask;
import ru.brirerio.rmt.dphone.utils.Utils;

// Синхронизация задачи: запись передаётся модулю (другому приложению, пакет = тэг задачи)
public class TaskSync {

    public static final String ACTION_SYNC_RECORD = "EXTRA_SYNC_RECORD";
    public static final String EXTRA_ID_RECORD = "ID_RECORD";
    public static final String EXTRA_TIME_RECORD = "TIME_RECORD";

    private final Context context;

    public TaskSync(Context context) {
        this.context = context;
    }

    public void Create(BaseTaskSync task) {
        ItemTaskSync item = new ItemTaskSync(task);
        EventManager em = EventManager.getInstance(context);
        em.SendEventSync(item, AppEvents.TypeEventsSync.SYNCING, "");

        // The task stays queued when it can't be handed on
        if (new StoragePlugs(context).GetPluginForTag(task.getTagPlugin()) == null) {
            em.SendEventSync(item, AppEvents.TypeEventsSync.SYNC_ERROR, context.getString(R.string.error_plug_not_configured));
            return;
        }
        StorageRecords sr = new StorageRecords(context, Utils.ModeWorkStorage.OnlyRead);
        // IntWork must succeed before the table is used; if it fails, the record is treated as
        // missing.
        ItemDataRecord record = sr.IntWork() ? sr.GetTableRecords().GetRecordFromIdRecord(task.getIdRecord()) : null;
        // Closed before the result is checked, so both the error path and the broadcast path leave
        // the database closed.
        sr.CloseBd();
        if (record == null) {
            em.SendEventSync(item, AppEvents.TypeEventsSync.SYNC_ERROR, context.getString(R.string.error_record_not_found));
            return;
        }

        // setPackage limits delivery to receivers in the module's package; the time is sent in
        // seconds, as stored.
        context.sendBroadcast(new Intent(ACTION_SYNC_RECORD)
                .setPackage(task.getTagPlugin())
                .putExtra(EXTRA_ID_RECORD, record.getIdRecord())
                .putExtra(EXTRA_TIME_RECORD, record.getTimeRecord()));

        // The task leaves the queue once the broadcast is sent, without waiting for any reply from
        // the module.
        new StorageSyncTask(context).DelTask(task.getIdRecord());
        em.SendEventSync(item, AppEvents.TypeEventsSync.END_SYNC, "");
    }
}

/*
 * Robolectric tests for the w_view_quene queue list. Setup stores two plugins, records 1 and 2,
 * and three tasks: record 1 for mod.a, record 2 for mod.unknown and record 3 for mod.b, which has
 * no record. The list shows two rows for these tasks. The tests cover the about dialog, two
 * failure placeholders, deleting a task or syncing it from a row popup, and the "sync all" menu.
 * Syncing all emits events for each task but removes only the task that succeeds.
 */
package ru.brirerio.rmt.dphone;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerio.auxiliary.utils.AppDateTime;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import ru.brirerio.rmt.dphone.app.AppEvents;
import ru.brirerio.rmt.dphone.app.EventManager;
import ru.brirerio.rmt.dphone.appui.w_view_quene;
import ru.brirerio.rmt.dphone.location.db.StorageRecords;
import ru.brirerio.rmt.dphone.plugs.PlugItem;
import ru.brirerio.rmt.dphone.settings.SettingsManager;
import ru.brirerio.rmt.dphone.storage.StoragePlugs;
import ru.brirerio.rmt.dphone.storage.StorageSyncTask;
import ru.brirerio.rmt.dphone.sync.ItemTaskSync;
import ru.brirerio.rmt.dphone.sync.ServiceSync;
import ru.brirerio.rmt.dphone.sync.TaskSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// The sync queue: three tasks, of a configured module, of an unknown tag, and of a missing record
public class WViewQueneTest extends AppTest {

    @Before
    public void queue() {
        new StoragePlugs(app).SetPlugin(new PlugItem("mod.a", "Module A"));
        new StoragePlugs(app).SetPlugin(new PlugItem("mod.b", "Module B"));
        addRecord(1, 1700000000L);
        addRecord(2, 1700003600L);
        addTask(1, "mod.a");
        addTask(2, "mod.unknown");
        addTask(3, "mod.b");
    }

    /**
     * Each call starts a new activity, so a second call lists the storage as it is at that point.
     */
    private Activity open() throws Exception {
        return start(new Intent(app, w_view_quene.class));
    }

    private RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.list_quene);
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    // Taps the row and the popup's item
    private void popup(RecyclerView list, int position, int idMenu) throws Exception {
        row(list, position).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Checking the sync title first proves the popup menu was inflated before an item is
        // picked.
        assertEquals(app.getString(R.string.popup_sync_do), popup.getMenu().findItem(R.id.popup_sync_do).getTitle());
        // The listener is called directly with the found item, so idMenu must exist in this menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(idMenu));
        settle();
    }

    @Test
    public void showsQueueAndAboutDialogUntilForgotten() throws Exception {
        RecyclerView list = list(open());
        assertEquals(2, list.getAdapter().getItemCount());
        // Stored times are in seconds and the display uses milliseconds, so 1700000000 is shown as
        // the date for 1700000000000 ms.
        assertEquals(AppDateTime.parseMsDateToUserFreendly(app, 1700000000000L), text(list, 0, android.R.id.text1));
        assertEquals("Module A", text(list, 0, android.R.id.text2));
        // A tag with no stored plugin is shown raw, while a known tag shows the plugin name.
        assertEquals("mod.unknown", text(list, 1, android.R.id.text2));

        // Opening the queue shows the about dialog by default.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.quene_about), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The read uses the default true, so false proves the positive button stored the flag.
        assertEquals(false, SettingsManager.getInstance(app).GetBool("SHOW_DIALOG_ABOUT_SYNC_QUENE", true));
    }

    @Test
    public void showsNoTasksAndUnopenableStorageRows() throws Exception {
        // A directory at the database path means the records storage cannot be opened, and the
        // list shows one error row instead of tasks.
        app.getDatabasePath(StorageRecords.DB_NAME).delete();
        app.getDatabasePath(StorageRecords.DB_NAME).mkdirs();
        assertEquals(app.getString(R.string.error_open_storage), text(list(open()), 0, android.R.id.text1));

        // Deleting tasks 1 to 3 empties the queue of every task added in setup.
        for (long id = 1; id <= 3; id++) {
            new StorageSyncTask(app).DelTask(id);
        }
        RecyclerView list = list(open());
        // An empty queue still has one row, which holds the "no tasks" text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.txt_no_tasks), text(list, 0, android.R.id.text1));
    }

    @Test
    public void deleteRemovesTaskAndRow() throws Exception {
        RecyclerView list = list(open());
        popup(list, 0, R.id.popup_sync_delete);
        assertNull(new StorageSyncTask(app).GetTask(1));
        assertEquals(1, list.getAdapter().getItemCount());
        // The unknown-tag row moves up from position 1 to position 0.
        assertEquals("mod.unknown", text(list, 0, android.R.id.text2));
    }

    @Test
    public void syncNowRunsTheServiceAndDropsTheRow() throws Exception {
        Activity activity = open();
        RecyclerView list = list(activity);
        popup(list, 0, R.id.popup_sync_do);

        // The popup only starts ServiceSync, so the test builds the service and runs startCommand
        // itself, with flags 0 and startId 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSync.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ServiceSync.class, service).create().startCommand(0, 1);
        settle();

        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(TaskSync.ACTION_SYNC_RECORD, sent.getAction());
        // The broadcast is limited to the module's package, which is its tag.
        assertEquals("mod.a", sent.getPackage());
        assertEquals(1L, sent.getLongExtra(TaskSync.EXTRA_ID_RECORD, 0));
        // The time extra is the stored value in seconds, not milliseconds.
        assertEquals(1700000000L, sent.getLongExtra(TaskSync.EXTRA_TIME_RECORD, 0));
        assertNull(new StorageSyncTask(app).GetTask(1));
        assertEquals(1, list.getAdapter().getItemCount());
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar joins the end-of-sync title and the record time with ", ".
        assertEquals(app.getString(R.string.title_end_sync) + ", " + AppDateTime.parseMsDateToUserFreendly(app, 1700000000000L),
                snackbar.getText().toString());
    }

    @Test
    public void syncAllHandsOnWhatItCanAndKeepsTheRest() throws Exception {
        final List<String> events = new ArrayList<>();
        Activity activity = open();
        // Each sync event is logged as "id type result", so an empty result leaves a trailing
        // space, as in "1 SYNCING ".
        EventManager.getInstance(app).AddCallbackItem("test", new AppEvents.CallbackAppEvents() {
            public void onEventSync(ItemTaskSync task, AppEvents.TypeEventsSync type, String result) {
                events.add(task.getIdRecord() + " " + type + " " + result);
            }

            public void onEventApp(AppEvents.TypeEventsApp type, String result) {
            }

            public void onEventRecord(String tag, AppEvents.TypeEventsRecord type, String result) {
            }
        });
        shadowOf(activity).clickMenuItem(R.id.menu_sync_all_do);
        settle();

        // Tasks run in id order, and each gives SYNCING and then its outcome. Task 1 ends with an
        // empty END_SYNC result, task 2 fails because the plugin is not configured, and task 3
        // fails because the record is not found.
        assertEquals("[1 SYNCING , 1 END_SYNC , 2 SYNCING , 2 SYNC_ERROR " + app.getString(R.string.error_plug_not_configured)
                + ", 3 SYNCING , 3 SYNC_ERROR " + app.getString(R.string.error_record_not_found) + "]", events.toString());
        // Of the three tasks, the two that failed stay stored.
        assertEquals(2, new StorageSyncTask(app).GetTasks().size());
        // Only task 1 was handed to a module, so there is a single broadcast.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }
}

/*
 * Robolectric tests for the sync modules screen. Setup installs two module apps, stores record 1
 * with a task for mod.a, starts the launcher activity, and then reads the preference screen of the
 * f_sync_settings fragment. The first row is the queue and opens w_view_quene. Each module row has
 * the package tag as its key. Tapping a module row sends ACTION_CONFIGURE_MODULE to
 * "<tag>.Configure". A close broadcast that carries a BROAD_TAG stores that module as configured.
 */
package ru.brirerio.rmt.dphone;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.brirerio.auxiliary.sync.BaseTaskSync;

import org.junit.Before;
import org.junit.Test;

import ru.brirerio.rmt.dphone.appui.f_sync_settings;
import ru.brirerio.rmt.dphone.appui.w_view_quene;
import ru.brirerio.rmt.dphone.storage.StoragePlugs;
import ru.brirerio.rmt.dphone.sync.TaskSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// The sync modules screen with two installed module apps
public class WSyncTest extends AppTest {

    private Activity activity;
    private PreferenceScreen rows;

    /**
     * The modules and data are added before start so that the first screen already shows them.
     */
    @Before
    public void open() throws Exception {
        installModule("mod.a", "Module A");
        installModule("mod.b", "Module B");
        addRecord(1, 1700000000L);
        addTask(1, "mod.a");
        activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // This cast chain fails setup unless the launcher activity is an AppCompatActivity that
        // holds f_sync_settings in content_frame_fr.
        rows = ((f_sync_settings) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame_fr)).getPreferenceScreen();
    }

    private Preference module(String tag) {
        return rows.findPreference(tag);
    }

    /**
     * The assertions after this helper read state only once settle() has run.
     */
    private void closeModule(Intent broadcast) throws Exception {
        activity.sendBroadcast(broadcast);
        settle();
    }

    @Test
    public void showsQueueAndModules() throws Exception {
        // Three rows: the queue row plus one row for each of the two installed modules.
        assertEquals(3, rows.getPreferenceCount());
        assertEquals(app.getString(R.string.txt_tasks_count, 1), rows.getPreference(0).getSummary());
        assertEquals("Module A", module("mod.a").getTitle());
        assertEquals(app.getString(R.string.plug_not_configured), module("mod.b").getSummary());

        // Tapping the queue row must start the queue screen, checked by component class name.
        rows.getPreference(0).performClick();
        assertEquals(w_view_quene.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapStartsModuleConfiguration() {
        module("mod.b").performClick();
        Intent configure = shadowOf(activity).getNextStartedActivity();
        assertEquals(f_sync_settings.ACTION_CONFIGURE_MODULE, configure.getAction());
        assertEquals("mod.b.Configure", configure.getComponent().getClassName());
    }

    @Test
    public void closeBroadcastConfiguresModuleAndItsTasksSync() throws Exception {
        // A close broadcast without BROAD_TAG stores nothing, so mod.a has no plugin yet.
        closeModule(new Intent("EXTRA_CLOSE_MODULE"));
        assertNull(new StoragePlugs(app).GetPluginForTag("mod.a"));

        closeModule(new Intent("EXTRA_CLOSE_MODULE").putExtra("BROAD_TAG", "mod.a"));
        // The stored name "Module A" comes from the installed app's label.
        assertEquals("Module A", new StoragePlugs(app).GetPluginForTag("mod.a").getName());
        assertEquals(app.getString(R.string.plug_configured), module("mod.a").getSummary());

        // Synced while the screen is open: the queue row counts again
        new TaskSync(app).Create(new BaseTaskSync(1, "mod.a"));
        settle();
        // The count drops from 1 to 0 without reopening the screen, so the queue row refreshes
        // itself.
        assertEquals(app.getString(R.string.txt_tasks_count, 0), rows.getPreference(0).getSummary());
    }
}

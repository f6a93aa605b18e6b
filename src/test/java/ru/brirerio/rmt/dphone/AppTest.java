/*
 * Base for Robolectric tests: it starts activities by resolving intents through the package
 * manager, drains work posted to the main looper, and lays out lists so their rows exist. It also
 * seeds the record and sync databases and registers fake module packages. The seeding goes through
 * the app's own database helpers, so tables are created as the app would create them.
 */
package ru.brirerio.rmt.dphone;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ru.brirerio.rmt.dphone.appui.f_sync_settings;
import ru.brirerio.rmt.dphone.location.db.StorageRecords;
import ru.brirerio.rmt.dphone.storage.StorageDb;
import ru.brirerio.rmt.dphone.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

// Helpers of the tests: the app opened as Android opens it, and the rows it stores
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    // The activity that Android resolves for the intent, created, started and resumed
    protected Activity start(Intent intent) throws Exception {
        // setPackage limits resolution to this app's own activities; an intent that none of them
        // declares resolves to null and fails here with a NullPointerException.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo;
        // setup drives the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    // Runs the main looper until what background threads posted to it has run
    protected void settle() throws InterruptedException {
        // Five rounds of idle with a 20 ms sleep give other threads about 100 ms to post; the last
        // idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView binds no rows; 480 by 800 pixels leaves
        // room for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Null, and so a NullPointerException, if that position was not laid out within that area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void addRecord(long id, long timeSeconds) {
        // Opening through StorageRecords runs its onCreate, so the table exists; the id fills both
        // id_record and num_record, e.g. addRecord(7, 100) stores (7, 7, 100).
        new StorageRecords(app, Utils.ModeWorkStorage.OnlyRead).getWritableDatabase()
                .execSQL("INSERT INTO records VALUES (?, ?, ?)", new Object[]{id, id, timeSeconds});
    }

    protected void addTask(long idRecord, String tag) {
        // Goes through StorageDb, so sync_tasks is created on first use.
        new StorageDb(app).getWritableDatabase().execSQL("INSERT INTO sync_tasks VALUES (?, ?)", new Object[]{idRecord, tag});
    }

    // A module app: its configure activity takes f_sync_settings.ACTION_CONFIGURE_MODULE
    protected void installModule(String tag, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = tag;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = tag;
        // nonLocalizedLabel is what loadLabel returns, so this label becomes the module row's
        // title.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName configure = new ComponentName(tag, tag + ".Configure");
        pm.addActivityIfNotPresent(configure);
        // This filter is what the queryIntentActivities call in f_sync_settings matches, which
        // gives the module its row.
        pm.addIntentFilterForActivity(configure, new IntentFilter(f_sync_settings.ACTION_CONFIGURE_MODULE));
    }
}

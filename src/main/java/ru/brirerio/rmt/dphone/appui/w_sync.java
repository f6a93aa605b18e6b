/*
 * Activity that hosts the f_sync_settings fragment, which lists the sync modules, and keeps that
 * fragment up to date. While the activity is resumed it is registered with EventManager, and when
 * a sync finishes it asks the fragment to reload its queue records. From onCreate until onDestroy
 * a broadcast receiver listens for "EXTRA_CLOSE_MODULE". It passes the module tag from the
 * "BROAD_TAG" extra to the fragment's endConfigurePlug.
 */
package ru.brirerio.rmt.dphone.appui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.brirerio.auxiliary.logs.Loger;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.app.AppEvents;
import ru.brirerio.rmt.dphone.app.AppPhoneModule;
import ru.brirerio.rmt.dphone.app.EventManager;
import ru.brirerio.rmt.dphone.sync.ItemTaskSync;

// UI управления модулями синхронизации
public class w_sync extends w_base implements AppEvents.CallbackAppEvents {

    /**
     * Created and registered in onCreate, then unregistered and set to null in onDestroy.
     */
    private RefConfigureBroadcastReceiver refBroadcastReceiver; // Широковещательный приёмник окончания настройки модуля

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_sync_settings);

        final Toolbar toolbar = findViewById(R.id.materialup_toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        // Slide-in animation on entry; onPause sets the matching slide-out animation.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

        setTitle(R.string.menu_sync_control);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame_fr);

        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is added only when none is attached, which avoids a second copy.
        if (fragment == null) {
            fragment = new f_sync_settings();
            fragmentManager.beginTransaction().replace(R.id.content_frame_fr, fragment).commit();
        }

        // Регистрация широковещательного приёмника
        refBroadcastReceiver = new RefConfigureBroadcastReceiver();
        // Registered here rather than in onResume, so module configuration results still arrive
        // while this screen is paused behind another activity.
        registerReceiver(refBroadcastReceiver, new IntentFilter("EXTRA_CLOSE_MODULE"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The class name is the key; onPause removes the same key, so sync events reach this
        // screen only while it is in the foreground.
        EventManager.getInstance(AppPhoneModule.getInstance()).AddCallbackItem(w_sync.class.getName(), this);
    }

    @Override
    protected void onPause() {
        EventManager.getInstance(AppPhoneModule.getInstance()).ClearCallbackItem(w_sync.class.getName());

        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Удаляем широковещательные приёмники
        try {
            // The null check and reset keep a second call from unregistering twice;
            // unregisterReceiver throws if the receiver is not registered, and the catch only logs
            // that.
            if (refBroadcastReceiver != null) {
                unregisterReceiver(refBroadcastReceiver);
                refBroadcastReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onEventSync(final ItemTaskSync aItemTaskSync, AppEvents.TypeEventsSync eventType, String aResult) {

        // Only the two end-of-sync events refresh the list; SYNCING, errors and any other type are
        // ignored here.
        switch (eventType) {
            case END_SYNC:
            case END_SYNC_PLUS_DELETE:
                // runOnUiThread runs the block on the main thread, or at once if already there,
                // because the fragment and its views must be touched from that thread.
                runOnUiThread(new Runnable() {
                    public void run() {

                        // Обновление данных
                        f_sync_settings fsync = (f_sync_settings) getSupportFragmentManager().findFragmentById(R.id.content_frame_fr);
                        // The fragment can be absent, for example while the activity is being torn
                        // down, so the refresh is skipped then.
                        if (fsync != null) {
                            fsync.updateQueneSyncRecords();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onEventApp(AppEvents.TypeEventsApp eventType, String aResult) {

    }

    @Override
    public void onEventRecord(String aTagRecord, AppEvents.TypeEventsRecord eventType, String aResult) {

    }

    // Приёмник завершения настройки модуля
    public class RefConfigureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "BROAD_TAG" extra is logged as null and then ignored.
            if (intent != null) {
                String tag_module = intent.getStringExtra("BROAD_TAG");
                Loger.ToLdbg("RefConfigureBroadcastReceiver: " + tag_module);
                if (tag_module != null) {
                    // A receiver registered through the context gets onReceive on the main thread,
                    // so the fragment can be reached directly here.
                    f_sync_settings fsync = (f_sync_settings) getSupportFragmentManager().findFragmentById(R.id.content_frame_fr);
                    if (fsync != null) {
                        fsync.endConfigurePlug(tag_module);
                    }
                }
            }
        }
    }
}

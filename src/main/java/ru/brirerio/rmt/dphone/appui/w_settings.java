/*
 * Hosts the app settings fragment inside the shared toolbar layout, titled with the settings
 * string.
 */
package ru.brirerio.rmt.dphone.appui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import ru.brirerio.rmt.dphone.R;

// UI настроек приложения
public class w_settings extends w_base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_sync_settings);

        setSupportActionBar(findViewById(R.id.materialup_toolbar));
        setTitle(R.string.menu_settings);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is added only on first creation; adding it again would stack a duplicate.
        if (fragmentManager.findFragmentById(R.id.content_frame_fr) == null) {
            fragmentManager.beginTransaction().replace(R.id.content_frame_fr, new f_settings()).commit();
        }
    }
}

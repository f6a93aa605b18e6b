/*
 * Checks that the launcher intent resolves within this app to w_sync, whose toolbar shows the sync
 * control title and whose action bar shows the home-as-up option.
 */
package ru.brirerio.rmt.dphone;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The start: the launcher's activity, found as the launcher finds it
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensSyncControl() throws Exception {
        // MAIN with LAUNCHER is the intent a home screen sends, so this finds the activity the app
        // declares as its entry point.
        Activity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.materialup_toolbar);
        System.out.println("Started " + activity.getClass().getName() + ": " + toolbar.getTitle());
        assertEquals("ru.brirerio.rmt.dphone.appui.w_sync", activity.getClass().getName());
        assertEquals(app.getString(R.string.menu_sync_control), toolbar.getTitle());
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        // Only the flag bit is tested, so other display options may be on as well.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}

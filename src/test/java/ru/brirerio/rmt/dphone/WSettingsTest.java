/*
 * Tests the settings screen opened by ACTION_APPLICATION_PREFERENCES, through its preference rows
 * by key: the version row and its dialog, the battery optimisation row in both power states, and
 * the location switch with and without the location plugin package. The last test checks the
 * static theme, colour, text style and font helpers of w_base. Each test opens a fresh activity
 * through AppTest.start and sets power state, stored settings or packages before opening.
 */
package ru.brirerio.rmt.dphone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerio.auxiliary.app.AppLoci;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.brirerio.rmt.dphone.appui.w_base;
import ru.brirerio.rmt.dphone.settings.SettingsManager;
import ru.brirerio.rmt.dphone.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The settings screen, opened as the system's app-settings entry opens it, and the w_base helpers
public class WSettingsTest extends AppTest {

    /**
     * Kept so tests can inspect the activities it starts.
     */
    private AppCompatActivity activity;

    private PreferenceFragmentCompat open() throws Exception {
        // Resolved like any other intent by AppTest.start; the fragment is then taken from the
        // frame that the settings layout uses.
        activity = (AppCompatActivity) start(new Intent(Intent.ACTION_APPLICATION_PREFERENCES));
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_fr);
    }

    private void setIgnoringBatteryOptimizations(boolean ignoring) {
        // Sets what PowerManager.isIgnoringBatteryOptimizations reports for this package.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), ignoring);
    }

    @Test
    public void appVersionRowAndDialog() throws Exception {
        Preference version = open().findPreference("APP_VERSION");
        // The row summary and the dialog text are expected to be the same label-and-version
        // string.
        assertEquals("DPhone 1.0", version.getSummary());

        version.performClick();
        // The dialog is the most recent one Robolectric recorded, so the click must open it
        // synchronously.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_info), dialog.getTitleView().getText().toString());
        assertEquals("DPhone 1.0", ((TextView) dialog.getCustomView().findViewById(R.id.app_info_textview)).getText().toString());
    }

    @Test
    public void batteryOptimisationRowOpensSystemScreen() throws Exception {
        setIgnoringBatteryOptimizations(true);
        Preference standBy = open().findPreference("PREF_APPSTANDBY_WHITE_LIST");
        // With the app exempt, the summary is expected to show the on string.
        assertEquals(app.getString(R.string.app_stand_by_on), standBy.getSummary());

        standBy.performClick();
        // Robolectric records started intents instead of launching them; the next one must carry
        // the system battery settings action.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // No toast means the start went through without an error.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void batteryOptimisationErrorWhenNoSystemScreen() throws Exception {
        setIgnoringBatteryOptimizations(false);
        Preference standBy = open().findPreference("PREF_APPSTANDBY_WHITE_LIST");
        // With the app not exempt, the summary is expected to show the off string.
        assertEquals(app.getString(R.string.app_stand_by_off), standBy.getSummary());

        // Makes startActivity throw ActivityNotFoundException when no activity resolves, and none
        // is registered here for the battery settings action.
        shadowOf(app).checkActivities(true);
        standBy.performClick();
        // The failed start is expected to end in the error toast.
        assertEquals(app.getString(R.string.error_open_batarei_optimizm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffWithoutPlugin() throws Exception {
        // Stored as on before opening, to see whether the screen turns it off.
        SettingsManager.getInstance(app).SetBool("LOCATION_STATE", true);
        PreferenceFragmentCompat settings = open();
        assertFalse(settings.findPreference("LOCATION_STATE").isEnabled());
        // The stored value is expected to be false afterwards, so opening must write the setting
        // and not only disable the switch.
        assertFalse(SettingsManager.getInstance(app).GetBool("LOCATION_STATE", true));
        assertFalse(settings.findPreference("LOCATION_GPS").isEnabled());
    }

    @Test
    public void locationSwitchEnablesSourcesWithPlugin() throws Exception {
        PackageInfo plugin = new PackageInfo();
        // The location switch is expected to be enabled only when the package named by
        // AppLoci.PLUGIN_PACKAGE is installed.
        plugin.packageName = AppLoci.PLUGIN_PACKAGE;
        plugin.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(plugin);
        PreferenceFragmentCompat settings = open();
        Preference state = settings.findPreference("LOCATION_STATE");
        assertTrue(state.isEnabled());
        // The sources stay disabled while the switch is off.
        assertFalse(settings.findPreference("LOCATION_BS_SIGNAL").isEnabled());

        // The first click turns the switch on and all three sources must become enabled; the
        // second click turns it off and they are disabled again.
        state.performClick();
        for (String source : new String[]{"LOCATION_BS_SIGNAL", "LOCATION_WIFI", "LOCATION_GPS"}) {
            assertTrue(settings.findPreference(source).isEnabled());
        }
        state.performClick();
        assertFalse(settings.findPreference("LOCATION_WIFI").isEnabled());
    }

    @Test
    public void baseThemeColoursStylesAndFonts() throws Exception {
        open();
        // Called by reflection, expecting the light theme.
        assertEquals(R.style.AppThemeLight, (int) ReflectionHelpers.<Integer>callInstanceMethod(activity, "getThemeResId"));
        // The colour helpers return ARGB ints, and index 3 is expected to give 0.
        assertEquals(0xFFFF4081, w_base.getPrimaryColor());
        assertEquals(0xFF3F51B5, w_base.getColorFromIndex(0));
        assertEquals(0, w_base.getColorFromIndex(3));

        // Each enum converts to an int and back: italic maps to 2, code 7 gives normal, White maps
        // to 1 and code 5 gives Black.
        assertEquals(2, w_base.TypeTextStyle.getInt(w_base.TypeTextStyle.italic));
        assertEquals(w_base.TypeTextStyle.normal, w_base.TypeTextStyle.getMode(7));
        assertEquals(1, w_base.TypeColorTheme.getInt(w_base.TypeColorTheme.White));
        assertEquals(w_base.TypeColorTheme.Black, w_base.TypeColorTheme.getMode(5));

        // Bold is expected to pick the second font of each array: DEFAULT_BOLD from the main set
        // and SANS_SERIF from the card set.
        w_base.InitMainFonts(new Typeface[]{Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.MONOSPACE});
        w_base.InitCardFonts(new Typeface[]{Typeface.SERIF, Typeface.SANS_SERIF, Typeface.MONOSPACE});
        assertEquals(Typeface.DEFAULT_BOLD, w_base.getMainTextStyle(w_base.TypeTextStyle.bold));
        assertEquals(Typeface.SANS_SERIF, w_base.getCardTextStyle(w_base.TypeTextStyle.bold));
    }
}

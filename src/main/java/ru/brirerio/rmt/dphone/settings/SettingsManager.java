/*
 * Reads and writes boolean settings in the default SharedPreferences of the given context.
 */
package ru.brirerio.rmt.dphone.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

// Настройки приложения: те же SharedPreferences, что пишет экран настроек
public class SettingsManager {

    private final SharedPreferences prefs;

    private SettingsManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SettingsManager getInstance(Context context) {
        // Each call builds a new wrapper, but all of them share the same preferences file, so
        // values written through one are seen through the others.
        return new SettingsManager(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public boolean GetBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void SetBool(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }
}

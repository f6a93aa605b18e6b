/*
 * Builds the sync settings screen in code: a row opening the queue view, then one row per
 * installed activity that answers ACTION_CONFIGURE_MODULE. Each module row is keyed by its
 * package, opens that module's configure activity, and shows whether StoragePlugs holds an entry
 * for that package. endConfigurePlug, called with a package tag once configuring ends, stores the
 * module under its label and refreshes its row. onResume refreshes the queued task count.
 */
package ru.brirerio.rmt.dphone.appui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.plugs.PlugItem;
import ru.brirerio.rmt.dphone.storage.StoragePlugs;
import ru.brirerio.rmt.dphone.storage.StorageSyncTask;

/**
 * Модули синхронизации: очередь задач и приложения-модули. Модуль объявляет activity с действием
 * ACTION_CONFIGURE_MODULE и по окончании настройки шлёт "EXTRA_CLOSE_MODULE" с "BROAD_TAG" = свой пакет.
 */
public class f_sync_settings extends PreferenceFragmentCompat {

    /**
     * Modules must use this exact string in their configure activity's intent filter to be listed.
     */
    public static final String ACTION_CONFIGURE_MODULE = "EXTRA_CONFIGURE_MODULE";

    private Preference queneSync;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        queneSync = new Preference(getActivity());
        queneSync.setTitle(R.string.quene_sync);
        queneSync.setIntent(new Intent(getActivity(), w_view_quene.class));
        screen.addPreference(queneSync);

        // Установленные модули
        PackageManager pm = getActivity().getPackageManager();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(ACTION_CONFIGURE_MODULE), 0)) {
            Preference plug = new Preference(getActivity());
            // The key is the package name, which is also the tag that StoragePlugs and
            // endConfigurePlug look the row up by.
            plug.setKey(ri.activityInfo.packageName);
            plug.setTitle(ri.activityInfo.applicationInfo.loadLabel(pm));
            plug.setIntent(new Intent(ACTION_CONFIGURE_MODULE).setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
            screen.addPreference(plug);
            updatePlugState(plug);
        }
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the count on each return to the screen, for example after the queue screen
        // opened from the first row closes.
        updateQueneSyncRecords();
    }

    // Число задач в очереди
    public void updateQueneSyncRecords() {
        // Loads the whole queue from the database and shows its size in the summary.
        queneSync.setSummary(getString(R.string.txt_tasks_count, new StorageSyncTask(getActivity()).GetTasks().size()));
    }

    // Модуль настроен: сохраняем его
    public void endConfigurePlug(String tag) {
        // A tag with no matching row, such as a package that does not answer the configure action,
        // is ignored.
        Preference plug = findPreference(tag);
        if (plug != null) {
            // The stored name is the row title, the module app's label; saving again replaces the
            // earlier entry for that tag.
            new StoragePlugs(getActivity()).SetPlugin(new PlugItem(tag, plug.getTitle().toString()));
            updatePlugState(plug);
        }
    }

    private void updatePlugState(Preference plug) {
        // A module counts as configured exactly when StoragePlugs finds a row for its package.
        boolean configured = new StoragePlugs(getActivity()).GetPluginForTag(plug.getKey()) != null;
        plug.setSummary(configured ? R.string.plug_configured : R.string.plug_not_configured);
    }
}

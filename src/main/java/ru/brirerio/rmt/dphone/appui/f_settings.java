/*
 * Builds the app's settings screen from the settings XML resource and wires its items. On creation
 * the XML is loaded first, then the version item gets its summary and an about dialog, and the
 * battery optimisation item gets its status and a click handler. Last, the location plugin is
 * checked and the three location option checkboxes are enabled or disabled to match the stored
 * LOCATION_STATE flag. While the fragment is resumed it listens for shared preference changes so
 * that toggling LOCATION_STATE updates those checkboxes at once.
 */
package ru.brirerio.rmt.dphone.appui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerio.auxiliary.app.AppLoci;

import ru.brirerio.rmt.dphone.R;
import ru.brirerio.rmt.dphone.settings.SettingsManager;
import ru.brirerio.rmt.dphone.utils.Utils;

/**
 * Фрагмент для отображения окна настроечных опций
 */
public class f_settings extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Relies on the preferences already being loaded from XML. findPreference returns null for a
     * key that is not on the screen, so each lookup below would then fail on its first call.
     */
    private void BindControls()
    {
        // -- Привязываем информацию о приложении
        PreferenceScreen appVerPSC = (PreferenceScreen)findPreference("APP_VERSION");
        // -- меняем текст
        appVerPSC.setSummary(Utils.getAppInfo(getActivity()));
        // -- Ставим слушатель
        appVerPSC.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // A new dialog is built on every tap, and its text comes from the same
            // Utils.getAppInfo call as the summary. Returning true marks the click as handled.
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Создаем диалог
                MaterialDialog alertDialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.txt_info)
                        .customView(R.layout.dialog_about, true)
                        .negativeText("OK")
                        .build();
                // -- Закоммитим данные облика
                TextView appInfoTV = alertDialog.getCustomView().findViewById(R.id.app_info_textview);
                // The custom view exists only after build(), and the dialog_about layout must
                // contain app_info_textview.
                appInfoTV.setText(Utils.getAppInfo(getActivity()));
                // -- Активируем бумагу :)
                alertDialog.show();
                    return true;
            }
        });

        /////////////////////////////////////////
// КНОПАЧКА РАБОТЫ В РЕЖИМЕ ЭНЕРГОСБЕРЕЖЕНИЯ //
        /////////////////////////////////////////

        ///// Настроим окно настроек
        PreferenceScreen appPowerMngModeP = (PreferenceScreen)findPreference("PREF_APPSTANDBY_WHITE_LIST");

        //// Если мы имеем дело с маши. Поддерживающей функцию
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
                // -- Попытаемся понять какое состояние
                PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                // -- Проверяем необходимые условия на наличие
                if ( powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName()) )
                {
                    // The summary reflects the state only at bind time, because BindControls runs
                    // only from onCreatePreferences. It is not re-read after the user comes back
                    // from the system screen.
                    appPowerMngModeP.setSummary(R.string.app_stand_by_on);
                }
                    else
                {
                    appPowerMngModeP.setSummary(R.string.app_stand_by_off);
                }
                // -- Вешаем слушатель на пуша
                appPowerMngModeP.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // The intent carries only an action, so it opens the system's general
                        // battery optimisation list rather than a request for this package.
                        Intent intent = new Intent();
                        // -- Что-то делаем с намерением
                        intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        // -- Пытаемся запустить
                        try
                        {
                            // If no activity handles the action, startActivity throws. The catch
                            // shows a toast instead, and the click still counts as handled.
                            startActivity(intent);
                        }
                            catch (Exception ex)
                        {
                            // -- пишем ошибчоночку
                            Toast.makeText(getActivity(),R.string.error_open_batarei_optimizm,Toast.LENGTH_LONG).show();
                        }

                        return true;
                    }
                });
            }
                else
            {
                // -- поддержка отсутствует
                appPowerMngModeP.setSummary(R.string.app_stand_by_not_support);
            }

            ///////////
            // LOCUS //
            ///////////
            updateLocationDataPanelAndCheck();
    }

    /**
     * When CheckPlugin returns false, the checkbox is locked and LOCATION_STATE is written as
     * false through SettingsManager. In the other case the checkbox is enabled but its value is
     * left as it is.
     */
    private void updateLocationDataPanelAndCheck()
    {
        CheckBoxPreference locStatePreference = (CheckBoxPreference)findPreference("LOCATION_STATE");
        if ( !AppLoci.CheckPlugin(getActivity()) )
        {
            // Сделаем не активной
            locStatePreference.setEnabled(false);
            // В связи с тем, что плагин не может более работать - отключаем службу "глобально"
            SettingsManager.getInstance(getActivity()).SetBool("LOCATION_STATE", false);
        }
            else
        {
            locStatePreference.setEnabled(true);
        }
            // Runs in both branches. During onCreatePreferences the change listener is not
            // registered yet, so this direct call is what applies the state to the dependent
            // checkboxes.
            updateLocationDataPanel();
    }

    private void updateLocationDataPanel()
    {
        // The default is false, so if the key was never stored, all three location options start
        // disabled.
        boolean state = SettingsManager.getInstance(getActivity()).GetBool("LOCATION_STATE", false);
        CheckBoxPreference bsSignalPreference = (CheckBoxPreference)findPreference("LOCATION_BS_SIGNAL");
        CheckBoxPreference wifiPreference = (CheckBoxPreference)findPreference("LOCATION_WIFI");
        CheckBoxPreference gpsPreference = (CheckBoxPreference)findPreference("LOCATION_GPS");

        // Активность
        bsSignalPreference.setEnabled(state);
        wifiPreference.setEnabled(state);
        gpsPreference.setEnabled(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so changes are handled only while the
        // fragment is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // -- Нужные обработчики
        if ( key.equals("LOCATION_STATE") )
        {
            // For example, ticking LOCATION_STATE re-reads the flag through SettingsManager and
            // enables the signal, Wi-Fi and GPS checkboxes together. Unticking it disables all
            // three. Other keys are ignored.
            updateLocationDataPanel();
        }
    }

    /**
     * The XML must be added before BindControls, since every lookup there depends on the loaded
     * preference keys.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Загрузим наш XML
        addPreferencesFromResource(R.xml.settings);
        // -- Биндим панель центрального настроечного окна
        BindControls();

    }
}

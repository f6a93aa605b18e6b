package ru.brirerio.rmt.dphone.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    // Режим работы с хранилищем
    public enum ModeWorkStorage {
        OnlyRead
    }

    // Название и версия приложения
    public static String getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String info = context.getApplicationInfo().loadLabel(pm).toString();
        try {
            info += " " + pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app itself is always installed
        }
        return info;
    }
}

// Stand-in for the maker's library com.brirerio.auxiliary (not served): whether the location
// plug-in app is installed.
package com.brirerio.auxiliary.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppLoci {
    public static final String PLUGIN_PACKAGE = "com.brirerio.loci";

    public static boolean CheckPlugin(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

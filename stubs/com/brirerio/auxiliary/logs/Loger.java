// Stand-in for the maker's library com.brirerio.auxiliary (not served): the debug log line.
package com.brirerio.auxiliary.logs;

import android.util.Log;

public class Loger {
    public static void ToLdbg(String msg) {
        Log.d("Loger", msg);
    }
}

// Stand-in for the maker's library com.brirerio.auxiliary (not served): date and time in the
// user's format.
package com.brirerio.auxiliary.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class AppDateTime {
    public static String parseMsDateToUserFreendly(Context context, long ms) {
        Date date = new Date(ms);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}

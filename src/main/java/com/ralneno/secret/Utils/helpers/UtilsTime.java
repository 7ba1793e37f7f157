/*
 * Formats dates, either by a pattern in the device locale or as a short age counted from now.
 */
package com.ralneno.secret.Utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsTime {

    public static String dtFormat(Date date, String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared, and shared instances
        // are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Short age of a row for the lists: "now", "5m", "3h", "2d".
     */
    public static String timeShort(Date date) {
        if (date == null) {
            return "";
        }
        // Whole minutes, rounded down: 119 minutes gives "1h". A future date gives negative
        // minutes and reads "now".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "now";
        } else if (minutes < 60) {
            return minutes + "m";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "h";
        }
        // For example, 4260 minutes / 1440 = 2, which gives "2d".
        return minutes / (24 * 60) + "d";
    }
}

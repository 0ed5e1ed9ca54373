package com.jallavel.dolphin.utils;

import java.util.Locale;

/**
 * Play times as text.
 */
public class TimeFormaterUtil {

    /**
     * "mm:ss", or "hh:mm:ss" from one hour on: 75000 gives "01:15", 3723000 gives "01:02:03".
     */
    public static String formatMs(long ms) {
        long seconds = ms / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}

package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the lists.
 */
public class TimerUtils {

    /**
     * The "last updated" text of a refresh header for a time in milliseconds; null when no
     * refresh has happened yet (0).
     */
    public static String formatFreshDateTime(long time) {
        if (time <= 0) {
            return null;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}

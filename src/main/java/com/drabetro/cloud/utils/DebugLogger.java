/*
 * Sends the message to the Android log at debug level under the given tag.
 */
package com.drabetro.cloud.utils;

import android.util.Log;

public class DebugLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

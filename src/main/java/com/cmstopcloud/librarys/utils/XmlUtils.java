/*
 * Stores long and string values by key in the private preferences file cloud_config. Each
 * getInstance call makes a new wrapper, but all wrappers read and write the same file.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's SharedPreferences.
 */
public class XmlUtils {
    private static final String FILE_NAME = "cloud_config";
    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        // The application context is used so the wrapper does not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public void saveKey(String key, long value) {
        // apply writes to disk in the background, and later reads see the value at once.
        preferences.edit().putLong(key, value).apply();
    }

    public void saveKey(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getKeyLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getKeyStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}

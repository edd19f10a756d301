/*
 * Keeps the last splash menu and start config as JSON strings in preferences, through one lazily
 * created instance that shares a single Gson. Each getter reads and parses the stored string
 * afresh, and each setter overwrites it.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.google.gson.Gson;

/**
 * The splash menu and start config that the splash fetched last, kept as JSON in the app's
 * preferences; null while none was stored.
 */
public class AppData {
    private static final String MENU_KEY = "splash_menu";
    private static final String START_KEY = "splash_start";
    private static AppData instance;
    private final Gson gson = new Gson();

    private AppData() {
    }

    /**
     * It is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public SplashMenuEntity getSplashMenuEntity(Context context) {
        return read(context, MENU_KEY, SplashMenuEntity.class);
    }

    public void setSplashMenuEntity(Context context, SplashMenuEntity entity) {
        XmlUtils.getInstance(context).saveKey(MENU_KEY, gson.toJson(entity));
    }

    public SplashStartEntity getSplashStartEntity(Context context) {
        return read(context, START_KEY, SplashStartEntity.class);
    }

    public void setSplashStartEntity(Context context, SplashStartEntity entity) {
        XmlUtils.getInstance(context).saveKey(START_KEY, gson.toJson(entity));
    }

    /**
     * This is the shared read path. A missing key returns null without parsing, so callers must
     * check for null. A stored string is parsed into the requested type on every call, with no
     * caching.
     */
    private <T> T read(Context context, String key, Class<T> type) {
        String json = XmlUtils.getInstance(context).getKeyStringValue(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }
}

package com.drabetro.cloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.SlideNewItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own database: the cached news and slides of each menu (column menuID) and the read
 * records. An item goes to the table of its class; the columns are those DataLoader stores.
 */
public class DataManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloud_news.db";
    private static final int DB_VERSION = 1;
    private static final Map<Class<?>, String> TABLES = new LinkedHashMap<>();
    private static DataManager instance;
    private final Context appContext;

    static {
        TABLES.put(NewItem.class, "news");
        TABLES.put(SlideNewItem.class, "slides");
        TABLES.put(NewReadedItem.class, ReadedDbUtils.TABLE);
    }

    private DataManager(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * The one instance of the application.
     */
    public static synchronized DataManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DataManager(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<Class<?>, String> table : TABLES.entrySet()) {
            StringBuilder sql = new StringBuilder("create table ").append(table.getValue())
                    .append(" (_id integer primary key autoincrement");
            for (Field field : DataLoader.columns(table.getKey())) {
                sql.append(", ").append(field.getName()).append(' ').append(DataLoader.sqlType(field));
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES.values()) {
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }

    public synchronized <T> void insert(DataLoader<T> loader, T item) {
        getWritableDatabase().insert(TABLES.get(item.getClass()), null, loader.toValues(item));
    }

    /**
     * The rows of table that match where (appended to the select, with its ? bound to args), in
     * the order they were stored; null when none match.
     */
    public synchronized <T> List<T> query(DataLoader<T> loader, Class<T> type, String table, String where, String[] args) {
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + table + where, args);
        try {
            List<T> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                items.add(loader.fromCursor(cursor, type));
            }
            return items.isEmpty() ? null : items;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the rows of the item's table stored under the item's menu.
     */
    public synchronized <T> void deleteByMenu(DataLoader<T> loader, T item) {
        String menuId = loader.toValues(item).getAsString("menuID");
        getWritableDatabase().delete(TABLES.get(item.getClass()), "menuID=?", new String[]{menuId});
    }
}

/*
 * Reflection-based mapper between entity objects and SQLite rows. columns and sqlType decide which
 * declared fields are stored and with what column type, and DataManager uses them to build its
 * tables. toValues turns an item into ContentValues for insert, and fromCursor builds an item from
 * the cursor's current row. Both directions use the same column list, so each field name must
 * match its column, and each stored type needs a no-argument constructor.
 */
package com.drabetro.cloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps items of T to rows of DataManager's tables and back: each String, int, long, double or
 * boolean field is the column of its name; other fields (lists) are not stored.
 */
public class DataLoader<T> {

    /**
     * The context is not kept. The loader holds no state, so a new one can be made for each call.
     */
    public DataLoader(Context context) {
    }

    /**
     * The stored fields of the type, in declaration order.
     */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Static and transient fields are skipped, as are fields of other types.
            // getDeclaredFields leaves out inherited fields, so a superclass's fields are never
            // stored.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field) == null) {
                continue;
            }
            // This lets the later get and set calls reach private fields.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * The SQLite type of the field's column, or null when the field is not stored.
     */
    static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "text";
        } else if (type == int.class || type == long.class || type == boolean.class) {
            return "integer";
        } else if (type == double.class) {
            return "real";
        }
        return null;
    }

    ContentValues toValues(T item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(item.getClass())) {
                Object value = field.get(item);
                // Only a String field can be null here, because primitive fields come back boxed.
                // A null becomes an SQL NULL.
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(field.getName(), (Double) value);
                } else {
                    // int and long values land here and widen to long, so an int 7 is stored as
                    // 7L.
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            // A reflection failure is rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
        return values;
    }

    T fromCursor(Cursor cursor, Class<T> type) {
        try {
            // The type needs a no-argument constructor. A field with no matching column, or with a
            // NULL in it, keeps its constructor default.
            T item = type.getDeclaredConstructor().newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(item, cursor.getString(index));
                } else if (fieldType == int.class) {
                    field.setInt(item, cursor.getInt(index));
                } else if (fieldType == long.class) {
                    field.setLong(item, cursor.getLong(index));
                } else if (fieldType == boolean.class) {
                    // Any non-zero stored integer reads back as true.
                    field.setBoolean(item, cursor.getInt(index) != 0);
                } else {
                    // Only double fields reach this branch, because columns admits no other type.
                    field.setDouble(item, cursor.getDouble(index));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

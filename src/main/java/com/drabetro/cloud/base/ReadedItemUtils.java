/*
 * Gathers the content ids of every row in the read-records table through DataManager. A single
 * instance is created eagerly.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.database.DataLoader;
import com.drabetro.cloud.database.DataManager;
import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the read records of the database.
 */
public class ReadedItemUtils {
    private static final ReadedItemUtils INSTANCE = new ReadedItemUtils();

    public static ReadedItemUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The content ids of all items read so far.
     */
    public List<String> getAllReadStrings(Context context) {
        List<String> ids = new ArrayList<>();
        // An empty where clause selects the whole "readed" table. query returns null instead of an
        // empty list when there are no rows, so the check below keeps the result empty rather than
        // null.
        List<NewReadedItem> records = DataManager.getInstance(context).query(new DataLoader<NewReadedItem>(context),
                NewReadedItem.class, "readed", "", null);
        if (records != null) {
            for (NewReadedItem record : records) {
                ids.add(record.getContentid());
            }
        }
        return ids;
    }
}

package com.drabetro.cloud.database;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewReadedItem;
import com.draveza.activity.R;

/**
 * Writes the read records, and shows a list row as read.
 */
public class ReadedDbUtils {
    static final String TABLE = "readed";

    public static void saveReadedItem(Context context, NewReadedItem item) {
        DataManager.getInstance(context).insert(new DataLoader<NewReadedItem>(context), item);
    }

    /**
     * Greys the title of the tapped row at once, before its record is written.
     */
    public static void setViewReaded(Context context, View view) {
        TextView title = view == null ? null : (TextView) view.findViewById(R.id.item_news_title);
        if (title != null) {
            title.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }
    }
}

/*
 * Device queries shared by screens: the status bar height from the system dimension, connectivity
 * through the active network, and read marks on news items from the ids ReadedItemUtils has
 * stored.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class AppUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, which yields a height of
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Marks the items whose content id is among the read records as read (1); returns the list.
     */
    public static List<NewItem> setReadedProperty(Context context, List<NewItem> items) {
        List<String> readIds = ReadedItemUtils.getInstance().getAllReadStrings(context);
        // Items are changed in place. Ones not in readIds keep their current flag, so nothing is
        // reset to unread. contains scans the whole list for each item.
        for (NewItem item : items) {
            if (readIds.contains(item.getContentid())) {
                item.setIsReaded(1);
            }
        }
        return items;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no manager or no active network, which both callers count as not
        // connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

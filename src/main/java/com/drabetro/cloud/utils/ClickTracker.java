package com.drabetro.cloud.utils;

import android.content.Context;
import android.view.View;

/**
 * Records a click on a list item in the debug log: the screen and the clicked view.
 */
public class ClickTracker {

    public static void track(Context context, View view) {
        DebugLogger.debug("ClickTracker", context.getClass().getSimpleName() + " "
                + (view == null ? "-" : view.getClass().getSimpleName()));
    }
}

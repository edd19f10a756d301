package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Puts icon-font glyph strings on text views as their text, in a given colour or the theme
 * colour ("TC").
 */
public class BgTool {

    public static void setTextBgIcon(Context context, TextView view, int iconRes) {
        view.setText(iconRes);
    }

    /**
     * bold draws the glyph in bold.
     */
    public static void setTextBgIcon(Context context, TextView view, int iconRes, boolean bold) {
        view.setText(iconRes);
        view.getPaint().setFakeBoldText(bold);
    }

    public static void setTextBgIcon(Context context, TextView view, int iconRes, int colorRes) {
        view.setText(iconRes);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextBgIconTC(Context context, TextView view, int iconRes) {
        view.setText(iconRes);
        view.setTextColor(ActivityUtils.getThemeColor(context));
    }

    public static void setTextColorAndIcon(Context context, TextView view, int iconRes, int colorRes, boolean bold) {
        setTextBgIcon(context, view, iconRes, colorRes);
        view.getPaint().setFakeBoldText(bold);
    }
}

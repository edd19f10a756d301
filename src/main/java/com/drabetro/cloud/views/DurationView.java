/*
 * A centred, padded label with white text on the theme colour, showing a value in seconds followed
 * by a double-quote mark.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.draveza.activity.R;

/**
 * The length of a recording in seconds, as a label in the theme colour.
 */
public class DurationView extends TextView {

    public DurationView(Context context) {
        super(context);
        int padding = (int) getResources().getDimension(R.dimen.DIMEN_20PX);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ActivityUtils.getThemeColor(context));
        setTextColor(getResources().getColor(R.color.color_ffffff));
    }

    public void setDuration(String seconds) {
        // The string is shown as given with the mark appended, so "45" reads 45".
        setText(seconds + "\"");
    }
}

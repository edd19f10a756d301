package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * The map for the place of a report; this version opens it and shows nothing more.
 */
public class NewsBrokeMapActivity extends Activity {
}

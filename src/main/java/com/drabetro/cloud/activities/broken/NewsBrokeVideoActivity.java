package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * The player of a video of the report being composed (extras "position" and "path"); this version
 * opens it and shows nothing more.
 */
public class NewsBrokeVideoActivity extends Activity {
}

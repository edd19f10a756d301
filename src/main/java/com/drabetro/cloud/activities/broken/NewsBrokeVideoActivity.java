package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * Plays a video of the report being composed; its result (request 106) gives the position of a video to remove.
 */
public class NewsBrokeVideoActivity extends Activity {
}

package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * The player of a recording of the report being composed (extras "position", "path" and "time");
 * this version opens it and shows nothing more.
 */
public class BrokeAudioActivity extends Activity {
}

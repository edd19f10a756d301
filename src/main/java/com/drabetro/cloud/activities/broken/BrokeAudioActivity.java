package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * Plays a recording of the report being composed; its result (request 105) gives the position of a recording to remove.
 */
public class BrokeAudioActivity extends Activity {
}

package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * Records audio for a report; its result (request 102) gives the "path" and "time" in seconds.
 */
public class BrokeAudioRecordActivity extends Activity {
}

package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * The audio recorder of a report; this version opens it and shows nothing more.
 */
public class BrokeAudioRecordActivity extends Activity {
}

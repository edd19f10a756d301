package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * Map for the place of a report; its result (request 107) gives lng, lat and address.
 */
public class NewsBrokeMapActivity extends Activity {
}

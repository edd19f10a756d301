package com.drabetro.cloud.activities.broken;

import android.app.Activity;

/**
 * Detail of a report, opened with the BrokeItem under "entity".
 */
public class BrokeDetailActivity extends Activity {
}

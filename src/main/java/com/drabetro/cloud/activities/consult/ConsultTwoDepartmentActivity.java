package com.drabetro.cloud.activities.consult;

import android.app.Activity;

/**
 * The departments of a group (extra "groupid"); this version opens it and shows nothing more.
 */
public class ConsultTwoDepartmentActivity extends Activity {
}

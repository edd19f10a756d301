package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * Binds a mobile number to the member ("accountEntity"); its result (request 108) gives "mobile".
 */
public class BoundMobileActivity extends Activity {
}

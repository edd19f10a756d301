package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * The binding of a mobile number to the member ("accountEntity"); this version opens it and shows
 * nothing more.
 */
public class BoundMobileActivity extends Activity {
}

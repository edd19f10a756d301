package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * The photo picker of a report (up to "max" photos); this version opens it and shows nothing more.
 */
public class PicGalleryActivity extends Activity {
}

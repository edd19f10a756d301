package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * The preview of the photos of a report ("photoList" from "index"); this version opens it and
 * shows nothing more.
 */
public class PicPreviewActivity extends Activity {
}

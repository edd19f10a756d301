package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * Shows the photos of "photoList" from "index"; its result (request 104) gives "selectPhotos" and "mediaList" without the photos removed.
 */
public class PicPreviewActivity extends Activity {
}

package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * Picks up to "max" photos; its result (request 104) gives "selectPhotos" and the updated "mediaList".
 */
public class PicGalleryActivity extends Activity {
}

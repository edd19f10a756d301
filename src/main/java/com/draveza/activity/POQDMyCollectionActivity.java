package com.draveza.activity;

import android.app.Activity;

/** The "my collection" screen, opened by the POQD lists; this version holds no more of it. */
public class POQDMyCollectionActivity extends Activity {
}

package com.draveza.activity;

import android.app.Activity;

/** The feedback screen, opened by the POQD lists; this version holds no more of it. */
public class POQDFeedBackActivity extends Activity {
}

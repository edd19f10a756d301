package com.draveza.activity;

import android.app.Activity;

/** The special topic screen (POQDConstant.POQDSpecialTopicsID), opened by the POQD lists; this version holds no more of it. */
public class POQDSpecialTopicsActivity extends Activity {
}

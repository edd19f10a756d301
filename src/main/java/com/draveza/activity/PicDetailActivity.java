package com.draveza.activity;

import android.app.Activity;

/** The picture set screen (its id in the url extra), opened by the POQD lists; this version holds no more of it. */
public class PicDetailActivity extends Activity {
}

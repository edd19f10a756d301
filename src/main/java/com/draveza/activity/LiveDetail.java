package com.draveza.activity;

import android.app.Activity;

/** The live screen (its id in the id extra), opened by the POQD lists; this version holds no more of it. */
public class LiveDetail extends Activity {
}

package com.draveza.activity;

import android.app.Activity;

/** The login screen, opened by the POQD lists; this version holds no more of it. */
public class LoginActivity extends Activity {
}

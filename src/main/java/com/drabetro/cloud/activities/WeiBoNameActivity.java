package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * The weibo or WeChat accounts (extra "type": 0 weibo, 1 WeChat); this version opens it and
 * shows nothing more.
 */
public class WeiBoNameActivity extends Activity {
}

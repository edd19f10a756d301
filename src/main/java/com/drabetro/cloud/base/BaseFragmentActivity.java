package com.drabetro.cloud.base;

/**
 * Base of the cloud screens that hold fragments (a support FragmentActivity, as BaseActivity).
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}

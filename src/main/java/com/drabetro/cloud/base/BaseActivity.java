/*
 * Template base for screens. initData runs before the layout is set, so subclasses must not touch
 * views there. initView and afterViewInit follow once the content exists. It also offers toast,
 * finish-with-animation and keyboard helpers, and a two-step permission flow: checkPerms asks only
 * for what is missing, and the answer comes back through onRequestPermissionsResult to the single
 * registered callback.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.List;

/**
 * Base of the cloud screens: initData, then the layout of getLayoutId() (0 for none), initView
 * and afterViewInit; toasts, closing and the permission flow (request code 200).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public static final int PERMISSION_REQUEST_CODE = 200;
    protected Activity activity;
    private PermissionCallback permissionCallback;

    /**
     * Told the outcome of checkPerms's request: the denied permissions, empty when all were
     * granted.
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPermissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned before any hook runs, so subclasses can use it from initData on.
        activity = this;
        initData(savedInstanceState);
        // getLayoutId is called twice here. Returning 0 skips setContentView, and initView still
        // runs.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void showToast(int messageRes) {
        ToastUtils.show(this, getString(messageRes));
    }

    /**
     * Finishes the given activity, which need not be this one, and then applies the animation of
     * animationType.
     */
    public void finishActi(Activity activity, int animationType) {
        activity.finish();
        AnimationUtil.setActivityAnimation(activity, animationType);
    }

    protected void closeKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * True when all are held; otherwise requests the missing ones and returns false.
     */
    public boolean checkPerms(String[] perms) {
        List<String> missing = ActivityUtils.missingPermissions(this, perms);
        if (missing.isEmpty()) {
            return true;
        }
        // A false return means the outcome arrives later, in onRequestPermissionsResult with code
        // 200, and not in this call.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored, and so is a result when no callback is set. Setting a
        // callback again replaces the earlier one. deniedPermissions counts a permission with no
        // matching grant result as denied. For example, an interrupted request with empty
        // grantResults reports every permission as denied.
        if (requestCode == PERMISSION_REQUEST_CODE && permissionCallback != null) {
            permissionCallback.noPermission(ActivityUtils.deniedPermissions(permissions, grantResults));
        }
    }
}

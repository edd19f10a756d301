package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Base of the cloud fragments: initData, then the layout of getLayoutId() (0 for none), initView
 * and, once the activity is created, afterViewInit. It holds the hooks the tab screens call and
 * the permission flow, whose request goes through the activity with code 200.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity currentActivity;
    protected View currentView;
    protected ImageLoader imageLoader;
    protected MenuEntity menuEntity;
    /**
     * The activity that a link page tells of its changes (the home screen).
     */
    protected Activity linkHost;
    /**
     * True when the fragment's second-level navigation replaces the home header.
     */
    public boolean secondNavIsTop;
    public int topTitleHeight = -1;
    private PermissionCallback permissionCallback;

    /**
     * Told the outcome of checkPerms's request: the denied permissions, empty when all were
     * granted.
     */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPermissions);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        currentActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoaderUtils.getImageLoader(currentActivity);
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            currentView = inflater.inflate(getLayoutId(), container, false);
        }
        initView(currentView);
        return currentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterViewInit();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) currentView.findViewById(id);
    }

    public void showToast(String message) {
        ToastUtils.show(currentActivity, message);
    }

    public void bindData(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    public void setChangeViewByLink(Activity host) {
        this.linkHost = host;
    }

    public void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancel();
        }
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        if (handle != null) {
            handle.cancel(true);
        }
    }

    /**
     * Called when the fragment's tab is shown; reloads what is stale.
     */
    public void reloadData() {
    }

    public void onTabPauseFragment() {
    }

    public void onTabResumeFragment() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentResume() {
    }

    /**
     * True when Back should step back inside the fragment (goBack) instead of leaving.
     */
    public boolean isNeedBack() {
        return false;
    }

    public void goBack() {
    }

    /**
     * Resets a web page the fragment shows, when the home screen closes.
     */
    public void reloadWebView() {
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * True when all are held; otherwise requests the missing ones through the activity and
     * returns false.
     */
    public boolean checkPerms(String[] perms) {
        List<String> missing = ActivityUtils.missingPermissions(currentActivity, perms);
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(currentActivity, missing.toArray(new String[0]),
                BaseActivity.PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == BaseActivity.PERMISSION_REQUEST_CODE && permissionCallback != null) {
            permissionCallback.noPermission(ActivityUtils.deniedPermissions(permissions, grantResults));
        }
    }
}

/*
 * Shows the top-level department groups in a grid, starting the load as soon as the view is set
 * up. Tapping a group opens ConsultTwoDepartmentActivity with that group's cid passed as the
 * string extra "groupid".
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.activities.consult.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.adapters.DepartmentGridAdapter;
import com.drabetro.cloud.api.CmsApiClient;
import com.drabetro.cloud.api.RequestCallbacks;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.DepartmentListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.draveza.activity.R;

import java.util.List;

/**
 * 行政问政-一级界面
 */
public class DepartmentFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    private GridView gridView;
    private LoadingView loadingView;
    private List<DepartmentListEntity.DataBean.GroupBean> groups;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_department;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        gridView = findView(R.id.gv);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loadingView = findView(R.id.loading_view);
        gridView.setOnItemClickListener(this);
        // The load starts from initView, since afterViewInit is left empty.
        loadDepartments();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the groups have arrived do nothing.
        if (groups != null) {
            Intent intent = new Intent();
            intent.setClass(currentActivity, ConsultTwoDepartmentActivity.class);
            // The cid is turned into a string by concatenating it with an empty string.
            intent.putExtra("groupid", "" + groups.get(position).getCid());
            startActivity(intent);
        }
    }

    /**
     * Has no in-flight check, so each call starts a new request and shows the loading state again.
     */
    public void loadDepartments() {
        loadingView.startLoading();
        CmsApiClient.getInstance().requestDepartmentList(currentActivity, new RequestCallbacks.DepartmentCallback() {
            @Override
            public void onSuccess(DepartmentListEntity data) {
                // The response replaces groups; a null group list shows the empty state, and the
                // grid keeps its old adapter.
                groups = data.getData().getGroup();
                if (groups != null) {
                    loadingView.stopLoading();
                    DepartmentGridAdapter groupAdapter = new DepartmentGridAdapter(currentActivity, groups);
                    gridView.setAdapter(groupAdapter);
                } else {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
                loadingView.showFailed();
            }
        });
    }
}

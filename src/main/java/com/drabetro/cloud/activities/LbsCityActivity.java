/*
 * Shows nearby cities to choose from, loaded from the server for the category and coordinates
 * passed in the intent. loadCityList moves a LoadingView through loading, failed, empty and done
 * states, and a tap on the failed state retries. A choice arrives as an EBCityEntity event through
 * updateState, which returns the city name as the activity result and closes.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.LbsCityAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBCityEntity;
import com.drabetro.cloud.entities.LbsCityEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.draveza.activity.R;

import de.greenrobot.event.EventBus;

public class LbsCityActivity extends BaseActivity {
    private LoadingView loadingView;
    private TextView selectedCityView;
    private RecyclerView cityRecyclerView;
    private LbsCityAdapter cityAdapter;
    private String longitude;
    private String latitude;
    private String categoryId;
    private String cityName;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_lbs_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Extra keys must match those the caller used, spelled exactly as here.
            longitude = getIntent().getStringExtra("longitue");
            latitude = getIntent().getStringExtra("latitude");
            categoryId = getIntent().getStringExtra("strCatID");
            cityName = getIntent().getStringExtra("cityName");
        }
        // Registers updateState as the handler for EBCityEntity events; onDestroy unregisters it.
        EventBus.getDefault().register(this, "updateState", EBCityEntity.class);
    }

    @Override
    protected void initView() {
        View titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = findView(R.id.title_left);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        TextView titleView = findView(R.id.title_middle);
        titleView.setText(R.string.change_city);
        BgTool.setTextColorAndIcon(this, findView(R.id.lbs_icon), R.string.txicon_location, R.color.color_000000, false);
        this.loadingView = findView(R.id.loading_view);
        this.loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadCityList();
            }
        });
        selectedCityView = findView(R.id.selected_city);
        // Shows the passed-in city until the server reports the current area.
        selectedCityView.setText(cityName);

        cityRecyclerView = findView(R.id.recycler_view);
        cityAdapter = new LbsCityAdapter(this);
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        cityRecyclerView.setAdapter(cityAdapter);
    }

    @Override
    protected void afterViewInit() {
        loadCityList();
    }

    private void loadCityList() {
        // Ignores calls while a request is already loading, so repeated retry taps start only one
        // request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestLocalCityList(categoryId, longitude, latitude, LbsCityEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handleResult((LbsCityEntity) o);
            }

            public void handleResult(LbsCityEntity cityEntity) {
                showCityList(cityEntity);
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });

    }

    private void showCityList(LbsCityEntity cityEntity) {
        // A null entity or an empty area list shows the empty state and leaves the list as it was.
        if (cityEntity == null || cityEntity.getAreaname() == null || cityEntity.getAreaname().size() == 0) {
            loadingView.showEmpty();
            return;
        }
        loadingView.stopLoading();
        // Prefers the server's current area name and falls back to the city passed in the intent.
        selectedCityView.setText(TextUtils.isEmpty(cityEntity.getNowarea()) ? cityName : cityEntity.getNowarea());
        cityAdapter.setList(cityEntity.getAreaname());
    }

    public void updateState(EBCityEntity entity) {
        // Returns the chosen city under cityName with RESULT_OK, then closes.
        selectedCityView.setText(entity.city);
        Intent intent = new Intent();
        intent.putExtra("cityName", entity.city);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

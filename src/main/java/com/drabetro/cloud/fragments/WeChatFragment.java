/*
 * Shows a paged, pull-to-refresh list of WeChat content fetched by keyword, 15 items per page.
 * afterViewInit starts a pull-down refresh. A pull-down always reloads page 1 and replaces the
 * list, while scrolling to the end loads the next page and appends it. A first item carrying a
 * message marks the end of the data and is never added to the list. The time of the last finished
 * request is saved in seconds under WECHAT_REFRESH_TIME and drives the list's updated label and
 * the five-minute check in reloadData.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.WeChatListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.draveza.activity.R;

import java.util.ArrayList;

public class WeChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private ProgressBar progressBar;
    private WeChatListAdapter adapter;
    private OpenCmsClient requestClient;

    /**
     * Seconds since the epoch; 0 means never refreshed, or that the failure view was tapped.
     */
    private long lastRefreshTime = 0;
    private String refreshTimeKey = "WECHAT_REFRESH_TIME";
    /**
     * True while a request is in flight; requestList drops calls until onLoadFinished clears it.
     */
    private boolean requesting = false;
    /**
     * Stays 1 until a refresh succeeds, which keeps onPullUpToRefresh from loading.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Sent with every request; setKeyword changes it for the next one.
     */
    private String keyword = "";

    /**
     * isRefresh chooses between replacing and appending; pageIndex is the page requested, and page
     * becomes pageIndex + 1 after a usable result. Example: a refresh asks for page 1 and success
     * sets page to 2; scrolling to the end then asks for page 2, and success sets page to 3.
     */
    public void requestList(final boolean isRefresh, final int pageIndex) {
        if (requesting) return;
        requesting = true;

        requestClient = CTMediaCloudRequest.getInstance().requestWeChatContentList(
                keyword,
                pageIndex,
                pageSize,
                TwoWeiEntity.class,
                new CmsSubscriber<TwoWeiEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiEntity result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure still clears requesting and completes both pull indicators.
                        // The failure view appears only over an empty list, so loaded items stay
                        // visible.
                        onLoadFinished(null);
                        if (adapter != null && adapter.getCount() == 0) {
                            showEmptyState(R.drawable.loading_cup, R.string.load_fail);
                        }
                    }

                    public void handleResult(TwoWeiEntity result) {
                        if (currentActivity == null) {
                            return;
                        }
                        onLoadFinished(result);

                        if (isRefresh) {
                            // On a refresh, a non-null list reveals the list view even when the
                            // result is an end marker.
                            if (result.getList() != null) {
                                emptyLayout.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);

                                // End marker on a refresh: the adapter keeps its old items and
                                // page does not advance.
                                if (!result.getList().isEmpty() && !TextUtils.isEmpty(result.getList().get(0).getMsg())) {
                                    return;
                                }

                                page = pageIndex + 1;
                                adapter.clear();
                                adapter.setData(currentActivity, result.getList());
                            } else {
                                // A null list on a refresh shows the no-data state; the old items
                                // stay in the adapter behind it.
                                showEmptyState(R.drawable.comment_nodata, R.string.load_fail_null);
                            }
                        } else {
                            // A load-more result with a null list changes nothing beyond what
                            // onLoadFinished did.
                            if (result.getList() != null) {
                                if (!result.getList().isEmpty() && !TextUtils.isEmpty(result.getList().get(0).getMsg())) {
                                    return;
                                }

                                emptyLayout.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);

                                page = pageIndex + 1;
                                adapter.addData(result.getList());
                            }
                        }
                    }
                });
    }

    /**
     * Runs for every finished request, success or failure, so requesting is cleared and the
     * refresh time is saved either way.
     */
    private void onLoadFinished(TwoWeiEntity data) {
        requesting = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // a message in the first item means there is nothing more to load
        if (data != null && data.getList() != null && !data.getList().isEmpty()
                && !TextUtils.isEmpty(data.getList().get(0).getMsg())) {
            refreshListView.setHasMoreData(false);
        }
        saveRefreshTime();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        emptyLayout = findView(R.id.news_content_BigImageView);
        emptyImage = findView(R.id.add_load_image);
        emptyText = findView(R.id.add_load_text);
        progressBar = findView(R.id.add_load_progress);
        // The adapter starts empty and is attached to the list in afterViewInit.
        adapter = new WeChatListAdapter(currentActivity, new ArrayList<>());
        emptyLayout.setVisibility(View.GONE);
        refreshListView = findView(R.id.lv_wechat);
    }

    @Override
    protected void afterViewInit() {
        emptyImage.setOnClickListener(this);
        listView = refreshListView.getRefreshableView();
        // The pull-up gesture is off, so more pages load by scrolling to the end, which calls
        // onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_dddddd)));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        showEmptyState(R.drawable.loading, R.string.loading);

        // Stored in seconds, so it is multiplied by 1000 for the millisecond-based label.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        if (refreshListView != null) {
            // refresh when the last refresh is older than five minutes
            if (System.currentTimeMillis() / 1000 - lastRefreshTime > 300 || lastRefreshTime == 0) {
                // lastRefreshTime == 0 also forces it. Example: 301 seconds since the last request
                // passes the test, 300 does not.
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_load_image) {
            // Retry from the failure view: clears the stored time and, unless a request is
            // running, shows the spinner and reloads page 1.
            lastRefreshTime = 0;
            if (!requesting) {
                showEmptyState(R.drawable.loading, R.string.loading);
                requestList(true, 1);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBases<ListView> refreshView) {
        requestList(true, 1);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBases<ListView> refreshView) {
        if (page > 1) {
            requestList(false, page);
        }
    }

    private void showEmptyState(int iconId, int textId) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(textId);
        // Only the loading drawable switches to the progress bar. Any other icon is shown as the
        // image, which also acts as the retry button.
        if (iconId == R.drawable.loading) {
            progressBar.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyImage.setImageResource(iconId);
        }
    }

    private void saveRefreshTime() {
        // The label is built from milliseconds, while the saved value is in seconds.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list request held in requestClient, which keeps only the latest one.
        cancelApiRequest(requestClient);
    }
}

/*
 * Shows a list of areas beside a paged list of leaders for the chosen area. afterViewInit restores
 * the saved refresh time and calls loadAreas, whose result handleAreaData flattens into areaList
 * before loading leaders for the first entry. loadLeaders asks for page currentPage of the chosen
 * area, and handleLeaderData passes the reply to showLeaders, which replaces the list on page 1
 * and appends otherwise, and then to updatePaging, which moves currentPage on. The fields
 * currentPage, lastPage, selectedArea and totalPages are shared by area clicks, pull-down and
 * pull-up, and the failure handler restores currentPage from lastPage.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.AreaListAdapter;
import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListDataEntity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.draveza.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CityDistrictLeadersFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView areaListView;
    private AreaListAdapter areaAdapter;
    private PullToRefreshListView leadersRefreshView;
    private ListView leadersListView;
    private NewsListAdapter leadersAdapter;
    private TextView currentAreaNameView;
    private List<PoliticianLocationListEntity> areaList;
    private LoadingView areaLoadingView, leadersLoadingView;
    /**
     * Page count computed in updatePaging from the server total; pull-up stops loading once the
     * pages already loaded reach it.
     */
    protected int totalPages;
    /**
     * 当前加载的是第几页数据
     */
    protected int currentPage = 1;
    /**
     * 每页加载多少条数据
     */
    protected int pageSize = 20;
    /**
     * 加载失败时恢复的页码
     */
    protected int lastPage = 1;
    /**
     * Time of the last successful leaders load, in seconds, persisted under this class's name.
     */
    protected long lastRefreshTime = 0;
    private TextView currentAreaIconView;
    /**
     * Index into areaList of the area whose leaders are shown; used by retry, pull-down and
     * pull-up.
     */
    protected int selectedArea;
    /**
     * Handle of the current leaders request, kept so a newer loadLeaders call can cancel it.
     */
    private OpenCmsClient leadersRequest;

    @Override
    protected void initData(Bundle savedInstanceState) {
        areaList = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        areaLoadingView = findView(R.id.loading_view);
        leadersLoadingView = findView(R.id.leaders_loading_view);
        areaListView = findView(R.id.area_name_lv);
        areaAdapter = new AreaListAdapter(currentActivity);
        areaListView.setAdapter(areaAdapter);
        // Both lists share this listener; onItemClick tells them apart by the parent view id.
        areaListView.setOnItemClickListener(this);
        leadersRefreshView = findView(R.id.lv_leaders);
        leadersRefreshView.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        // More leaders are loaded by scrolling to the end rather than by pulling up.
        leadersRefreshView.setPullLoadEnabled(false);
        leadersRefreshView.setScrollLoadEnabled(true);
        leadersListView = leadersRefreshView.getRefreshableView();
        leadersRefreshView.setOnRefreshListener(new RefreshListener());
        // Image loading is paused while the list scrolls and while it flings.
        leadersRefreshView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        leadersAdapter = new NewsListAdapter(currentActivity,
                new ArrayList<NewItem>(), -1, leadersListView, false);
        leadersListView.setSelector(new BitmapDrawable());
        leadersListView.setAdapter(leadersAdapter);
        leadersListView.setOnItemClickListener(this);
        leadersListView.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        leadersListView.setVerticalScrollBarEnabled(false);
        View header = findView(R.id.pull_to_refresh_header_content);
        View footer = findView(R.id.pull_to_load_footer_content);
        if (header != null) {
            header.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        }
        if (footer != null) {
            footer.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ffffff));
            // The load-more footer starts hidden.
            footer.setVisibility(View.GONE);
        }
        currentAreaNameView = findView(R.id.tv_current_area_name);
        currentAreaIconView = findView(R.id.tv_current_area_icon);
        BgTool.setTextColorAndIcon(currentActivity, currentAreaIconView, R.string.text_icon_comment_location
                , R.color.color_666666, true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        // Retry handlers: a failed area load reloads areas, and a failed leaders load reloads the
        // selected area at the current page.
        areaLoadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAreas();
            }
        });
        leadersLoadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadLeaders(selectedArea);
            }
        });
        leadersLoadingView.setBackgroundColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        // Defaults to 0 when nothing was saved; the stored value is in seconds, so it is
        // multiplied by 1000 for the formatter.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(CityDistrictLeadersFragment
                .class.getName(), 0);
        if (leadersRefreshView != null) {
            String freshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            leadersRefreshView.setLastUpdatedLabel(freshTime);
        }
        loadAreas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_district_leaders;
    }

    private void loadAreas() {
        // Ignores the call while an area request is running, so repeated retries do not start
        // parallel requests.
        if (areaLoadingView.isLoading()) {
            return;
        }
        areaLoadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestPoliticianLocationList(PoliticianLocationListDataEntity
                .class, new CmsSubscriber<PoliticianLocationListDataEntity>(currentActivity) {
            @Override
            public void onSuccess(PoliticianLocationListDataEntity data) {
                handleAreaData(data);
            }

            @Override
            public void onFailure(String message) {
                areaLoadingView.showFailed();
                ToastUtils.show(currentActivity, message);
            }
        });
    }

    private void handleAreaData(PoliticianLocationListDataEntity dataEntity) {
        if(dataEntity == null || dataEntity.getData() == null || dataEntity.getData().size() == 0) {
            areaLoadingView.showEmpty();
            return;
        }
        List<PoliticianLocationListEntity> parent = dataEntity.getData();
        // 去掉第一项
        parent.remove(0);
        // The removal changes the list held by the response entity; a reply with only one
        // top-level entry ends up empty here.
        if(parent.size() == 0) {
            areaLoadingView.showEmpty();
            return;
        }
        areaList.clear();
        // Only third-level entries become areas. Example: after removal the data is [P1], P1 has
        // children [C1, C2], C1 has children [d1, d2] and C2 has none, so areaList becomes [d1,
        // d2].
        for (int i = 0; i < parent.size(); i++) {
            if(parent.get(i).getChild() != null && parent.get(i).getChild().size() > 0) {
                for (int j = 0; j < parent.get(i).getChild().size(); j++) {
                    if(parent.get(i).getChild().get(j).getChild() != null && parent.get(i).getChild().get(j)
                            .getChild().size() > 0) {
                        areaList.addAll(parent.get(i).getChild().get(j).getChild());
                    }
                }
            }
        }
        if(areaList.size() == 0) {
            areaLoadingView.showEmpty();
            return;
        }
        areaLoadingView.stopLoading();
        // Marks the first area so the highlighted row matches loadLeaders(0) below.
        areaList.get(0).setSelected(true);
        areaAdapter.setAreaList(currentActivity, areaList);
        loadLeaders(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.area_name_lv:
                // A new area starts from page 1; lastPage is reset too, so a failed load does not
                // restore the previous area's page.
                selectedArea = position;
                currentPage = 1;
                lastPage = 1;
                for (int i = 0; i < areaList.size(); i++) {
                    if (i == position) {
                        areaList.get(i).setSelected(true);
                    } else {
                        areaList.get(i).setSelected(false);
                    }
                }
                areaAdapter.notifyDataSetChanged();
                loadLeaders(position);
                break;
            default:
                // Leaders-list positions include header rows, so the header count is subtracted to
                // index the adapter items; the item gets the same appid as markAsNews sets.
                leadersAdapter.getItems().get(position - leadersListView.getHeaderViewsCount()).setAppid(-11);
                ActivityUtils.startNewsDetailActivity(currentActivity, position - leadersListView.getHeaderViewsCount(),
                        leadersAdapter.getItems());
        }
    }

    private void loadLeaders(int position) {
        // A call made while a request is in flight cancels it, since callers may already have
        // changed selectedArea or currentPage: only the answer for the new state arrives.
        if (leadersLoadingView.isLoading()) {
            cancelApiRequest(leadersRequest);
        }
        leadersLoadingView.startLoading();
        // The area title is updated before the reply arrives.
        currentAreaNameView.setText(areaList.get(position).getName());
        leadersRequest = CTMediaCloudRequest.getInstance().requestPoliticianList(areaList.get(position).getId(), currentPage,
                pageSize, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity data) {
                        handleLeaderData(data);
                    }

                    @Override
                    public void onFailure(String message) {
                        leadersLoadingView.showFailed();
                        finishRefresh(false);
                        ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                        // Undoes a page change made before the request. Example: with three pages
                        // loaded, currentPage and lastPage are 4; pull-down sets currentPage to 1,
                        // and if that fails it goes back to 4, so the next pull-up still continues
                        // from page 4.
                        currentPage = lastPage;
                    }
                });
    }

    private void handleLeaderData(MenuListEntity dataEntity) {
        // This check applies to every page, and an empty reply neither saves the refresh time nor
        // changes paging.
        if (dataEntity == null || dataEntity.getList() == null ||
                dataEntity.getList().getLists() == null || dataEntity.getList().getLists().size() == 0) {
            leadersLoadingView.showEmpty();
            finishRefresh(false);
            return;
        }
        leadersLoadingView.stopLoading();
        finishRefresh(true);
        showLeaders(dataEntity);
        updatePaging(dataEntity);
    }

    protected void showLeaders(MenuListEntity dataEntity) {
        // Page 1 replaces the adapter content; later pages are appended to it.
        if (currentPage == 1) {
            if (dataEntity.getList() != null) {
                if (dataEntity.getList().getLists() != null) {
                    leadersAdapter.clearItems();
                    leadersAdapter.addItems(markAsNews(dataEntity.getList().getLists()));
                } else {
                    leadersAdapter.clearItems();
                }
            } else {
                leadersAdapter.clearItems();
            }
        } else {
            if (dataEntity.getList() != null && dataEntity.getList().getLists() != null) {
                leadersAdapter.addItems(markAsNews(dataEntity.getList().getLists()));
            }
        }
    }

    /**
     * Sets appid -11 on each item in place and returns the same list; null passes through
     * unchanged.
     */
    private List<NewItem> markAsNews(List<NewItem> dataEntities) {
        if (dataEntities == null) {
            return null;
        }
        for (int i = 0; i < dataEntities.size(); i++) {
            dataEntities.get(i).setAppid(-11);
        }
        return dataEntities;
    }

    /**
     * Closes both the pull-down and pull-up indicators, whichever one started the load; the
     * refresh time is saved only when data arrived.
     */
    private void finishRefresh(boolean hasData) {
        leadersRefreshView.onPullDownRefreshComplete();
        leadersRefreshView.onPullUpRefreshComplete();
        if (hasData) {
            saveRefreshTime();
        }
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (getActivity() != null) {
                currentPage = 1;
                loadLeaders(selectedArea);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {
            // currentPage above 1 means at least one page came back with a next page, and
            // currentPage - 1 is the number of pages loaded. Example: total 45, pageSize 20 gives
            // totalPages 3, so pull-up loads while one or two pages are loaded and stops at three.
            if (currentPage > 1) {
                if (currentPage - 1 < totalPages) {
                    loadLeaders(selectedArea);
                } else {
                    leadersRefreshView.onPullDownRefreshComplete();
                    leadersRefreshView.onPullUpRefreshComplete();
                    leadersRefreshView.setHasMoreData(false);
                }
            } else {
                // With currentPage still 1, the first page is requested again.
                if (getActivity() != null) {
                    loadLeaders(selectedArea);
                }
            }
        }
    }

    private void saveRefreshTime() {
        String freshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit converts it back to milliseconds for the label.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(CityDistrictLeadersFragment.class.getName(), lastRefreshTime);
        leadersRefreshView.setLastUpdatedLabel(freshTime);
    }

    protected void updatePaging(MenuListEntity dataEntity) {
        // Without a next page, currentPage stays as it is and further loading is switched off.
        if (dataEntity.getList().isNextpage()) {
            ++currentPage;
            lastPage = currentPage;
            // Ceiling division. Example: total 45 and pageSize 20 give 45 % 20 = 5, so 45 / 20 + 1
            // = 3 pages; total 40 gives exactly 2.
            totalPages = dataEntity.getList().getTotal() % pageSize == 0 ?
                    dataEntity.getList().getTotal() / pageSize : dataEntity.getList().getTotal() / pageSize + 1;
        } else {
            leadersRefreshView.setHasMoreData(false);
        }
    }
}

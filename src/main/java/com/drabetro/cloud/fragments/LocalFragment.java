/*
 * Shows a paged list of local news for one menu entry, with a slide header above the rows, and a
 * location and weather header that vertical flings hide and show. On start it shows cached slides
 * and rows read on a worker thread. Once fine-location permission is held, it starts a pull
 * refresh, whose pull-down handler either waits for one location fix that then calls requestNews,
 * or calls requestNewsByCity when a city has been picked. First-page requests replace the list,
 * update the header and write the results to the database, while load-more requests append.
 * pageIndex, isLoading and hasNewData are shared by the four request methods and the pull-up
 * handler, and isLoading blocks a second request until finishRefresh or onDestroy clears it.
 */
package com.drabetro.cloud.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LbsCityActivity;
import com.drabetro.cloud.adapters.RelatedNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.database.DataLoader;
import com.drabetro.cloud.database.DataManager;
import com.drabetro.cloud.database.ReadedDbUtils;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.NewsReadedEvent;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.listvideoplayer.ListVideoScrollListener;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.draveza.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the gesture, touch, click, item-click, slide-tap and location listener for its own
 * views; each listener method below is registered in initView, setSlideTouchListener or
 * startLocating.
 */
@SuppressLint("NewApi")
public class LocalFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, CardSlideNewsView.OnCardSlideNewsViewItemClickListener,
        ChildViewPager.OnSingleTouchListener, TencentLocationListener {
    protected Context context;
    protected MenuChildEntity menuChild;
    protected ListView listView;
    protected RelatedNewsAdapter newsAdapter;
    /**
     * List id read from the menu entry in initData and handed to the adapter by createAdapter; it
     * stays 0 when no entry was passed.
     */
    protected int listId;
    private PullToRefreshListView refreshListView;
    /**
     * Next page to request, counted from 1. Each first-page request resets it to 1, handleNewsPage
     * advances it when the server reports a next page, and the cache handler advances it when a
     * full page was cached.
     */
    private int pageIndex = 1;
    /**
     * Items per page; also used to round the server total up to totalPages and to decide whether
     * cached rows fill a page.
     */
    private int pageSize = 20;
    private String menuId;
    private boolean isPullRefresh;
    /**
     * Set when a request starts; every request method returns at once while it is set, and only
     * finishRefresh, the pull-up end branch and onDestroy clear it.
     */
    private boolean isLoading;
    /**
     * Set when the cache handler appended rows and cleared by the first response of any request.
     * While set, showLoadError keeps pageIndex, and pull-up may load more by coordinates.
     */
    private boolean hasNewData;
    /**
     * Page that showLoadError falls back to; handleNewsPage sets it to the page after the last one
     * received.
     */
    private int firstPage = 1;
    /**
     * Server total divided by pageSize and rounded up; set only when a response reports a next
     * page.
     */
    private int totalPages;
    private RelativeLayout newsListLayout;
    private LinearLayout localLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private TextView titleLocationView;
    /**
     * Seconds since the epoch of the last successful response, stored under menuId; 0 means never
     * loaded, which reloadData treats as stale.
     */
    private long lastRefreshTime = 0;
    private DataLoader<NewItem> newsDao;
    private DataLoader<SlideNewItem> slideDao;
    private OpenCmsClient newsRequest;
    private OpenCmsClient moreRequest;
    private GestureDetector gestureDetector;
    private RelativeLayout localRootLayout;

    /**
     * Created in initView by createSlideView, which may be overridden to return a
     * CardSlideNewsView instead; every slide helper below branches on which type it holds.
     */
    private View slideView = null;

    /**
     * Slide entity of the last first-page response; refreshNews reads it to pass the slide items
     * to saveToDatabase.
     */
    private SlideNewsEntity slideEntity;
    private ImageView weatherIcon;
    private TextView areaNameView, weatherView, degreesView;
    /**
     * Text form of the last location fix; null until the first fix, and then the city picker is
     * opened without them.
     */
    private String longitude, latitude;
    private Button changeCityButton;
    /**
     * Reads the menu entry from the "entity" argument; getArguments must return a bundle, and
     * menuId and listId stay unset when the entry is missing.
     */
    protected void initData(Bundle savedInstanceState) {
        this.context = currentActivity;
        newsDao = new DataLoader<>(context);
        slideDao = new DataLoader<>(context);
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuChild != null) {
            menuId = String.valueOf(menuChild.getMenuid());
            listId = menuChild.getListid();
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment. loadLocalCache posts
     * its LocalDealEntity here, so the cached slides and rows reach the views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler localHandler = new Handler() {
        public void handleMessage(Message localMsg) {
            if (localMsg.obj != null) {
                boolean load = false;
                LocalDealEntity localDealEntity = (LocalDealEntity) localMsg.obj;
                // A non-null slide list is shown even when empty; a null one clears the header.
                if (localDealEntity.getSlidesItem() != null) {
                    if (slideView != null) {
                        SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
                        slideNewsEntity.setLists(localDealEntity.getSlidesItem());
                        setSlideData(slideNewsEntity);
                        load = true;
                    }
                } else {
                    if (slideView != null) {
                        setSlideData(null);
                    }
                }
                // Cached rows are marked read and appended. A full page of 20 or more moves
                // pageIndex from 1 to 2, so pull-up no longer takes its requestNews branch.
                if (localDealEntity.getNewsItem() != null && localDealEntity.getNewsItem().size() > 0) {
                    List<NewItem> newsItemList = localDealEntity.getNewsItem();
                    List<NewItem> markedItems = AppUtil.setReadedProperty(context, newsItemList);
                    newsAdapter.appendList(markedItems);
                    if (markedItems.size() >= pageSize)
                        pageIndex++;
                    hasNewData = true;
                    load = true;
                }
                // With nothing shown, the loading state stays up for the network request.
                // Otherwise the no-data status is passed unless a pull refresh is running, and
                // showStatus hides the panel anyway once the list or slides hold data.
                if (!load)
                    showStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                else {
                    if (!isPullRefresh)
                        showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            } else
                showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
        };
    };

    /**
     * Invoked with a list of permissions; only an empty list starts the same pull refresh that
     * afterViewInit starts when location access is already held.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> perms) {
            if (perms.size() == 0) {
                refreshListView.doPullRefreshing(true, 500);
            }
        }
    };
    /**
     * Reads newsAdapter and refreshListView, which initView sets. It registers for read events
     * (undone in onDestroy), shows the cache only when the list is empty, and restores the
     * last-refresh label. It starts a pull refresh right away only when fine location is already
     * granted.
     */
    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this);
        if (newsAdapter.getCount() == 0) {
            loadLocalCache();
        }
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(menuId, 0L);
        if (refreshListView != null) {
            // The stored value is in seconds, so it is multiplied by 1000 for the millisecond
            // formatter.
            String lastUpdatedLabel = TimerUtils.formatFreshDateTime(1000L * lastRefreshTime);
            refreshListView.setLastUpdatedLabel(lastUpdatedLabel);
        }
        setPermissionCallback(permissionCallback);
        if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})){
            refreshListView.doPullRefreshing(true, 500);
        }
    }

    /**
     * The status image retries the first-page request by coordinates and clears lastRefreshTime,
     * so reloadData also treats the data as stale. The change-city button opens the city picker
     * with the shown area name, plus the coordinates when a fix exists. The pick comes back in
     * onActivityResult under request code 230.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                lastRefreshTime = 0;
                showStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                requestNews();
                break;
            case R.id.bton_change:
                Intent intent = new Intent(currentActivity,LbsCityActivity.class);
                intent.putExtra("cityName",areaNameView.getText().toString());
                if(longitude!=null&&latitude!=null){
                    intent.putExtra("longitue",longitude);
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("strCatID",menuId);
                }else{
                    intent.putExtra("strCatID",menuId);
                }
                startActivityForResult(intent,230);
                break;
        }
    }

    /**
     * slideView must exist before setSlideTouchListener and before it is wrapped as the header.
     * The header is added before setAdapter, so row positions in item clicks are offset by one,
     * which openNewsDetail undoes.
     */
    protected void initView(View localView) {
        gestureDetector = new GestureDetector(currentActivity,this);
        localRootLayout = findView(R.id.ll_local);
        localLayout = findView(R.id.LL_local);
        weatherIcon = findView(R.id.im_weather);
        areaNameView = findView(R.id.areaname);
        degreesView = findView(R.id.degrees);
        weatherView = findView(R.id.weather);
        changeCityButton = findView(R.id.bton_change);
        changeCityButton.setOnClickListener(this);
        titleLocationView = findView(R.id.title_location_city);
        BgTool.setTextBgIconTC(currentActivity,titleLocationView, R.string.txicon_location);

        refreshListView = findView(R.id.newslistview);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        refreshListView.setOnScrollListener(new ListVideoScrollListener(imageLoader,
                true, true, listView));
        // createSlideView会创建一个实例
        slideView = createSlideView();
        setSlideTouchListener();
        LinearLayout slideHeader = new LinearLayout(currentActivity);
        slideHeader.addView(slideView);
        listView.addHeaderView(slideHeader);
        listView.setOnTouchListener(this);
        newsAdapter = createAdapter();
        // An empty BitmapDrawable as selector removes the visible press highlight on rows.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);

        newsListLayout = findView(R.id.newslistrela);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = findView(R.id.add_load_progress);
        loadText = findView(R.id.add_load_text);
        // The status panel starts with the loading text and the retry image hidden; showStatus
        // changes both later.
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        loadImage.setVisibility(View.GONE);
    }


    /**
     * Delegates to whichever slide view type was created; any other view counts as having no
     * slides. showStatus relies on this through hasNewsData.
     */
    protected boolean hasSlides() {
        if (slideView instanceof SlideNewsView) {
            return ((SlideNewsView) slideView).hasSlides();
        } else if (slideView instanceof CardSlideNewsView) {
            return ((CardSlideNewsView) slideView).hasSlides();
        } else {
            return false;
        }
    }

    /**
     * Does nothing while slideView is null; called from the tab and fragment pause hooks at the
     * end of the class.
     */
    protected void pauseSlide() {
        if (slideView == null)
            return;
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).stopAutoScroll();
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).stopAutoScroll();
        }
    }

    /**
     * Counterpart of pauseSlide, called from the resume hooks; does nothing while slideView is
     * null.
     */
    protected void resumeSlide() {
        if (slideView == null)
            return;
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).startAutoScroll();
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).startAutoScroll();
        }
    }

    /**
     * Only SlideNewsView also gets the list view. A null entity is passed by the cache handler to
     * clear the header.
     */
    protected void setSlideData(SlideNewsEntity slideEntity) {
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).setSlideData(listView, slideEntity);
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).setSlideData(slideEntity);
        }
    }

    /**
     * Returns the entity last given to the slide view, or null for an unknown view type;
     * openNewsDetail places its items ahead of the list rows.
     */
    protected SlideNewsEntity getSlideEntity() {
        if (slideView instanceof SlideNewsView) {
            return ((SlideNewsView) slideView).getSlideEntity();
        } else if (slideView instanceof CardSlideNewsView) {
            return ((CardSlideNewsView) slideView).getSlideEntity();
        } else {
            return null;
        }
    }

    /**
     * SlideNewsView taps come back through onSingleTouch, card taps through onCardItemClick.
     */
    protected void setSlideTouchListener() {
        if (slideView instanceof SlideNewsView) {
            ((SlideNewsView) slideView).setSingleTouchListener(this);
        } else if (slideView instanceof CardSlideNewsView) {
            ((CardSlideNewsView) slideView).setOnCardSlideNewsViewItemClickListener(this);
        }
    }

    /**
     * Default header is a SlideNewsView built on the context set in initData.
     */
    protected View createSlideView() {
        return new SlideNewsView(context);
    }

    /**
     * Starts empty; it must be called after listView is assigned, since the list view is passed
     * in.
     */
    protected RelatedNewsAdapter createAdapter() {
        return new RelatedNewsAdapter(context, new ArrayList<NewItem>(), listId, listView);
    }

    /**
     * 获取当前位置的经纬度以及城市信息的代码
     */
    private TencentLocationRequest locationRequest;

    /**
     * Fetched lazily in startLocating and kept, so onLocationChanged and onDestroy can remove the
     * updates.
     */
    private TencentLocationManager locationManager;
    private Double longitudeValue;
    private Double latitudeValue;

    /**
     * Asks for repeated updates every 5000 ms, with cached fixes allowed; a second call renews the
     * request of the one manager. onLocationChanged removes them after the first successful fix,
     * onDestroy at the latest. A network error only shows a toast and leaves the updates running.
     */
    private void startLocating() {
        // Only one manager is fetched, so a later call re-registers this listener on the same
        // instance.
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(currentActivity);
        }
        // locationRequest is kept in the field for onLocationChanged; the updates themselves use
        // the request built inline below.
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        locationManager.requestLocationUpdates(TencentLocationRequest.create()
                .setAllowCache(true)
                .setInterval(5000)
                .setRequestLevel(3),this);
    }

    /**
     * Refreshes only when the data is over five minutes old or never loaded. With lastRefreshTime
     * 1000 and now 1301 s, 301 > 300 starts a pull refresh; at 1299 nothing happens. isPullRefresh
     * is set first so the cache handler and finishRefresh see it.
     */
    @Override
    public void reloadData() {
        if (refreshListView != null) {
            if (((System.currentTimeMillis()/1000 - lastRefreshTime) > 5 * 60) || lastRefreshTime == 0) {
                isPullRefresh = true;
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }
    /**
     * City reported by the last location fix; pull-up compares it with selectedCity.
     */
    private String currentCity;
    /**
     * City chosen in the picker. While it is empty, pull-down locates by coordinates; otherwise it
     * requests by city.
     */
    private String selectedCity;
    /**
     * 根据经度，纬度刷新当前新闻
     */
    private void requestNews() {
        // Ignored while any request runs, so a double pull or a retry tap cannot start a second
        // one.
        if (isLoading)
            return;
        // Always restarts at page 1; the response replaces the whole list in refreshNews.
        pageIndex = 1;
        isLoading = true;
        // Optional ids from the menu entry are sent as text, or null when the entry or that part
        // is missing.
        String siteIdStr = menuChild == null ? null : ("" + menuChild.getSiteid());
        String slideIDStr = menuChild == null || menuChild.getSlider() == null ? null : ("" + menuChild.getSlider().getId());
        String contentIDStr = menuChild == null || menuChild.getContent() == null ? null : ("" + menuChild.getContent().getId());
        // Coordinates may still be null here when this runs from the retry image or from pull-up
        // before any fix.
        newsRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex, pageSize, siteIdStr, slideIDStr, contentIDStr, longitude, latitude, MenuListEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object data) {
                handleResult((MenuListEntity) data);
            }

            public void handleResult(MenuListEntity result) {
                // Ends both refresh indicators and stores the refresh time before the list is
                // rebuilt.
                finishRefresh(true);
                localLayout.setVisibility(View.VISIBLE);
                if (hasNewData)
                    hasNewData = false;
                if (result != null) {
                    refreshNews(result);
                    handleNewsPage(result);
                    // result.getLocation() must be non-null whenever the result is.
                    String areaName = result.getLocation().getAreaname();
                    String weather = result.getLocation().getWeather();
                    String degrees = result.getLocation().getDegrees();
                    String weatherUrl = result.getLocation().getThumb();
                    if(!StringUtils.isEmpty(weatherUrl)){
                        ImageLoaderUtils.displayImage(context, weatherUrl, weatherIcon, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));

                    }
                    areaNameView.setText(areaName);
                    degreesView.setText(degrees);
                    weatherView.setText(weather);
                }
                // Called after the list is filled, so the panel hides when the response held rows
                // or slides and shows the no-data image otherwise.
                showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);

            }

            @Override
            public void onFailure(String message) {
                // Leaves the current list as it is; showLoadError may roll pageIndex back to
                // firstPage.
                finishRefresh(false);
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    /**
     * 加载更多新闻
     */
    private void loadMoreNews() {
        // Uses pageIndex as handleNewsPage left it after the previous page, and sends coordinates
        // like requestNews.
        if (isLoading)
            return;
        isLoading = true;
        String siteIdStr = menuChild == null ? null : ("" + menuChild.getSiteid());
        String slideIDStr = menuChild == null || menuChild.getSlider() == null ? null : ("" + menuChild.getSlider().getId());
        String contentIDStr = menuChild == null || menuChild.getContent() == null ? null : ("" + menuChild.getContent().getId());
        moreRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex, pageSize, siteIdStr, slideIDStr, contentIDStr, longitude, latitude, MenuListEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object data) {
                handleResult((MenuListEntity) data);
            }

            public void handleResult(MenuListEntity result) {
                finishRefresh(true);
                if (hasNewData)
                    hasNewData = false;
                if (result != null) {
                    // Rows are appended without clearing; load-more pages are not written to the
                    // database, only first pages are.
                    appendNews(result);
                    handleNewsPage(result);
                }
                showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }


    /**
     * Marks the row read in the view before opening it; position counts the slide header as row 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ReadedDbUtils.setViewReaded(currentActivity, view);
        openNewsDetail(currentActivity, true, position);
    }

    /**
     * Builds one list of slide items followed by list rows, so the detail screen can page through
     * both. For a list tap, position p with s slides becomes p - 1 + s: with 3 slides, tapping the
     * first row (p = 1) opens index 3. A slide tap already indexes the slides, and without slides
     * only the header offset is removed. menuChild must be non-null; offline, only a toast is
     * shown.
     */
    protected void openNewsDetail(Context context, boolean listItem, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity newsData = new NewsItemEntity();
            List<NewItem> allItems = new ArrayList<NewItem>();
            List<NewItem> newsList = newsAdapter.getList();
            if (getSlideEntity() != null && getSlideEntity().getLists() != null) {
                List<NewItem> slideItems = new ArrayList<NewItem>();
                for (SlideNewItem item : getSlideEntity().getLists()) {
                    slideItems.add(ActivityUtils.slideNewItemToNewItem(item));
                }
                if (listItem)
                    position = position - 1 + slideItems.size();
                allItems.addAll(slideItems);
            } else
                position = position - 1;
            allItems.addAll(newsList);
            newsData.setPosition(position);
            newsData.setLists(allItems);
            // The clicked item gets the parent menu id, and its appid picks the detail template.
            NewItem clickedItem = allItems.get(position);
            clickedItem.setRootMenuId(menuChild.getParentid());
            int templateId = clickedItem.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsData);
            ActivityUtils.startNewsDetailActivity(this.context, templateId, new Intent(), bundle, clickedItem, true);
        } else {
            ToastUtils.show(this.context, this.context.getString(R.string.nonet));
        }
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            if(TextUtils.isEmpty(selectedCity)){
                startLocating();
            }else {
                requestNewsByCity();
            }
            localRootLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (pageIndex > 1) {
                if (hasNewData && selectedCity != null && selectedCity.equals(currentCity)) {
                    loadMoreNews();
                } else {
                    if (pageIndex - 1 < totalPages) {
                        if(!TextUtils.isEmpty(selectedCity)){
                            loadMoreByCity();
                        }else{
                            loadMoreNews();
                        }

                    } else {
                        // No request runs here, so isLoading is cleared and both indicators are
                        // closed by hand before more data is turned off.
                        isLoading = false;
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.setHasMoreData(false);
                    }
                }
            } else if (currentActivity != null) {
                requestNews();
            }
        }
    }

    /**
     * Called by every response and failure of the four requests; it clears isPullRefresh for the
     * cache handler, and the refresh time is stored only on success.
     */
    private void finishRefresh(boolean success) {
        isLoading = false;
        isPullRefresh = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (success)
            saveRefreshTime();
    }

    /**
     * Shows the msgId text with the no-data image. When no cached rows are shown, pageIndex
     * returns to firstPage, the page after the last successful one.
     */
    private void showLoadError(int errorId, int msgId) {
        showStatus(context.getString(msgId), R.drawable.comment_nodata);
        if (!hasNewData)
            pageIndex = firstPage;
    }

    /**
     * With a next page, pageIndex moves on, and totalPages is the total rounded up to whole pages:
     * 40 items give 2, 41 give 3. Without one, the list is told no more data exists.
     */
    private void handleNewsPage(MenuListEntity result) {
        if (result.getList().isNextpage()) {
            pageIndex++;
            firstPage = pageIndex;
            totalPages = result.getList().getTotal() % pageSize == 0 ?
                    result.getList().getTotal() / pageSize
                    : (result.getList().getTotal() / pageSize + 1);
        } else {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * A null list or item list leaves the adapter unchanged; new rows are marked read against
     * stored ids before they are appended.
     */
    private void appendNews(MenuListEntity result) {
        if (result.getList() != null && result.getList().getLists() != null) {
            List<NewItem> newsItems = result.getList().getLists();
            List<NewItem> markedItems = AppUtil.setReadedProperty(context, newsItems);
            newsAdapter.appendList(markedItems);
        }
    }

    /**
     * Replaces the slides, and the whole list when rows came back, then saves both in the
     * background. result.getList() must be non-null for the save call.
     */
    private void refreshNews(MenuListEntity result) {
        slideEntity = result.getSlide();
        setSlideData(result.getSlide());
        if (result.getList() != null && result.getList().getLists() != null) {
            newsAdapter.clearList();
            List<NewItem> newsItems = result.getList().getLists();
            newsAdapter.appendList(newsItems);
            AppUtil.setReadedProperty(context, newsItems);
        }
        saveToDatabase(result.getList().getLists(), slideEntity == null ? null : slideEntity.getLists());
    }

    /**
     * The label is formatted from milliseconds, but seconds are stored under menuId to match
     * reloadData and afterViewInit.
     */
    private void saveRefreshTime() {
        String lastUpdatedLabel = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis()/1000;
        XmlUtils.getInstance(context).saveKey(menuId, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastUpdatedLabel);
    }

    /**
     * Slide taps pass listItem false, so the position is used as an index into the slide items.
     */
    @Override
    public void onSingleTouch(int position) {
        openNewsDetail(currentActivity, false, position);
    }

    /**
     * Cancels any pending first-page and load-more requests and location updates, resets the
     * loading flag and closes both indicators. The "name" key is also removed from stored
     * preferences.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterViewInit.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(newsRequest);
        cancelApiRequest(moreRequest);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        isLoading = false;
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
        XmlUtils.getInstance(currentActivity).removeKey("name");
    }

    /**
     * insert new news
     *
     * @param newsList
     * @param slideList
     */
    private void saveToDatabase(final List<NewItem> newsList, final List<SlideNewItem> slideList) {

        // Each save gets its own worker thread, which quits at the end of its one message, keeping
        // database work off the main thread.
        final HandlerThread thread = new HandlerThread("save");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The first item, tagged with menuId, is the key used to delete the menu's old
                // rows before the new ones go in; menuId must parse as an int.
                if (slideList != null && slideList.size() > 0) {
                    slideList.get(0).setMenuID(Integer.parseInt(menuId));
                    DataManager.getInstance(context).deleteByMenu(slideDao, slideList.get(0));
                    for (int i = 0; i < slideList.size(); i++) {
                        SlideNewItem slideNewItem = slideList.get(i);
                        slideNewItem.setMenuID(Integer.valueOf(menuId));
                        DataManager.getInstance(context).insert(slideDao, slideNewItem);
                    }
                }
                if (newsList != null && newsList.size() > 0) {
                    newsList.get(0).setMenuID(Integer.parseInt(menuId));
                    DataManager.getInstance(context).deleteByMenu(newsDao, newsList.get(0));
                    for (int i = 0; i < newsList.size(); i++) {
                        NewItem newsItem = newsList.get(i);
                        newsItem.setMenuID(Integer.valueOf(menuId));
                        // Thumbnail urls are joined with $ into one images column: [a, b, c]
                        // becomes a$b$c, with no trailing separator.
                        if (newsItem.getThumbs() != null && newsItem.getThumbs().size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int k = 0; k < newsItem.getThumbs().size(); k++) {
                                sb.append(newsItem.getThumbs().get(k));
                                if (k != newsItem.getThumbs().size() - 1)
                                    sb.append("$");
                            }
                            newsItem.setImages(sb.toString());
                        }
                        DataManager.getInstance(context).insert(newsDao, newsItem);
                    }

                }
                thread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * load localCache data
     */
    private void loadLocalCache() {
        // The loading state is shown first; the query runs on a worker thread and its result is
        // posted to localHandler.
        showStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        final HandlerThread thread = new HandlerThread("query");
        thread.start();

        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Slides and rows are selected by menuId, which must be non-null.
                List<SlideNewItem> slideItemList = DataManager.getInstance(context).query(slideDao, SlideNewItem.class, "slides", " where menuID=?", new String[]{menuId.trim()});
                List<NewItem> newsItemList = DataManager.getInstance(context).query(newsDao, NewItem.class, "news", " where menuID=?", new String[]{menuId.trim()});
                LocalDealEntity dealEntity = new LocalDealEntity(slideItemList, newsItemList);
                localHandler.obtainMessage(1, dealEntity).sendToTarget();
                thread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Hides the status panel whenever the list or slides hold data, whatever msg says. Otherwise
     * the loading drawable shows the progress bar, and any other drawable shows as the image that
     * also acts as the retry button.
     */
    private void showStatus(String msg, int drawId) {
        if (hasNewsData()) {
            newsListLayout.setVisibility(View.GONE);
        } else {
            newsListLayout.setVisibility(View.VISIBLE);
            if (drawId == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(drawId);
            }
            loadText.setText(msg);
        }
    }

    /**
     * False before initView has built the adapter; slides alone count as data.
     */
    private boolean hasNewsData() {
        return newsAdapter != null && (newsAdapter.getCount() > 0 || hasSlides());
    }


    /**
     * event.position indexes the adapter list directly; another list's event (no row there, or
     * another article at that row) is left alone. An item is saved as read and redrawn only the
     * first time.
     */
    public void onEventMainThread(NewsReadedEvent event) {
        if (event.position >= newsAdapter.getCount() || !TextUtils.equals(event.contentid, newsAdapter.getList().get(event.position).getContentid())) return;
        NewItem newsItem = newsAdapter.getList().get(event.position);
        List<String> readIds = ReadedItemUtils.getInstance().getAllReadStrings(context);
        if (!readIds.contains(newsItem.getContentid())) {
            ReadedDbUtils.saveReadedItem(context, new NewReadedItem(newsItem.getContentid(), 1));
            newsItem.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据选择的城市来进行请求
     */
    public void requestNewsByCity() {
        if (isLoading)
            return;
        pageIndex = 1;
        isLoading = true;
        String siteIdStr = menuChild == null ? null : ("" + menuChild.getSiteid());
        String slideIDStr = menuChild == null || menuChild.getSlider() == null ? null : ("" + menuChild.getSlider().getId());
        String contentIDStr = menuChild == null || menuChild.getContent() == null ? null : ("" + menuChild.getContent().getId());
        // Same as requestNews but sends the picked city instead of coordinates; it neither reveals
        // the location header nor loads the weather icon.
        newsRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex, pageSize, siteIdStr, slideIDStr, contentIDStr, selectedCity, MenuListEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object data) {
                handleResult((MenuListEntity) data);

            }

            public void handleResult(MenuListEntity result) {
                finishRefresh(true);
                if (hasNewData)
                    hasNewData = false;
                if (result != null) {
                    refreshNews(result);
                    handleNewsPage(result);
                    String areaName = result.getLocation().getAreaname();
                    String weather = result.getLocation().getWeather();
                    String degrees = result.getLocation().getDegrees();
                    areaNameView.setText(areaName);
                    degreesView.setText(degrees);
                    weatherView.setText(weather);
                }
                showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);

            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    /**
     * Every touch on the list is fed to the gesture detector so onFling can see swipes; the
     * detector's answer is returned to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A swipe up of more than 100 px hides the location header, and a swipe down of more than
     * 100 px shows it. true is returned only when the visibility actually changed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Either event may be null, and then nothing changes.
        if (e1 == null || e2 == null) {
            return false;
        }
        float y1 = e1.getY();
        float y2 = e2.getY();
        // A fling with zero vertical speed is ignored even past 100 px.
        if (y1 - y2 > 100 && Math.abs(velocityY) > 0) {
            if (localRootLayout.getVisibility() == View.VISIBLE) {
                localRootLayout.setVisibility(View.GONE);
                return true;
            }
        } else if (y2 - y1 > 100 && Math.abs(velocityY) > 0) {
            if (localRootLayout.getVisibility() == View.GONE) {
                localRootLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Next page for the picked city; unlike the other requests, it does not call showStatus after
     * a response.
     */
    public void loadMoreByCity() {
        if (isLoading)
            return;
        isLoading = true;
        String siteIdStr = menuChild == null ? null : ("" + menuChild.getSiteid());
        String slideIDStr = menuChild == null || menuChild.getSlider() == null ? null : ("" + menuChild.getSlider().getId());
        String contentIDStr = menuChild == null || menuChild.getContent() == null ? null : ("" + menuChild.getContent().getId());
        moreRequest = CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, pageIndex, pageSize, siteIdStr, slideIDStr, contentIDStr, selectedCity, MenuListEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object data) {
                handleResult((MenuListEntity) data);
            }

            public void handleResult(MenuListEntity result) {
                finishRefresh(true);
                if (hasNewData)
                    hasNewData = false;
                if (result != null) {
                    appendNews(result);
                    handleNewsPage(result);
                }
            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                showLoadError(R.string.load_fail, R.string.load_fail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers the picker opened from onClick: the picked city is shown and, when non-empty,
        // its first page is requested. data must be non-null whenever the result is OK.
        if (requestCode == 230 && resultCode == Activity.RESULT_OK) {
            selectedCity = data.getStringExtra("cityName");
            areaNameView.setText(selectedCity);
            if (!TextUtils.isEmpty(selectedCity)) {
                requestNewsByCity();
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {

        // On a fix, stores the coordinates and city, requests the first page, then removes the
        // updates so later fixes do not fetch again. A network error only shows a toast; other
        // errors change nothing and the updates keep running.
        if (error == TencentLocation.ERROR_OK) {
            longitudeValue = location.getLongitude();
            latitudeValue = location.getLatitude();
            longitude = Double.toString(longitudeValue);
            latitude = Double.toString(latitudeValue);
            currentCity = location.getCity();
            if(longitude!=null&&latitude!=null){
                requestNews();
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.VISIBLE);
            }else {
                TencentLocationRequest.copy(locationRequest,locationRequest);
            }
            locationManager.removeUpdates(this);
        } else if(error == TencentLocation.ERROR_NETWORK) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.network_error));
        }
    }

    /**
     * Slide auto-scroll stops when the tab or the fragment pauses, and the two resume hooks below
     * restart it.
     */
    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        pauseSlide();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        pauseSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumeSlide();
    }

    @Override
    public void onCardItemClick(View view, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public void onStatusUpdate(String provider, int status, String reason) {

    }
}

/*
 * Supplies a ListView to PullToRefreshBases and answers its readiness checks from the list's
 * positions. It registers itself as the list's scroll listener, acts on scroll-state changes, then
 * forwards both scroll callbacks to the optional listener from setOnScrollListener.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBases around a ListView. With scroll-load on, the list coming to rest on its last
 * row loads more.
 */
public class PullToRefreshListView extends PullToRefreshBases<ListView> implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Setting another listener on the ListView directly would replace this one and stop
        // scroll-load.
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * The listener also hears the list's scrolling.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullDown() {
        View first = refreshableView.getChildAt(0);
        // With no child rows, as on an empty list, pull-down counts as ready.
        return refreshableView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= refreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListAdapter adapter = refreshableView.getAdapter();
        // A missing or empty adapter is never ready. With 20 rows, a last visible position of 19
        // is ready.
        return adapter != null && !adapter.isEmpty()
                && refreshableView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle and fling states both count, so a fling that begins at the last row also loads.
        if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
            startPullUpLoad();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

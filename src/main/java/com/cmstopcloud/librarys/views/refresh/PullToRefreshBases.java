/*
 * Stacks a header, the subclass view and a footer in a vertical layout, and watches touches
 * without consuming them. On each release, dispatchTouchEvent converts the drag to dp and starts a
 * refresh or a load. The pullRefreshing and pullLoading flags keep each from starting again until
 * the matching complete call clears it. hasMoreData blocks loading, and updateFooter derives the
 * footer from the mode flags, pullLoading and hasMoreData after every change to them.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draveza.activity.R;

/**
 * A scrolling view (made by the subclass) between a refresh header and a load-more footer. A pull
 * down at the top, or doPullRefreshing, starts onPullDownToRefresh; a pull up at the end (when
 * pull-load is on), or reaching the end (when scroll-load is on, see the subclass), starts
 * onPullUpToRefresh while there is more data. The caller ends each with the matching
 * on...RefreshComplete.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {
    /**
     * Drag threshold in dp. At density 3, a 200 px drag is about 66.7 dp and counts; a 150 px drag
     * is 50 dp and does not.
     */
    private static final float PULL_DISTANCE_DP = 60;
    protected final T refreshableView;
    private final View headerLayout;
    private final TextView headerLabel;
    private final View footerLayout;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled = true;
    private boolean scrollLoadEnabled;
    private boolean pullRefreshing;
    private boolean pullLoading;
    private boolean hasMoreData = true;
    private float downY;

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerLabel = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_header_time);
        headerLayout.setVisibility(GONE);
        addView(headerLayout);
        // Called from this constructor before subclass fields are initialized, so subclasses must
        // build the view from the arguments alone.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the view take all the height the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerLayout = inflater.inflate(R.layout.pull_to_load_footer, this, false);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.pull_to_load_footer_progress);
        footerText = (TextView) footerLayout.findViewById(R.id.pull_to_load_footer_text);
        footerLayout.setVisibility(GONE);
        addView(footerLayout);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        this.pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        this.scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLabel.setText(label);
    }

    /**
     * Starts a pull-down refresh after the delay; smooth shows the refresh header meanwhile.
     */
    public void doPullRefreshing(final boolean smooth, long delayMillis) {
        // Runs on the view's UI thread after the delay. If a refresh is already running, the call
        // does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh(smooth);
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        pullRefreshing = false;
        headerLayout.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullLoading = false;
        // Resetting hasMoreData hides the footer unless the caller then reports the end.
        hasMoreData = true;
        updateFooter();
    }

    /**
     * false ends loading at the end of the list (the footer says so) until the next load
     * completes; callers set it after onPullUpRefreshComplete.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    private void startPullDownRefresh(boolean showHeader) {
        if (pullRefreshing || refreshListener == null) {
            return;
        }
        pullRefreshing = true;
        // A refresh allows loading more again and hides the end footer, even before its data
        // arrives.
        hasMoreData = true;
        updateFooter();
        headerLayout.setVisibility(showHeader ? VISIBLE : GONE);
        refreshListener.onPullDownToRefresh(this);
    }

    protected void startPullUpLoad() {
        // Ignored while a load runs, after the end was reported, or with no listener.
        if (pullLoading || !hasMoreData || refreshListener == null) {
            return;
        }
        pullLoading = true;
        updateFooter();
        refreshListener.onPullUpToRefresh(this);
    }

    private void updateFooter() {
        // The footer shows only when a load mode is on. While loading it shows progress and the
        // loading text; at the end it shows the end text alone. With both modes off it stays
        // hidden.
        if ((scrollLoadEnabled || pullLoadEnabled) && (pullLoading || !hasMoreData)) {
            footerLayout.setVisibility(VISIBLE);
            footerProgress.setVisibility(pullLoading ? VISIBLE : GONE);
            footerText.setText(pullLoading ? R.string.pushmsg_center_load_more_ongoing_text
                    : R.string.pull_to_refresh_no_more_data);
        } else {
            footerLayout.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Y of the press, relative to this view, kept until the release.
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Positive for a downward drag and negative for an upward one, in dp.
            float pulled = (event.getY() - downY) / getResources().getDisplayMetrics().density;
            if (pulled > PULL_DISTANCE_DP && isReadyForPullDown()) {
                startPullDownRefresh(true);
            } else if (pulled < -PULL_DISTANCE_DP && pullLoadEnabled && isReadyForPullUp()) {
                startPullUpLoad();
            }
        }
        // Always passed on, so the child still scrolls and taps still work.
        return super.dispatchTouchEvent(event);
    }
}

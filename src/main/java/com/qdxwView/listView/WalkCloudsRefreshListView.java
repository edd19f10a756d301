/*
 * Adds pull-to-refresh and load-more to a ListView. The header row is hidden by a negative top
 * padding equal to its height, and onTouchEvent moves that padding as the finger moves. The footer
 * row is hidden the same way and is shown when a scroll stops at the end. State and loadingMore
 * stop a second callback while one is running; onRefreshComplete has to be called to reset them
 * and hide both rows.
 */
package com.qdxwView.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qdxwView.R;

/**
 * A ListView with a header row that reloads when pulled down past it, and a footer row that
 * loads more when the list is scrolled to its end. Item positions start at 1 (the header).
 */
public class WalkCloudsRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onDownPullRefresh();

		void onLoadingMore();
	}

	/**
	 * A pull-down goes from PULL_REFRESH to RELEASE_REFRESH and, on release, to REFRESHING, where
	 * it stays until onRefreshComplete.
	 */
	private static final int PULL_REFRESH = 0;
	private static final int RELEASE_REFRESH = 1;
	private static final int REFRESHING = 2;

	private LinearLayout headerView;
	private LinearLayout footerView;
	private TextView headerText;
	private int headerHeight;
	private int footerHeight;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private int downY = -1;
	private int state = PULL_REFRESH;
	/**
	 * Set when onLoadingMore fires and cleared only by onRefreshComplete, so scrolls in between do
	 * not ask for another page.
	 */
	private boolean loadingMore;
	private OnRefreshListener onRefreshListener;

	public WalkCloudsRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = new TextView(context);
		headerView = newRow(headerText, R.string.refresh_list_pull);
		// The row was measured in newRow, so this is the text height: 48 dp in pixels, for example
		// 96 at density 2.
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);
		footerView = newRow(new TextView(context), R.string.refresh_list_loading_more);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	private LinearLayout newRow(TextView text, int textId) {
		LinearLayout row = new LinearLayout(getContext());
		text.setGravity(Gravity.CENTER);
		text.setText(textId);
		// The height is fixed at 48 dp, and measure(0, 0) measures unconstrained, which gives the
		// headerHeight and footerHeight used for hiding.
		row.addView(text, LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
		row.measure(0, 0);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When the down event did not reach this view, the first move becomes the start point.
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			// The padding moves half as far as the finger. Example: headerHeight 96 and a 300 px
			// drag give -96 + 150 = 54.
			int paddingTop = -headerHeight + ((int) ev.getY() - downY) / 2;
			// Only at the top of the list and outside a refresh; returning true keeps the list
			// itself from scrolling during the pull.
			if (state != REFRESHING && getFirstVisiblePosition() == 0 && paddingTop > -headerHeight) {
				headerView.setPadding(0, paddingTop, 0, 0);
				// A positive padding means the header is fully pulled into view, so releasing now
				// would refresh; in the example, 54 gives RELEASE_REFRESH.
				setState(paddingTop > 0 ? RELEASE_REFRESH : PULL_REFRESH);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// On release, the header stays fully shown while refreshing, or slides back when it
			// was not pulled far enough; in REFRESHING nothing changes.
			if (state == RELEASE_REFRESH) {
				headerView.setPadding(0, 0, 0, 0);
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onDownPullRefresh();
				}
			} else if (state == PULL_REFRESH) {
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		headerText.setText(state == REFRESHING ? R.string.refresh_list_refreshing
				: state == RELEASE_REFRESH ? R.string.refresh_list_release : R.string.refresh_list_pull);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() counts the header and footer rows too
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !loadingMore && getCount() > 2
				&& getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			// Scrolling to the last position brings the footer into view now that it has its full
			// height.
			setSelection(getCount() - 1);
			if (onRefreshListener != null) {
				onRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Hides the header and footer rows again once the reload or the next page has arrived. */
	public void onRefreshComplete() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		setState(PULL_REFRESH);
		footerView.setPadding(0, -footerHeight, 0, 0);
		// Clearing this lets the next scroll to the end ask for a page again.
		loadingMore = false;
	}
}

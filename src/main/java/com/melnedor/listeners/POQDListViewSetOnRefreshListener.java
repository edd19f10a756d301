/*
 * Links a WalkCloudsRefreshListView to page loads for one list, named by listName. Each gesture
 * first writes the page it wants into POQDConstant.PageHashMap and then calls
 * POQDHttpUtils.asynGet. asynGet reads that entry back to choose between replacing and appending,
 * and rolls it back when the page comes back empty or fails.
 */
package com.melnedor.listeners;

import android.content.Context;

import com.melnedor.constant.POQDConstant;
import com.melnedor.utils.POQDHttpUtils;
import com.qdxwView.listView.WalkCloudsRefreshListView;

/** Pull down reloads page 1 of the list, pull up loads the page after the one in PageHashMap. */
public class POQDListViewSetOnRefreshListener implements WalkCloudsRefreshListView.OnRefreshListener {

	private Context context;
	private WalkCloudsRefreshListView listView;
	private String listName;
	private POQDHttpUtils httpUtils = new POQDHttpUtils();

	public POQDListViewSetOnRefreshListener(Context context, WalkCloudsRefreshListView listView, String listName) {
		this.context = context;
		this.listView = listView;
		this.listName = listName;
		// The constructor registers itself, so creating the object is enough to link it; the
		// caller does not need to keep a reference.
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onDownPullRefresh() {
		load(1);
	}

	@Override
	public void onLoadingMore() {
		Integer page = POQDConstant.PageHashMap.get(listName);
		// Example: the map holds 3, so page 4 is asked for; with no entry yet, page 1 is asked
		// for.
		load(page == null ? 1 : page + 1);
	}

	private void load(int page) {
		// The entry has to be stored before the request starts, because POQDHttpUtils reads the
		// page from this map and not from the url.
		POQDConstant.PageHashMap.put(listName, page);
		httpUtils.asynGet(context, getUrl(page), listView, listName);
	}

	/** The recommended subscriptions, or the sports posts. */
	private String getUrl(int page) {
		// Only the second SubscribeListMessage name gets the recommended subscriptions url; every
		// other list name, including the first subscription name, gets the sports posts url.
		if (listName.equals(POQDConstant.SubscribeListMessage[1])) {
			return POQDConstant.POQDRecommendSubscriptionUrl + page;
		}
		return POQDConstant.POQDPostsListUrl + page + POQDConstant.POQDSportsModuleIDUrl;
	}
}

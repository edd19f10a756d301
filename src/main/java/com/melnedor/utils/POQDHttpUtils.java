/*
 * Fetches one page of a list with FinalHttp, parses the data array with Gson and puts it into the
 * list's adapter. The page number is not passed in. The caller stores it in
 * POQDConstant.PageHashMap under the list name before calling, and onSuccess reads it back. Lists
 * named by either SubscribeListMessage entry load into the static
 * POQDSubscribeListAdapterLogical.subscribeModels; all other lists load into a
 * POQDNewsListAdapter. finish runs after a success or a failure and ends the list view's refresh
 * state.
 */
package com.melnedor.utils;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melnedor.adapters.POQDNewsListAdapter;
import com.melnedor.constant.POQDConstant;
import com.melnedor.logical.POQDSubscribeListAdapterLogical;
import com.melnedor.models.POQDNewsModel;
import com.melnedor.models.POQDSubscribeModel;
import com.qdxwModel.afinal.http.FinalHttp;
import com.qdxwModel.afinal.http.core.AjaxCallBack;
import com.qdxwView.listView.WalkCloudsRefreshListView;

import java.util.List;

/**
 * Loads a page of a list ({"data": [...]}) into its list view: page 1 (PageHashMap) replaces the
 * rows, a later page adds to them. The process layout shows while loading; the default button
 * shows when the list stays empty.
 */
public class POQDHttpUtils {

	/**
	 * Both views are null when the no-argument constructor is used; setVisibility skips null, so
	 * such a loader shows no progress or default button.
	 */
	private RelativeLayout processLayout;
	private Button defaultButton;
	private Gson gson = new Gson();

	public POQDHttpUtils() {
	}

	public POQDHttpUtils(RelativeLayout processLayout, Button defaultButton) {
		this.processLayout = processLayout;
		this.defaultButton = defaultButton;
	}

	public void asynGet(final Context context, String url, final WalkCloudsRefreshListView listView,
			final String listName) {
		new FinalHttp().get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				setVisibility(processLayout, View.VISIBLE);
				setVisibility(defaultButton, View.GONE);
			}

			@Override
			public void onSuccess(String t) {
				// The response has to be a JSON object with a data array; any other shape throws
				// here, before finish runs.
				JsonArray data = JsonParser.parseString(t).getAsJsonObject().getAsJsonArray("data");
				// This reads the map when the reply arrives, not when the request was sent.
				boolean firstPage = getPage(listName) == 1;
				if (isSubscribeList(listName)) {
					List<POQDSubscribeModel> models = gson.fromJson(data,
							new TypeToken<List<POQDSubscribeModel>>() {}.getType());
					if (firstPage) {
						POQDSubscribeListAdapterLogical.subscribeModels.clear();
					}
					POQDSubscribeListAdapterLogical.subscribeModels.addAll(models);
					// A list view with a header or footer wraps its adapter, so adapterOf unwraps
					// it; the first reply sets a new adapter, and later replies only notify,
					// because the rows are already in the static list.
					BaseAdapter adapter = adapterOf(listView);
					if (adapter == null) {
						listView.setAdapter(new POQDSubscribeListAdapterLogical(context));
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					List<POQDNewsModel> news = gson.fromJson(data,
							new TypeToken<List<POQDNewsModel>>() {}.getType());
					// The cast assumes a news list never holds a subscription adapter; the adapter
					// is created once and reused for later pages.
					POQDNewsListAdapter adapter = (POQDNewsListAdapter) adapterOf(listView);
					if (adapter == null) {
						adapter = new POQDNewsListAdapter(context);
						listView.setAdapter(adapter);
					}
					if (firstPage) {
						adapter.setList(news);
					} else {
						adapter.addList(news);
					}
				}
				// An empty data array counts as nothing loaded, so a later page that brings no
				// rows is rolled back in finish.
				finish(listView, listName, data.size() == 0);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure is handled like an empty page: the page is rolled back and the refresh
				// state ends.
				finish(listView, listName, true);
			}
		});
	}

	/** Ends a load; a later page that failed or was empty is asked for again next time. */
	private void finish(WalkCloudsRefreshListView listView, String listName, boolean nothing) {
		int page = getPage(listName);
		// Example: page 4 was stored and came back empty, so 3 is stored again and the next pull
		// up asks for 4 once more; page 1 is never rolled back.
		if (nothing && page > 1) {
			POQDConstant.PageHashMap.put(listName, page - 1);
		}
		listView.onRefreshComplete();
		setVisibility(processLayout, View.GONE);
		BaseAdapter adapter = adapterOf(listView);
		// The default button shows when no adapter is set yet or the adapter has no rows, for
		// example when the first page fails.
		setVisibility(defaultButton, adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static int getPage(String listName) {
		Integer page = POQDConstant.PageHashMap.get(listName);
		return page == null ? 1 : page;
	}

	private static boolean isSubscribeList(String listName) {
		return listName.equals(POQDConstant.SubscribeListMessage[0])
				|| listName.equals(POQDConstant.SubscribeListMessage[1]);
	}

	private static BaseAdapter adapterOf(WalkCloudsRefreshListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// ListView.getAdapter returns the HeaderViewListAdapter wrapper when headers or footers
		// were added before setAdapter, and this list view always adds both.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (BaseAdapter) adapter;
	}

	private static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}

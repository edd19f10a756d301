/*
 * Shows a paged list of Weibo posts for an optional keyword, with pull-down to reload the first
 * page and scroll loading to fetch the next one. Pull-down, scroll loading and the retry image all
 * go through loadData, and a single loading flag keeps it to one request at a time. Each callback
 * first runs onLoadResult to clear the flags, close the header and footer and store the load time,
 * then replaces or appends the adapter's items. If the first item of a response carries a
 * non-empty message, the list is left untouched and paging stops.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.WeiboListAdapter;
import com.drabetro.cloud.api.CmsApiClient;
import com.drabetro.cloud.api.RequestCallbacks.TwoWeiCallback;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.draveza.activity.R;

import java.util.ArrayList;

public class WeiboFragment extends BaseFragment implements
		PullToRefreshBases.OnRefreshListener<ListView>
{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout stateLayout;
	private ImageView stateImage;
	private TextView stateText;
	private ProgressBar stateProgress;
	/**
	 * Time of the last finished load in epoch seconds, persisted under refreshTimeKey; zero means
	 * none is recorded, which makes reloadData refresh.
	 */
	private long lastRefreshTime = 0;
	private String refreshTimeKey = "weibo_refresh_time";
	private WeiboListAdapter adapter;
	private boolean loading = false, refreshing;
	/**
	 * Next page to request; it becomes newPage + 1 after each accepted response, so it stays 1
	 * until the first refresh is accepted.
	 */
	private int page = 1, pageSize = 15;
	private RequestHandle request = null;
	private String requestKeyword = "";
	String keyword;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_weibo;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initView(View view)
	{
		stateLayout = findView(R.id.news_content_BigImageView);
		stateImage = findView(R.id.add_load_image);
		stateText = findView(R.id.add_load_text);
		stateProgress = findView(R.id.add_load_progress);
		adapter = new WeiboListAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
		refreshListView = findView(R.id.lv_weibo);
	}

	@Override
	protected void afterViewInit()
	{
		stateImage.setOnClickListener(this);
		refreshListView.setPullLoadEnabled(false);
		// 加载更多数据
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.color_dddddd)));
		listView.setDividerHeight(2);
		listView.setAdapter(adapter);
		showLoadState(R.drawable.loading, R.string.loading);
		lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
				refreshTimeKey, 0L);
		if (refreshListView != null)
		{
			String fresh = TimerUtils
					.formatFreshDateTime(lastRefreshTime * 1000);
			if (fresh != null)
			{
				refreshListView.setLastUpdatedLabel(fresh);
			}
			else
			{
				refreshListView.setLastUpdatedLabel("0");
			}
		}
		refreshListView.doPullRefreshing(true, 50);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView)
	{
		loadData(true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView)
	{
		// Scroll loads are ignored while page is still 1; after page 1 is accepted page is 2 and
		// this requests page 2.
		if (page > 1)
		{
			loadData(false, page);
		}

	}

	@Override
	public void reloadData()
	{
		if (refreshListView != null
				&& ((System.currentTimeMillis() / 1000) - lastRefreshTime > 300 || lastRefreshTime == 0))
		{
			refreshing = true;
			refreshListView.doPullRefreshing(true, 50);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.add_load_image:
				// Clearing the time lets the next reloadData refresh regardless of the 300-second
				// window.
				lastRefreshTime = 0;
				if (!loading)
				{
					showLoadState(R.drawable.loading, R.string.loading);
					loadData(true, 1);
				}
				break;
			default:
				break;
		}
	}

	public void loadData(final boolean refresh, final int newPage)
	{
		// Drops calls while a request is in flight, so a second gesture cannot start a parallel
		// load.
		if (loading)
		{
			return;
		}
		if (getKeyword() != null)
		{
			requestKeyword = getKeyword();
		}
		loading = true;
		request = CmsApiClient.getInstance().requestWeiboContent(currentActivity,
				requestKeyword, newPage, pageSize, new TwoWeiCallback()
				{
					@Override
					public void onFailure(String message)
					{
						onLoadResult(null);
						// The failure state appears only on an empty list, so items already shown
						// stay visible.
						if (adapter != null && adapter.getCount() == 0)
						{
							showLoadState(R.drawable.loading_cup, R.string.load_fail);
						}
					}

					@Override
					public void onSuccess(TwoWeiEntity entity)
					{
						onLoadResult(entity);
						if (refresh)
						{
							if (entity.getList() != null)
							{
								stateLayout.setVisibility(View.GONE);
								refreshListView.setVisibility(View.VISIBLE);


								// A non-empty message in the first item leaves the current items
								// and page unchanged.
								String msg = entity.getList().isEmpty() ? null : entity.getList().get(0).getMsg();
								if (!TextUtils.isEmpty(msg))
								{
									return;
								}

								// A refresh replaces the whole list and sets up the next page;
								// e.g. newPage 1 gives page 2.
								page = newPage + 1;
								adapter.clearList();
								adapter.setList(currentActivity, entity.getList());
							}
							else
							{
								if (adapter != null && adapter.getCount() == 0)
								{
									showLoadState(R.drawable.comment_nodata,
											R.string.load_fail_null);
								}
							}
						}
						else
						{
							if (entity.getList() != null)
							{
								String msg = entity.getList().isEmpty() ? null : entity.getList().get(0).getMsg();
								if(!TextUtils.isEmpty(msg)){
									return;
								}

								
								stateLayout.setVisibility(View.GONE);
								refreshListView.setVisibility(View.VISIBLE);
								page = newPage + 1;
								// Appending advances paging the same way; e.g. loading page 2
								// makes page 3.
								adapter.addList(entity.getList());
							}
						}
					}
				});
	}

	private void onLoadResult(TwoWeiEntity entity)
	{
		loading = false;
		refreshing = false;
		// Both header and footer are closed because either gesture may have started this load.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		if(entity!=null && entity.getList()!=null){
			String msg = entity.getList().isEmpty() ? null : entity.getList().get(0).getMsg();
			if (!TextUtils.isEmpty(msg))
			{
				// Stops further scroll loading once a response's first item carries a message.
				refreshListView.setHasMoreData(false);
			}
		}
		
		// Runs after failures too, so the stored time marks the last attempt rather than the last
		// success.
		saveRefreshTime();
	}

	private void showLoadState(int image, int text)
	{
		stateLayout.setVisibility(View.VISIBLE);
		stateText.setText(text);
		// The loading drawable is never displayed itself; it selects the spinner, while any other
		// id is shown as the image.
		if (image == R.drawable.loading)
		{
			stateProgress.setVisibility(View.VISIBLE);
			stateImage.setVisibility(View.GONE);
		}
		else
		{
			stateImage.setVisibility(View.VISIBLE);
			stateProgress.setVisibility(View.GONE);
			stateImage.setImageResource(image);
		}
	}

	/**
	 * 保存并更新头部刷新时间
	 */
	private void saveRefreshTime()
	{
		String fresh = TimerUtils.formatFreshDateTime(System
				.currentTimeMillis());
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey,
				lastRefreshTime);
		refreshListView.setLastUpdatedLabel(fresh);
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cancleApiRequest(currentActivity, request);
	}
}

/*
 * Sports tab. onCreateView builds a 20-per-page list URL from the inherited page number and a
 * module suffix, starts the async load into the inherited refresh list, attaches pull refresh,
 * records the page and then attaches item clicks.
 */
package com.melnedor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnedor.constant.POQDConstant;
import com.melnedor.listeners.POQDListViewSetOnItemClickListener;
import com.melnedor.listeners.POQDListViewSetOnRefreshListener;
import com.qdxwView.listView.WalkCloudsRefreshListView;
import com.draveza.activity.R;

public class POQDSportsFragment extends POQDBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_layout, null);
        mRefreshListView = (WalkCloudsRefreshListView) view.findViewById(R.id.fragment_local_layout_RefreshListView);
        // With page 1 the query ends in per=20&page=1, directly followed by POQDSportsModuleIDUrl,
        // so any further parameter in that constant must bring its own leading separator.
        String urlString = "http://app.newsportal.example/api/posts.ashx?action=list&per=20&page=" + page + POQDConstant.POQDSportsModuleIDUrl;
        getPosition(POQDConstant.POQDAllTitle[4]);
        // 请求网上的数据
        httpUtils.asynGet(getActivity(), urlString, mRefreshListView, POQDConstant.POQDAllTitle[4]);
        // 监听列表上下拉刷新数据
        new POQDListViewSetOnRefreshListener(getActivity(), mRefreshListView, POQDConstant.POQDAllTitle[4]);
        // Here the page is recorded after the request and the refresh listener are set up, under
        // POQDAllTitle[4], the key used for loading and refresh. Item clicks are keyed by
        // POQHorizontalScrollViewTitle[0] instead, so onItemClick picks its branch by that other
        // key.
        POQDConstant.PageHashMap.put(POQDConstant.POQDAllTitle[4], page);
        // 监听列表上的item
        new POQDListViewSetOnItemClickListener(getActivity(), mRefreshListView,
                POQDConstant.POQHorizontalScrollViewTitle[0]);
        return view;
    }
}

package com.melnedor.fragments;

import android.support.v4.app.Fragment;

import com.melnedor.constant.POQDConstant;
import com.melnedor.utils.POQDHttpUtils;
import com.qdxwView.listView.WalkCloudsRefreshListView;

import java.util.Arrays;

/** Base of the POQD list pages: the refresh list, its page and its loader. */
public class POQDBaseFragment extends Fragment {

	public WalkCloudsRefreshListView mRefreshListView;
	public int page = 1;
	public int position;
	public POQDHttpUtils httpUtils = new POQDHttpUtils();

	/** The page's place among the channel titles. */
	public int getPosition(String title) {
		position = Arrays.asList(POQDConstant.POQDAllTitle).indexOf(title);
		return position;
	}
}

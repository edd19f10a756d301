/*
 * Fragment that shows the recommended-subscription list. newInstance stores a position in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout, starts the first page
 * load and attaches the refresh and item-click listeners to the list. Loading, refreshing and
 * clicking all share one key, SubscribeListMessage[1], and the current page is also recorded in
 * PageHashMap under that key.
 */
package com.melnedor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melnedor.constant.POQDConstant;
import com.melnedor.listeners.POQDListViewSetOnItemClickListener;
import com.melnedor.listeners.POQDListViewSetOnRefreshListener;
import com.melnedor.utils.POQDHttpUtils;
import com.qdxwView.listView.WalkCloudsRefreshListView;
import com.draveza.activity.R;

public class POQDRecommendSubscriptionFragment extends Fragment {
    public WalkCloudsRefreshListView fragment_mysubscribe_layout_list;//上下拉动的listView
    public static final String ARG_POSITION = "position";
    public int position;
    /**
     * Starts at 1. onCreateView appends it to the list URL, so the first request is
     * POQDRecommendSubscriptionUrl followed by "1".
     */
    public int page = 1;
    public POQDHttpUtils httpUtils = new POQDHttpUtils();
    Button fragment_mysubscribe_layout_defualt_Button;
    RelativeLayout fragment_local_layout_default_process;

    public static POQDRecommendSubscriptionFragment newInstance(int position) {
        POQDRecommendSubscriptionFragment f = new POQDRecommendSubscriptionFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments bundle made by newInstance. A fragment built with the bare
        // constructor has no bundle, and getArguments() then returns null.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mysubscribe_layout, null);
        fragment_local_layout_default_process = (RelativeLayout) view
                .findViewById(R.id.activity_title_layout_default_process);
        fragment_mysubscribe_layout_list = (WalkCloudsRefreshListView) view
                .findViewById(R.id.fragment_mysubscribe_layout_refresh_list);
        fragment_mysubscribe_layout_defualt_Button = (Button) view
                .findViewById(R.id.fragment_mysubscribe_layout_defualt_Button);
        // This local helper, not the httpUtils field, does the first load. It is bound to the
        // progress layout and the default button, so those views react to this request, while the
        // field stays unbound to them.
        POQDHttpUtils httpUtils = new POQDHttpUtils(fragment_local_layout_default_process,
                fragment_mysubscribe_layout_defualt_Button);
        String urlString = POQDConstant.POQDRecommendSubscriptionUrl + page;
        // Records the page being requested under the same key that is passed to the loader and to
        // both listeners.
        POQDConstant.PageHashMap.put(POQDConstant.SubscribeListMessage[1], page);
        httpUtils.asynGet(getActivity(), urlString, fragment_mysubscribe_layout_list, POQDConstant.SubscribeListMessage[1]);
        new POQDListViewSetOnRefreshListener(getActivity(), fragment_mysubscribe_layout_list, POQDConstant.SubscribeListMessage[1]);
        // 监听列表上的item
        new POQDListViewSetOnItemClickListener(getActivity(),
                fragment_mysubscribe_layout_list, POQDConstant.SubscribeListMessage[1]);
        return view;
    }
}

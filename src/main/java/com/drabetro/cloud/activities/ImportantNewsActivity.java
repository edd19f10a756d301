/*
 * Loads the grouped important news into an expandable list and opens a tapped item's detail.
 * initData sets type, which createAdapter in initView passes to the adapter. afterViewInit starts
 * loadData, and the loading view's retry calls it again. Each success refills groups, children and
 * newItems in place. The adapter holds these same lists, so it shows the new data after
 * notifyDataSetChanged.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.BaseExpandableNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.ImportantNewsItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ClickTracker;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.draveza.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The important news in groups, all expanded. groups holds the group titles, children the items
 * of each group, and newItems all items in group order; type is the list style (the template).
 * A child tap opens that item's detail with the whole list.
 */
public class ImportantNewsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Passed as the size of the request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Shared by reference with the adapter: fill and clear these lists, never reassign them.
     */
    protected List<String> groups = new ArrayList<>();
    protected List<List<ImportantNewsItem>> children = new ArrayList<>();
    protected List<NewItem> newItems = new ArrayList<>();
    protected int type;
    protected ExpandableListView listView;
    private BaseExpandableNewsAdapter adapter;
    private LoadingView loadingView;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_important_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = TemplateManager.getTemplates(this);
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.important_news_back);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_44, R.color.color_ffffff);
        back.setOnClickListener(this);
        // The title bar takes the theme colour.
        findViewById(R.id.important_news_title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        listView = findView(R.id.important_news_list);
        listView.setOnChildClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData();
            }
        });
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    /**
     * Subclasses may return another adapter; it gets the same lists and type.
     */
    protected BaseExpandableNewsAdapter createAdapter() {
        return new BaseExpandableNewsAdapter(groups, children, type, this);
    }

    private void loadData() {
        loadingView.startLoading();
        request = CTMediaCloudRequest.getInstance().requestImportantNews(PAGE_SIZE, ImportantNewsEntity.class,
                new CmsSubscriber<ImportantNewsEntity>(this) {
                    @Override
                    public void onSuccess(ImportantNewsEntity data) {
                        // Cleared first so a retry replaces the old content instead of appending
                        // to it.
                        groups.clear();
                        children.clear();
                        newItems.clear();
                        if (data != null && data.getGroups() != null) {
                            for (ImportantNewsEntity.Group group : data.getGroups()) {
                                // A group with a null list still gets an empty entry, which keeps
                                // groups and children index-aligned.
                                List<ImportantNewsItem> items = group.getLists() == null
                                        ? new ArrayList<ImportantNewsItem>() : group.getLists();
                                groups.add(group.getTitle());
                                children.add(items);
                                for (ImportantNewsItem item : items) {
                                    // newItems follows group order, which onChildClick relies on
                                    // to turn a group and child into one index.
                                    newItems.add(ActivityUtils.importantNewsToNewItem(item));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Expanded after the adapter has the new groups, so every group opens.
                        for (int i = 0; i < groups.size(); i++) {
                            listView.expandGroup(i);
                        }
                        // Empty when no group has items, even if there are group titles.
                        if (newItems.isEmpty()) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.stopLoading();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Shows the failed state, whose tap calls loadData again, plus the server
                        // message.
                        loadingView.showFailed();
                        showToast(message);
                    }
                });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ClickTracker.track(this, v);
        // Flat index: with groups of 3 and 5 items, group 1 child 2 gives 3 + 2 = 5, the sixth
        // entry of newItems.
        int position = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            position += children.get(i).size();
        }
        ActivityUtils.startNewsDetailActivity(this, position, newItems);
        // true marks the click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.important_news_back) {
            finish();
            // Type 1 gives the closing transition, and it must come right after finish.
            AnimationUtil.setActivityAnimation(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request is null if no load was made; otherwise the last request is cancelled.
        if (request != null) {
            request.cancel();
        }
    }
}

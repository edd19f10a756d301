/*
 * Backs an expandable list with two parallel lists: groups holds each group's title, and children
 * holds that group's news items at the same index. Group rows inflate item_important_news_group
 * and child rows inflate item_important_news, each reusing a recycled view, and both show only
 * titles. ImportantNewsAdapter overrides getChildView and reads the protected type and context
 * fields.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.ImportantNewsItem;
import com.draveza.activity.R;

import java.util.List;

/**
 * Groups of news items: each group's title, then its items by title. type is the list style.
 */
public class BaseExpandableNewsAdapter extends BaseExpandableListAdapter {
    protected final List<String> groups;
    /**
     * Must hold one list for each entry of groups, because getChildrenCount and getChild index it
     * by group position, and a shorter list fails for the groups it lacks.
     */
    protected final List<List<ImportantNewsItem>> children;
    /**
     * Not read here; ImportantNewsAdapter passes it to ImageOptionsUtils.getListOptions.
     */
    protected final int type;
    protected final Context context;

    public BaseExpandableNewsAdapter(List<String> groups, List<List<ImportantNewsItem>> children, int type,
                                     Context context) {
        this.groups = groups;
        this.children = children;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ImportantNewsItem getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its own group, so different groups share ids, which agrees
        // with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_important_news_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.important_news_group_title)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_important_news, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.important_news_item_title))
                .setText(getChild(groupPosition, childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child clicks reach the list's child click listener.
        return true;
    }
}

/*
 * Turns a list of NewItem into item_news_list rows showing title and summary. When showThumb is
 * set, it also loads the thumbnail with comment_nodata as placeholder and list options 1. The
 * given list is used directly, so clearItems and addItems change the caller's list too.
 * RelatedNewsAdapter builds on getItems and getView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.draveza.activity.R;

import java.util.List;

/**
 * Rows of news items (title and summary); showThumb adds each item's thumbnail. listId and
 * listView name the list it serves.
 */
public class NewsListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NewItem> items;
    private final boolean showThumb;

    public NewsListAdapter(Context context, List<NewItem> items, int listId, ListView listView, boolean showThumb) {
        this.context = context;
        this.items = items;
        this.showThumb = showThumb;
    }

    public List<NewItem> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
        // Each change ends with notifyDataSetChanged so the list view redraws from the new count.
        notifyDataSetChanged();
    }

    public void addItems(List<NewItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every field, including the thumbnail's visibility, is set
        // again on each bind.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
        }
        NewItem item = items.get(position);
        ((TextView) view.findViewById(R.id.item_news_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.item_news_summary)).setText(item.getSummary());
        ImageView thumb = (ImageView) view.findViewById(R.id.item_news_thumb);
        // When showThumb is false, the ImageView is GONE and no image load starts.
        thumb.setVisibility(showThumb ? View.VISIBLE : View.GONE);
        if (showThumb) {
            ImageLoaderUtils.displayImage(context, item.getThumb(), thumb, R.drawable.comment_nodata,
                    ImageOptionsUtils.getListOptions(1));
        }
        return view;
    }
}

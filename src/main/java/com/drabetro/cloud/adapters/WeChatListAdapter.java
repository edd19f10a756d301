/*
 * Adapts a list of WeChat posts and draws each row through TwoWeiRow. setData replaces the whole
 * list, addData appends another page and clear empties it; each one redraws at once.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabetro.cloud.entities.TwoWeiEntity;

import java.util.List;

/**
 * Rows of WeChat articles: account, text and time.
 */
public class WeChatListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy, so clear, setData and addData also change the list the
     * caller passed in.
     */
    private final List<TwoWeiEntity.MetaData> articles;

    public WeChatListAdapter(Context context, List<TwoWeiEntity.MetaData> articles) {
        this.context = context;
        this.articles = articles;
    }

    public void clear() {
        articles.clear();
        notifyDataSetChanged();
    }

    /**
     * Also takes a new context, which TwoWeiRow uses for every row bound afterwards.
     */
    public void setData(Context context, List<TwoWeiEntity.MetaData> list) {
        this.context = context;
        articles.clear();
        articles.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<TwoWeiEntity.MetaData> list) {
        articles.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return TwoWeiRow.bind(context, convertView, parent, articles.get(position));
    }
}

/*
 * Adapts weibo posts to rows through TwoWeiRow, the same row WeChatListAdapter uses. setList swaps
 * the contents and the context, addList appends a page and clearList empties the list; each one
 * redraws.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabetro.cloud.entities.TwoWeiEntity;

import java.util.List;

/**
 * Rows of weibo posts: account, text and time.
 */
public class WeiboListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's list shrinks and grows along with clearList, setList and
     * addList.
     */
    private final List<TwoWeiEntity.MetaData> posts;

    public WeiboListAdapter(Context context, List<TwoWeiEntity.MetaData> posts) {
        this.context = context;
        this.posts = posts;
    }

    public void clearList() {
        posts.clear();
        notifyDataSetChanged();
    }

    public void setList(Context context, List<TwoWeiEntity.MetaData> list) {
        this.context = context;
        // Clears before adding so the new list replaces the old rows rather than extending them.
        posts.clear();
        posts.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<TwoWeiEntity.MetaData> list) {
        posts.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return TwoWeiRow.bind(context, convertView, parent, posts.get(position));
    }
}

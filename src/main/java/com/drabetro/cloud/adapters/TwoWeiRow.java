/*
 * Shared row binder for WeiboListAdapter and WeChatListAdapter. It inflates item_twowei_list when
 * no view is recycled and fills the title, content and published time from one post. The private
 * constructor allows only static use.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.TwoWeiEntity;
import com.draveza.activity.R;

/**
 * The row of a weibo or WeChat post.
 */
final class TwoWeiRow {

    private TwoWeiRow() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, TwoWeiEntity.MetaData post) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_twowei_list, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_twowei_title)).setText(post.getTitle());
        ((TextView) view.findViewById(R.id.item_twowei_content)).setText(post.getContent());
        ((TextView) view.findViewById(R.id.item_twowei_time)).setText(post.getPublished());
        return view;
    }
}

/*
 * Uses NewsListAdapter without thumbnails and greys the title of items marked read. getList,
 * clearList and appendList pass straight to the base list methods.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.draveza.activity.R;

import java.util.List;

/**
 * The news rows of a menu's list page (NewsListAdapter's title and summary); a read item's title
 * is grey.
 */
public class RelatedNewsAdapter extends NewsListAdapter {

    public RelatedNewsAdapter(Context context, List<NewItem> items, int listId, ListView listView) {
        super(context, items, listId, listView, false);
    }

    public List<NewItem> getList() {
        return getItems();
    }

    public void clearList() {
        clearItems();
    }

    public void appendList(List<NewItem> items) {
        addItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // getIsReaded of 1 means read; any other value, such as 0, keeps the title black. The
        // colour is set on every bind so a recycled row does not keep an earlier item's grey.
        boolean read = getItems().get(position).getIsReaded() == 1;
        ((TextView) view.findViewById(R.id.item_news_title)).setTextColor(ContextCompat.getColor(parent.getContext(),
                read ? R.color.color_999999 : R.color.color_000000));
        return view;
    }
}

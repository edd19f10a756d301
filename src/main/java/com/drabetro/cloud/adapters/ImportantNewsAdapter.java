/*
 * Replaces the base adapter's title-only child row with a card that holds the item's title and
 * thumbnail. Group rows are still drawn by the base adapter.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ImportantNewsItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.draveza.activity.R;

import java.util.List;

/**
 * The card style of the important news: each item as a card with its picture and title.
 */
public class ImportantNewsAdapter extends BaseExpandableNewsAdapter {

    public ImportantNewsAdapter(List<String> groups, List<List<ImportantNewsItem>> children, int type,
                                Context context) {
        super(groups, children, type, context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is treated as a card row, which holds because this adapter inflates
            // only item_important_news_card for children.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_important_news_card, parent, false);
        }
        ImportantNewsItem item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.important_news_item_title)).setText(item.getTitle());
        // Loads through ImageLoaderUtils with loading_cup as the placeholder and image options
        // chosen by the type given at construction.
        ImageLoaderUtils.displayImage(context, item.getThumb(),
                (ImageView) convertView.findViewById(R.id.important_news_item_thumb), R.drawable.loading_cup,
                ImageOptionsUtils.getListOptions(type));
        return convertView;
    }
}

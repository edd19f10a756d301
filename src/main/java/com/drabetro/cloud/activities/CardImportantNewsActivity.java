/*
 * Shows important news in an expandable list through an ImportantNewsAdapter and opens a detail
 * screen when a child row is tapped. The click handler turns the group and child indexes into a
 * flat index into newItems, wraps that single item in a serializable entity and passes both to the
 * detail launcher.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.drabetro.cloud.adapters.BaseExpandableNewsAdapter;
import com.drabetro.cloud.adapters.ImportantNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.utils.ClickTracker;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;

import java.util.ArrayList;
import java.util.List;

public class CardImportantNewsActivity extends ImportantNewsActivity {

    @Override
    protected BaseExpandableNewsAdapter createAdapter() {
        // The adapter gets the inherited groups, children and type, plus this activity.
        return new ImportantNewsAdapter(groups, children, type, this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ClickTracker.track(this, v);
        // The category id sent to the detail screen is the clicked item's appid.
        NewItem newItem = ActivityUtils.importantNewsToNewItem(children.get(groupPosition).get(childPosition));
        int cateId = newItem.getAppid();
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        NewsItemEntity entity = new NewsItemEntity();

        List<NewItem> clickedItems = new ArrayList<NewItem>();
        // Flatten the group/child pair into an index over all news items
        int position;
        if (groupPosition == 0) {
            position = childPosition;
        } else if (groupPosition == 1) {
            // With a first group of size 3, group 1 child 2 gives 3 + 2 = 5.
            position = children.get(0).size() + childPosition;
        } else {
            // Every group before this one is summed as an offset, so with sizes 3, 4 and 2, group 3
            // child 1 gives 3 + 4 + 2 + 1 = 10.
            position = childPosition;
            for (int i = 0; i < groupPosition; i++) {
                position += children.get(i).size();
            }
        }
        // This assumes newItems lists items in the same order as the children groups concatenated;
        // a shorter list throws here.
        clickedItems.add(newItems.get(position));
        // The entity's list holds only the clicked item, so its position is 0.
        entity.setPosition(0);
        entity.setLists(clickedItems);
        bundle.putSerializable("entity", entity);
        ActivityUtils.startNewsDetailActivity(this, cateId, intent, bundle, newItem, 6, position);
        // Returning true marks the click as handled by this listener.
        return true;
    }
}

/*
 * Robolectric tests that open the important-news screen or its card variant, wait until the stub
 * server's data has filled four groups in the expandable list, tap one child row and check the
 * extras of the detail intent that the tap starts. The plain screen passes an item list plus an
 * index into it, while the card screen passes only the tapped item and a position counted across
 * all groups.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.draveza.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ImportantNewsActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    /** Opens the screen, waits for its four groups and taps the child; returns the detail intent. */
    private static Intent tapChild(Class<? extends ImportantNewsActivity> type, int group, int child) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        ExpandableListView list = activity.findViewById(R.id.important_news_list);
        // The adapter fills after setup returns, so tapping before four groups exist would address
        // a child that is not there yet.
        TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        // performItemClick takes the flat row index, which counts group headers and expanded
        // children, so the packed group/child pair is converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The row view is built fresh from the adapter with no recycled view; it need not be laid
        // out for the click to reach the list's listener.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, child);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void importantNews() {
        Intent detail = tapChild(ImportantNewsActivity.class, 1, 2);
        assertEquals("9013", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        NewsItemEntity entity = (NewsItemEntity) detail.getSerializableExtra("entity");
        // The plain screen hands over 11 items, and its position points at the tapped one rather
        // than index 0.
        assertEquals(11, entity.getLists().size());
        assertEquals("9013", entity.getLists().get(entity.getPosition()).getContentid());
    }

    @Test
    public void cardVariantFlattensGroupAndChildIntoThePosition() {
        Intent detail = tapChild(CardImportantNewsActivity.class, 2, 1);
        assertEquals("9022", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        // Position 8 is the 3 and 4 children of groups 0 and 1, plus child index 1 of group 2.
        assertEquals(8, detail.getIntExtra("position", -1));
        NewsItemEntity entity = (NewsItemEntity) detail.getSerializableExtra("entity");
        // Only the tapped item travels in the list, so the position is not an index into it.
        assertEquals(1, entity.getLists().size());
        assertEquals("9022", entity.getLists().get(0).getContentid());

        // the fourth group's offset sums all three groups before it: 3 + 4 + 2 + 0
        detail = tapChild(CardImportantNewsActivity.class, 3, 0);
        assertEquals(9, detail.getIntExtra("position", -1));
        entity = (NewsItemEntity) detail.getSerializableExtra("entity");
        assertEquals("9031", entity.getLists().get(0).getContentid());
    }
}

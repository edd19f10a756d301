package testsupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Hosts cloud fragments in a plain support FragmentActivity and drives their lists. */
public final class CloudHost {
    private CloudHost() {
    }

    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets the delayed tasks of the next millis run (a doPullRefreshing delay, for one). */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static void layout(View root) {
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 480, 800);
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    public static void scrollToEnd(PullToRefreshListView refreshView) {
        ListView list = refreshView.getRefreshableView();
        layout(list);
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list);
        refreshView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}

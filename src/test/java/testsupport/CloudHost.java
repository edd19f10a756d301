package testsupport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.fragments.TwoWeiFragment;
import com.drabetro.cloud.fragments.XuZhouFragment;
import com.draveza.activity.R;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Opens the home screen on three stored menus, the third (position 2, tab id -3) with one
     * news child, and switches to that XuZhou tab.
     */
    public static XuZhouFragment xuZhouTab() {
        AppData.getInstance().setSplashMenuEntity(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{menu:[{menuid:11,name:'本地',type:'news'},{menuid:12,name:'专题',type:'news'},{menuid:13,"
                        + "name:'徐州',type:'news',haschild:true,children:[{menuid:131,name:'发布会'}]}]}",
                SplashMenuEntity.class));
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.hometab_itemgroup)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return (XuZhouFragment) home.getSupportFragmentManager().findFragmentByTag("13");
    }

    /** Hosts TwoWeiFragment with the flag argument (or none) and waits for its config. */
    public static TwoWeiFragment twoWei(String flag) {
        TwoWeiFragment fragment = new TwoWeiFragment();
        if (flag != null) {
            Bundle args = new Bundle();
            args.putBoolean(flag, true);
            fragment.setArguments(args);
        }
        host(fragment);
        loaded(fragment);
        return fragment;
    }

    /** The page at index of two-wei's pager, two-wei shown as the XuZhou tab shows it. */
    public static Fragment twoWeiPage(int index) {
        ViewPager pager = twoWei("xuzhou").getView().findViewById(R.id.twowei_vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Waits until the two-wei fragment has its config and has built its pages. */
    public static void loaded(TwoWeiFragment twoWei) {
        TestServer.await(() -> twoWei.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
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

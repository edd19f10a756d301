/*
 * Robolectric tests of the home screen. They start it either through the splash screen, using the
 * intent the splash starts, or straight from menus stored in AppData. The tests check the tabs
 * built from the menus, the fragment shown for each tab, the header views, the back key, the
 * permission check of the service tab and the header buttons. Tabs are found through the
 * hometab_itemgroup views and fragments through their tags. After each tab click the main looper
 * runs so that posted fragment transactions finish before the asserts.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.fragments.FindFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.fragments.XuZhouFragment;
import com.drabetro.cloud.invite.InviteManager;
import com.draveza.activity.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAppTabActivityTest {
    /**
     * The two permissions the service tab asks for; the tests grant both, only the first, or none.
     */
    private static final String[] SERVICE_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        // Runs before each test, so startFromSplash and the TestServer.await calls have their
        // server.
        TestServer.get();
    }

    /** Runs the splash and builds the home screen with the intent it starts. */
    private HomeAppTabActivity startFromSplash() {
        // Empties the queue of started activities, so the intent read below is the one this splash
        // starts even when a test has already started other screens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what earlier screens started
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the next screen asynchronously, so the test waits for the intent
        // before reading it.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeAppTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The home screen is built from the splash's own intent, so any extras the splash sets
        // reach it.
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class, next).setup().get();
        // The local news page asks for location at once; the user declines, as the system
        // answers one request at a time.
        answerPermissionRequest(home, PackageManager.PERMISSION_DENIED);
        return home;
    }

    /** Answers the pending permission request, if any, as the system does, with one result for all. */
    private static void answerPermissionRequest(Activity a, int result) {
        Intent request = null;
        // Reads every pending for-result intent and keeps the last permission request; all others
        // are dropped from the queue.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                request = next.intent;
            }
        }
        if (request == null) {
            return;
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One result per requested name. Example: two names answered with PERMISSION_DENIED give
        // {-1, -1}.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Hands the activity the reply to its own request intent, with the names and results
        // extras the platform's permission reply carries.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private HomeAppTabActivity startWithMenus(String menusJson) {
        // With null nothing is stored; withoutMenusOnlyMeIsShown expects that to leave the home
        // with only the me tab.
        if (menusJson != null) {
            // The array is wrapped in a menu object so Gson can read it as a SplashMenuEntity.
            AppData.getInstance().setSplashMenuEntity(RuntimeEnvironment.getApplication(),
                    new Gson().fromJson("{\"menu\":" + menusJson + "}", SplashMenuEntity.class));
        }
        return Robolectric.buildActivity(HomeAppTabActivity.class).setup().get();
    }

    private static String menus(String... names) {
        StringBuilder b = new StringBuilder("[");
        // Ids count from 1. Example: menus("a", "b") gives
        // [{"menuid":1,"name":"a","type":"news"},{"menuid":2,"name":"b","type":"news"}], whose
        // tabs are tagged "1" and "2".
        for (int i = 0; i < names.length; i++) {
            b.append(i == 0 ? "" : ",").append("{\"menuid\":").append(i + 1).append(",\"name\":\"")
                    .append(names[i]).append("\",\"type\":\"news\"}");
        }
        return b.append("]").toString();
    }

    private static List<String> tabNames(Activity home) {
        ViewGroup group = home.findViewById(R.id.hometab_itemgroup);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each tab is a LinearLayout whose first child is the label.
            names.add(((TextView) ((LinearLayout) group.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private static void tab(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.hometab_itemgroup)).getChildAt(index).performClick();
        // The click posts its fragment change; idling the looper runs it before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static Fragment fragment(HomeAppTabActivity home, String tag) {
        // Menu tabs are tagged by their menu id, the find tab by "-1" and the me tab by "-2".
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean back(Activity a) {
        // Returns whether the activity handled the key; only a key-down event is sent.
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startAndHomeScreen() {
        // With both permissions held, opening the service tab asks for nothing and its fragment is
        // created at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(SERVICE_PERMS);
        HomeAppTabActivity home = startFromSplash();
        assertEquals(Arrays.asList("本地", "专题", "徐州", "服务", "我的"), tabNames(home));
        // The first menu's tab, tag "11", is selected at start and shows a NewsContainers.
        Fragment news = fragment(home, "11");
        assertTrue(news instanceof NewsContainers && news.isVisible());
        assertEquals("掌上新闻", text(home, R.id.header_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_left).getVisibility());

        // Switching tabs hides the previous fragment instead of removing it, which is why news is
        // checked with isHidden and later found as the same instance.
        tab(home, 1);
        LinkFragment link = (LinkFragment) fragment(home, "12");
        assertEquals("http://cms.newsportal.example/h5/topic.html", link.getWebView().getUrl());
        assertEquals("专题", text(home, R.id.header_title));
        // On the link tab the header's right button is tagged with LinkFragment's class name, and
        // the share test below shows that this button then shares the page.
        assertEquals(LinkFragment.class.getName(), home.findViewById(R.id.header_right).getTag());
        assertTrue(news.isHidden());
        tab(home, 2);
        assertTrue(fragment(home, "13") instanceof XuZhouFragment);
        tab(home, 3);
        assertTrue(fragment(home, "14") instanceof LinkFragment);
        tab(home, 4);
        // The last tab is the me tab; it hides the header title.
        assertTrue(fragment(home, "-2") instanceof MyFragment);
        assertEquals(View.GONE, home.findViewById(R.id.header_title).getVisibility());
        tab(home, 0);
        assertSame(news, fragment(home, "11"));
        assertTrue(news.isVisible() && link.isHidden());
        // Visiting each of the five tabs once leaves exactly five fragments; going back to a tab
        // does not create a new one.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());

        // The logo appears only after an asynchronous load, so the test waits for it; once it
        // shows, the title stays hidden.
        TestServer.await(() -> home.findViewById(R.id.header_logo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.header_title).getVisibility());
    }

    @Test
    public void failedStartOpensHomeWithTheStoredMenus() {
        AppData.getInstance().setSplashMenuEntity(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"menu\":" + menus("甲", "乙") + "}", SplashMenuEntity.class));
        // The menus are stored before the start; when the server cannot be reached the home screen
        // uses them, and the me tab is added after them.
        TestServer.unreachable(() -> assertEquals(Arrays.asList("甲", "乙", "我的"), tabNames(startFromSplash())));
    }

    @Test
    public void tabRulesForMoreAndFewerThanFourMenus() {
        HomeAppTabActivity six = startWithMenus(menus("一", "二", "三", "四", "五", "六"));
        // With more than four menus only the first three become tabs, and a find tab takes the
        // fourth place.
        assertEquals(Arrays.asList("一", "二", "三", "发现", "我的"), tabNames(six));
        tab(six, 2);
        // The third menu's tab is a XuZhouFragment even though its type is news; the three-menu
        // case below shows the same.
        assertTrue(fragment(six, "3") instanceof XuZhouFragment);
        tab(six, 3);
        assertTrue(fragment(six, "-1") instanceof FindFragment);

        // Exactly four menus all become tabs and no find tab is added.
        assertEquals(Arrays.asList("一", "二", "三", "四", "我的"), tabNames(startWithMenus(menus("一", "二", "三", "四"))));
        HomeAppTabActivity three = startWithMenus(menus("一", "二", "三"));
        assertEquals(Arrays.asList("一", "二", "三", "我的"), tabNames(three));
        tab(three, 2);
        assertTrue(fragment(three, "3") instanceof XuZhouFragment);

        // a menu without a type is a news tab
        HomeAppTabActivity untyped = startWithMenus("[{\"menuid\":7,\"name\":\"七\"}]");
        assertEquals(Arrays.asList("七", "我的"), tabNames(untyped));
        // The tag comes from menuid, so the only menu here is found under "7".
        assertTrue(fragment(untyped, "7") instanceof NewsContainers);
    }

    @Test
    public void withoutMenusOnlyMeIsShown() {
        HomeAppTabActivity home = startWithMenus(null);
        // With no menus, the me tab is the only tab.
        assertEquals(Arrays.asList("我的"), tabNames(home));
        assertTrue(fragment(home, "-2") instanceof MyFragment);
    }

    @Test
    public void backGoesThroughWebHistoryThenNeedsTwoPressesWithinOneSecond() throws InterruptedException {
        HomeAppTabActivity home = startWithMenus(
                "[{\"menuid\":5,\"name\":\"网页\",\"type\":\"link\",\"url\":\"http://cms.newsportal.example/h5/a.html\"}]");
        LinkFragment link = (LinkFragment) fragment(home, "5");
        WebView web = link.getWebView();
        // Two history entries let the web view go back once; doUpdateVisitedHistory is what tells
        // the activity that the history changed.
        shadowOf(web).pushEntryToHistory("http://cms.newsportal.example/h5/a.html");
        shadowOf(web).pushEntryToHistory("http://cms.newsportal.example/h5/b.html");
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, web.getUrl(), false);
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_left_layout).getVisibility());

        // The first back press is used by the web view, which goes back to a.html; the activity
        // then hides the header's back layout and stays open.
        assertTrue(back(home));
        assertEquals("http://cms.newsportal.example/h5/a.html", web.getUrl());
        assertEquals(View.GONE, home.findViewById(R.id.header_left_layout).getVisibility());
        assertFalse(home.isFinishing());

        // With no web history left, the first press only shows a toast.
        back(home);
        assertEquals("再按一次退出新闻", ShadowToast.getTextOfLatestToast());
        // Waiting longer than one second makes the next press count as a first press again, so the
        // app does not close until the fourth press, which comes right after the third.
        Thread.sleep(1100);
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void serviceTabSwitchesOnlyOnceItsPermissionsAreGranted() {
        // Location is held already: only the phone state is asked for.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(SERVICE_PERMS[0]);
        HomeAppTabActivity granted = startFromSplash();
        tab(granted, 3);
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The service fragment does not exist until the permission is granted; after the granted
        // result and an idle looper it is created and shown.
        assertNull(fragment(granted, "14"));
        granted.onRequestPermissionsResult(200, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(granted, "14").isVisible());

        // Denied for good: one dialog per permission; its button closes the app.
        HomeAppTabActivity denied = startFromSplash();
        tab(denied, 3);
        // The default rationale is false, so both denials count as final; each permission gets a
        // dialog, and the latest one is for the phone state.
        denied.onRequestPermissionsResult(200, SERVICE_PERMS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要读取手机状态的权限，请在设置中开启", shadowOf(dialog).getMessage().toString());
        assertFalse(denied.isFinishing());
        // The dialog's button closes the screen and shows a toast; the dialog alone does not close
        // it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(denied.isFinishing());
        assertEquals("缺少必要的权限，无法继续使用", ShadowToast.getTextOfLatestToast());

        // Denied but askable again: closes at once.
        for (String p : SERVICE_PERMS) {
            // With a rationale available, one denial is enough to close the screen at once, even
            // though the other permission was granted.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        HomeAppTabActivity askable = startFromSplash();
        tab(askable, 3);
        askable.onRequestPermissionsResult(200, SERVICE_PERMS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(askable.isFinishing());
    }

    @Test
    public void headerButtons() {
        HomeAppTabActivity home = startFromSplash();
        // The left header button opens ImportantNewsActivity.
        home.findViewById(R.id.header_left).performClick();
        assertEquals(ImportantNewsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.header_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The invite prompt waits while the popup is open; it appears only after the popup is
        // dismissed.
        assertFalse(InviteManager.getInstance().isShowing());
        Intent weatherScreen = new Intent(Intent.ACTION_VIEW);
        // The weather screen's result, request code 600, fills the popup: the city name, then the
        // weather and the degrees joined by one space.
        home.startActivityForResult(weatherScreen, 600);
        shadowOf(home).receiveResult(weatherScreen, Activity.RESULT_OK, new Intent()
                .putExtra("WeatherEntity", new Gson().fromJson("{\"weather\":\"晴\",\"degrees\":\"25℃\"}",
                        com.drabetro.cloud.entities.WeatherEntity.class))
                .putExtra("cityName", "徐州"));
        assertEquals("徐州", ((TextView) popup.getContentView().findViewById(R.id.service_city)).getText().toString());
        assertEquals("晴 25℃", ((TextView) popup.getContentView().findViewById(R.id.service_weather)).getText().toString());
        popup.dismiss();
        assertTrue(InviteManager.getInstance().isShowing());

        tab(home, 1);
        // On the link tab the same button shares instead: a chooser wraps a send intent whose text
        // is the topic page url.
        home.findViewById(R.id.header_right).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://cms.newsportal.example/h5/topic.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

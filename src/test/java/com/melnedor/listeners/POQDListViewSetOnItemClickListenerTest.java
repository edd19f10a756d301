/*
 * Tests POQDListViewSetOnItemClickListener by tapping list rows and checking the Intent the host
 * activity starts, plus the static share and ID fields the tap is expected to leave on
 * POQDConstant. Rows come from two sources. Some come from fragments whose lists fill from the
 * local test server, reached through load and then tap by position. Others are hand-built by row
 * and fed to a bare ListView under a chosen list name, reached through tap by name. Each test gets
 * a fresh FragmentActivity after setUp resets the POQDConstant state one tap could leave for the
 * next test.
 */
package com.melnedor.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draveza.activity.LiveDetail;
import com.draveza.activity.LoginActivity;
import com.draveza.activity.POQDFeedBackActivity;
import com.draveza.activity.POQDMyCollectionActivity;
import com.draveza.activity.POQDMyInformationActivity;
import com.draveza.activity.POQDSpecialTopicsActivity;
import com.draveza.activity.POQDSubscribeWebViewActivity;
import com.draveza.activity.PicDetailActivity;
import com.draveza.activity.R;
import com.melnedor.constant.POQDConstant;
import com.melnedor.fragments.POQDRecommendSubscriptionFragment;
import com.melnedor.fragments.POQDSportsFragment;
import com.qdxwView.listView.WalkCloudsRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.TestServer;

/** A tap on a row opens its screen with its extras and share fields. */
@RunWith(RobolectricTestRunner.class)
public class POQDListViewSetOnItemClickListenerTest {

    /**
     * Detail URL prefix with the row id appended: row 1 of the sports list is expected to open
     * DETAIL + "101", while its share link uses the /m/ path in place of /api/.
     */
    private static final String DETAIL = "http://app.newsportal.example/api/posts.ashx?action=detail&id=";
    /**
     * Rebuilt before each test, so the started-activity queue read through shadowOf(host) holds
     * only this test's taps.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // Starts the server once per JVM and points http.proxyHost/Port at it, so the fragments'
        // HTTP requests are answered from its data; later calls reuse it.
        TestServer.get();
        // POQDConstant fields are static and outlive a test, so the page map is emptied to keep
        // one test's pages from steering the next.
        POQDConstant.PageHashMap.clear();
        // An empty user id is the logged-out state: myInformationItems expects position 1 to open
        // LoginActivity with it, and POQDMyCollectionActivity with "7".
        POQDConstant.LoginUserID = "";
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private WalkCloudsRefreshListView load(Fragment fragment, int rows) {
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The two fragment types keep their refresh list under different ids, chosen here by type.
        WalkCloudsRefreshListView list = fragment.getView().findViewById(fragment instanceof POQDSportsFragment
                ? R.id.fragment_local_layout_RefreshListView : R.id.fragment_mysubscribe_layout_refresh_list);
        // Pumps the main looper until the server's answer has filled the list. The expected count
        // is two above the data rows, so 20 rows give 22. A list that never gets there fails after
        // 15 seconds.
        TestServer.await(() -> list.getAdapter() != null && list.getCount() == rows + 2);
        return list;
    }

    private Intent tap(ListView list, int position) {
        // The row is built through the adapter so that it carries that position's texts, which the
        // clicked view hands to the listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // getNextStartedActivity removes the Intent from the queue, so each tap is checked once. A
        // tap that starts nothing gives null, and assertOpened then throws.
        return shadowOf(host).getNextStartedActivity();
    }

    private Intent tap(String listName, View row) {
        // A bare ListView with no adapter: the routing is picked by listName, and the data come
        // only from the given row, always clicked at position 1.
        ListView list = new ListView(host);
        new POQDListViewSetOnItemClickListener(host, list, listName);
        list.performItemClick(row, 1, 1);
        return shadowOf(host).getNextStartedActivity();
    }

    /** A row holding the given texts under the given ids. */
    private View row(Object... idsAndTexts) {
        // Inflating listview_local_item supplies the usual ids. Ids the layout lacks get a new
        // TextView appended, so rows of other lists (topic, information) can be faked on one
        // layout.
        LinearLayout row = (LinearLayout) LayoutInflater.from(host).inflate(R.layout.listview_local_item, null);
        // Arguments come in id/text pairs; an odd count throws ArrayIndexOutOfBoundsException at i
        // + 1.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            TextView text = row.findViewById((Integer) idsAndTexts[i]);
            if (text == null) {
                text = new TextView(host);
                text.setId((Integer) idsAndTexts[i]);
                row.addView(text);
            }
            text.setText((String) idsAndTexts[i + 1]);
        }
        return row;
    }

    private static void assertOpened(Intent intent, Class<?> screen, String... extras) {
        // The Intent names its target by string, so the class name is compared rather than the
        // Class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            // The extra name serves as the failure message. Extras not listed are not checked, so
            // assertOpened(intent, X.class) checks only the target.
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    private static void assertShare(String title, String content, String link, String image) {
        // The share values live in static POQDConstant fields, not in the Intent, so they are read
        // after the tap.
        assertEquals(title, POQDConstant.ShareTitleString);
        assertEquals(content, POQDConstant.ShareContent);
        assertEquals(link, POQDConstant.ShareLinkUrl);
        assertEquals(image, POQDConstant.ShareImageUrl);
    }

    @Test
    public void itemRouting() {
        WalkCloudsRefreshListView list = load(new POQDSportsFragment(), 20);
        assertOpened(tap(list, 1), POQDSubscribeWebViewActivity.class, "url", DETAIL + "101", "titlename", "新闻");
        assertShare("市运会足球赛今日开幕", "市运会足球赛今日开幕，详情请看正文。",
                "http://app.newsportal.example/m/posts.ashx?action=detail&id=101",
                "http://app.newsportal.example/uploads/101.jpg");
    }

    @Test
    public void newsRowsOfAPictureSetALiveATopicAndAVoteTakeTheirOwnPaths() {
        // The device id is expected as the token on vote links, as the position 15 check shows
        // (&token=860000000000001).
        shadowOf(host.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        WalkCloudsRefreshListView list = load(new POQDSportsFragment(), 20);
        // A picture set is expected to pass its id ("88") as url rather than a link, and to set
        // the share content to its title.
        assertOpened(tap(list, 7), PicDetailActivity.class, "url", "88", "titlename", "羽毛球公开赛图集");
        assertEquals("羽毛球公开赛图集", POQDConstant.ShareContent);
        // A live row opens LiveDetail with its category id and is expected to store the same id in
        // LoginNewsID.
        assertOpened(tap(list, 8), LiveDetail.class, "id", "5");
        assertEquals("http://app.newsportal.example/api/zhibo/zhibo.aspx?category=5", POQDConstant.ShareLinkUrl);
        assertEquals("5", POQDConstant.LoginNewsID);
        // A topic row is checked for no extras; its id is expected in the static
        // POQDSpecialTopicsID instead.
        assertOpened(tap(list, 16), POQDSpecialTopicsActivity.class);
        assertEquals("12", POQDConstant.POQDSpecialTopicsID);
        assertOpened(tap(list, 15), POQDSubscribeWebViewActivity.class,
                "url", "http://appvote.newsportal.example/vote.aspx?id=3&token=860000000000001");
    }

    @Test
    public void onlyLinksOfTheVoteHostGetTheToken() {
        shadowOf(host.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // The first case expects the host match to ignore case, so APPVOTE still gets the token.
        // The second has the vote host only in the path and must open unchanged.
        String[][] cases = {
                {"http://APPVOTE.newsportal.example/v.aspx?id=1", "http://APPVOTE.newsportal.example/v.aspx?id=1&token=860000000000001"},
                {"http://app.newsportal.example/appvote.newsportal.example?id=1", "http://app.newsportal.example/appvote.newsportal.example?id=1"},
        };
        for (String[] c : cases) {
            assertOpened(tap(POQDConstant.POQDAllTitle[0], row(R.id.listview_local_item_urlLink, c[0])),
                    POQDSubscribeWebViewActivity.class, "url", c[1]);
        }
        // where the device id may not be read, or there is none, the Android id is the token
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // With the phone-state permission denied, the device id cannot be read, so the Android id
        // set above is expected as the token.
        shadowOf(host.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertOpened(tap(POQDConstant.POQDAllTitle[0], row(R.id.listview_local_item_urlLink, cases[0][0])),
                POQDSubscribeWebViewActivity.class, "url", "http://APPVOTE.newsportal.example/v.aspx?id=1&token=a1b2c3d4");
        // The permission is granted back so the next case tests a missing device id on its own.
        shadowOf(host.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        shadowOf(host.getSystemService(TelephonyManager.class)).setDeviceId(null);
        assertOpened(tap(POQDConstant.POQDAllTitle[0], row(R.id.listview_local_item_urlLink, cases[0][0])),
                POQDSubscribeWebViewActivity.class, "url", "http://APPVOTE.newsportal.example/v.aspx?id=1&token=a1b2c3d4");
    }

    @Test
    public void subscriptionHeadingAndItem() {
        WalkCloudsRefreshListView list = load(POQDRecommendSubscriptionFragment.newInstance(1), 8);
        // Position 1 is the subscription heading: it opens the author channel list for id 31 with
        // an empty contype, while the item at position 2 has contype "news".
        assertOpened(tap(list, 1), POQDSubscribeWebViewActivity.class, "url", POQDConstant.POQDAuthorChannelListUrl + "31",
                "titlename", "订阅标题", "contype", "");
        // Cleared so that the share title checked below can only come from the tap on position 2,
        // not linger from the heading.
        POQDConstant.ShareTitleString = "";
        assertOpened(tap(list, 2), POQDSubscribeWebViewActivity.class, "url", POQDConstant.POQDDetailsUrl + "101",
                "titlename", "订阅内容", "contype", "news");
        assertShare("市运会足球赛今日开幕", "市运会足球赛今日开幕，详情请看正文。",
                "http://app.newsportal.example/m/posts.ashx?action=detail&id=101",
                "http://app.newsportal.example/uploads/101.jpg");
    }

    @Test
    public void liveReplyTopicAndMyListRows() {
        assertOpened(tap(POQDConstant.POQDLiveName, row(R.id.listview_local_item_title, "开幕式",
                R.id.listview_local_item_desc_title, "现场", R.id.listview_local_item_img_url, "i.jpg",
                R.id.listview_live_item_id, "6")), LiveDetail.class, "id", "6");
        // Live share fields are taken from the row texts, and the link is built from the live id
        // on the /m/ path: id 6 gives zhibo.aspx?category=6.
        assertShare("开幕式", "现场", "http://app.newsportal.example/m/zhibo.aspx?category=6", "i.jpg");

        // A reply link on the live host is expected to open as it stands, under the live title.
        // Its share link is the same link, unlike news links, whose /api/ path turns into /m/.
        String reply = "http://live.media.example/api/org/index.php?ac=reply&reply=6";
        assertOpened(tap(POQDConstant.POQDAllTitle[0], row(R.id.listview_local_item_urlLink, reply,
                R.id.listview_local_item_title, "回复", R.id.listview_local_item_desc_title, "内容")),
                POQDSubscribeWebViewActivity.class, "url", reply, "titlename", "直播");
        assertEquals(reply, POQDConstant.ShareLinkUrl);

        String topic = "http://app.newsportal.example/api/topic.aspx?id=12";
        assertOpened(tap("专题", row(R.id.listview_special_topics_layout_title, "专题一",
                R.id.listview_special_topics_layout_desc_content, "介绍", R.id.listview_special_topics_item_line, topic)),
                POQDSubscribeWebViewActivity.class, "url", topic, "titlename", "新闻");
        // The topic row has no image field, so the share image is expected to be empty.
        assertShare("专题一", "介绍", "http://app.newsportal.example/m/topic.aspx?id=12", "");

        assertOpened(tap(POQDConstant.POQDMyListMessageItem[0], row(R.id.listview_information_layout_title_desc, "我的评论",
                R.id.listview_information_layout_link, DETAIL + "102")),
                POQDSubscribeWebViewActivity.class, "url", DETAIL + "102", "titlename", "新闻");
        // An item of this list has one text, expected as both share title and content.
        assertShare("我的评论", "我的评论", "http://app.newsportal.example/m/posts.ashx?action=detail&id=102", "");

        // The second message item is expected to mark the opened page with collect "1".
        assertOpened(tap(POQDConstant.POQDMyListMessageItem[1], row(R.id.listview_local_item_urlLink, DETAIL + "103")),
                POQDSubscribeWebViewActivity.class, "url", DETAIL + "103", "collect", "1");
    }

    @Test
    public void myInformationItems() throws Exception {
        ListView list = new ListView(host);
        list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1,
                POQDConstant.POQDMyListMessageItem));
        new POQDListViewSetOnItemClickListener(host, list, "activity_user_layout_listview");
        // Screens for positions 0 to 4 of the information list. The null at 2 skips the cache
        // entry, which starts no screen and is checked at the end.
        Class<?>[] screens = {POQDMyInformationActivity.class, LoginActivity.class, null, POQDFeedBackActivity.class,
                POQDSubscribeWebViewActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                // A blank View serves as the row, so these items are told apart by position alone.
                list.performItemClick(new View(host), i, i);
                assertOpened(shadowOf(host).getNextStartedActivity(), screens[i]);
            }
        }
        // The loop checked only position 4's screen and consumed its Intent, so it is tapped again
        // here to check its extras.
        list.performItemClick(new View(host), 4, 4);
        assertOpened(shadowOf(host).getNextStartedActivity(), POQDSubscribeWebViewActivity.class,
                "url", POQDConstant.POQDMyMessageUrlString, "titlename", "我的消息", "share", "false");

        // With a user id set, the same position 1 is expected to open the collection screen
        // instead of login.
        POQDConstant.LoginUserID = "7";
        list.performItemClick(new View(host), 1, 1);
        assertOpened(shadowOf(host).getNextStartedActivity(), POQDMyCollectionActivity.class);

        File cache = new File(Environment.getExternalStorageDirectory(), "今日徐州/images");
        cache.mkdirs();
        // A file in the images folder gives the clear something to delete.
        new File(cache, "a.jpg").createNewFile();
        list.performItemClick(new View(host), 2, 2);
        // The whole parent folder, not just images, must be gone after the clear, with a toast
        // confirming it.
        assertFalse(cache.getParentFile().exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }
}

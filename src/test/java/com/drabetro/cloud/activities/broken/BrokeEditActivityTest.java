/*
 * Robolectric tests for the report composer. Each test signs a member in through AccountUtils and
 * launches the composer with three report menus. It then fills in the title, text and spinner and
 * attaches media by feeding activity results under the composer's request codes. After confirming
 * the send, it reads what the stub server stored under its "reports" and "uploads" state. Reports
 * are found by their title and joined to stored files through each attachment's data id. The class
 * registers itself on EventBus to collect ContentEditEnum posts, and a TemporaryFolder supplies
 * the image files.
 */
package com.drabetro.cloud.activities.broken;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.draveza.activity.R;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BrokeEditActivityTest {
    /**
     * The first entry has id "0"; spinner position 0 is later sent as catid 11, so that entry is
     * not among the choices.
     */
    private static final String MENU = "{\"list\":[{\"id\":\"0\",\"name\":\"全部\"},"
            + "{\"id\":\"11\",\"name\":\"交通\"},{\"id\":\"12\",\"name\":\"城建\"}]}";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StubServer server;
    private BrokeEditActivity activity;
    /**
     * Filled by onEvent; this greenrobot EventBus finds subscriber methods by the name onEvent, so
     * registering in setUp is all it takes.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted up front, so the camera choice in the attach dialog leads
        // straight to the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A connected Wi-Fi network is reported as active, so the composer sees a network when it
        // sends.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        TestServer.settle();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ContentEditEnum event) {
        events.add(event);
    }

    /** Signs the member in and opens the composer with the report menus, as its caller does. */
    private void launch(String memberid, String mobile) {
        // A null mobile is concatenated as the literal null, so launch("1001", null) builds
        // {"memberid":"1001","mobile":null} and the account has no mobile, which the bind test
        // relies on.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"memberid\":\"" + memberid + "\",\"mobile\":" + (mobile == null ? null : "\"" + mobile + "\"") + "}",
                AccountEntity.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokeEditActivity.class);
        intent.putExtra("menuEntity", new Gson().fromJson(MENU, BrokeMenuEntity.class));
        intent.putExtra("pos", 0);
        // Each call replaces the activity field, so after a second launch every view lookup hits
        // the new screen.
        activity = Robolectric.buildActivity(BrokeEditActivity.class, intent).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void idle() {
        // Spinner selection callbacks are posted to the main looper, so running it is what lets
        // the send button react to the chosen menu item.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title, text and the menu item at spinner position 0 ("交通", id 11). */
    private void fill(String title, String text) {
        ((EditText) view(R.id.newsbrokeedit_title)).setText(title);
        ((EditText) view(R.id.newsbrokeedit_content)).setText(text);
        ((Spinner) view(R.id.broke_spnnier)).setSelection(0);
        idle();
    }

    private File png(String name) throws Exception {
        File file = temp.newFile(name);
        writePng(file);
        return file;
    }

    private static void writePng(File file) throws Exception {
        // A 4 by 4 red bitmap gives a small but non-empty PNG, unlike the zero-byte file the retry
        // test uses.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ArrayList<BrokeMediaIndex> media(int type, File... files) {
        ArrayList<BrokeMediaIndex> list = new ArrayList<>();
        for (File file : files) {
            // The type code is passed through as given; these tests use 2 for photos, 3 for the
            // .amr file and 4 for the .mp4 file.
            list.add(new BrokeMediaIndex(type, file.getPath()));
        }
        return list;
    }

    /** The gallery's or preview's answer (104): the selected photos and the media list. */
    private static Intent photos(ArrayList<BrokeMediaIndex> mediaList, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // The selected paths and the media list are separate extras; the preview test returns a
        // shortened list and one path to drop a photo.
        return new Intent().putStringArrayListExtra("selectPhotos", paths)
                .putParcelableArrayListExtra("mediaList", mediaList);
    }

    private void result(int requestCode, Intent data) {
        // Calls onActivityResult directly with RESULT_OK, so no started intent has to match,
        // unlike receiveResult in the first test.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    private ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static AlertDialog dialog() {
        // Null when no alert dialog has been shown in this test, which the refusal checks assert.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click may only post work, so the main looper is run before the test looks at the
        // outcome.
        idle();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> report(String title) {
        // The stub keeps stored reports in one list under this key, and the key is absent until
        // the first report arrives.
        List<Map<String, Object>> reports = (List<Map<String, Object>>) server.state.get("reports");
        if (reports != null) {
            for (Map<String, Object> report : reports) {
                // Returns the first match, so each test sends under its own title.
                if (title.equals(report.get("title"))) {
                    return report;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> uploads() {
        Object uploads = server.state.get("uploads");
        // An empty map before any upload lets callers take a baseline size.
        return uploads == null ? new HashMap<>() : (Map<String, Map<String, Object>>) uploads;
    }

    /** The stored file of each attachment of the report. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> files(Map<String, Object> report) {
        Map<String, Map<String, Object>> uploads = uploads();
        List<Map<String, Object>> files = new ArrayList<>();
        for (Object attachment : (List<Object>) report.get("attachments")) {
            Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) attachment).get("data");
            // Each attachment's data id keys its stored upload, and the list keeps the attachment
            // order; an id with no stored upload gives a null entry.
            files.add(uploads.get(data.get("id")));
        }
        return files;
    }

    @Test
    public void reportComposer() throws Exception {
        launch("1001", "13800000000");
        fill("路面塌陷", "中山路口路面塌陷");
        view(R.id.newsbrokeedit_type).performClick();
        // Item 0 of the visibility dialog is the public choice, later stored as ispublic "1".
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("公开", ((TextView) view(R.id.newsbrokeedit_type)).getText().toString());

        File photo = png("photo.png");
        view(R.id.newsbrokeedit_image).performClick();
        // Item 1 of the attach dialog opens the gallery; item 0 is the camera, as the next test
        // shows.
        shadowOf(dialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = started();
        assertEquals(PicGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(104, gallery.requestCode);
        // receiveResult answers the intent the gallery was started with, so the result arrives
        // under request code 104.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, photos(media(2, photo), photo));
        assertEquals(1, ((ViewGroup) view(R.id.newsbrokeedit_image_layout1)).getChildCount());

        view(R.id.newsbrokeedit_send).performClick();
        assertEquals("确定发送吗？", shadowOf(dialog()).getMessage().toString());
        confirm();
        // The test waits until the composer has both finished and started the detail screen, since
        // upload and report complete later.
        TestServer.await(() -> activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null);

        Map<String, Object> report = report("路面塌陷");
        assertEquals("中山路口路面塌陷", report.get("content"));
        assertEquals("1001", report.get("memberid"));
        // Spinner position 0 was sent as catid 11.
        assertEquals("11", report.get("catid"));
        assertEquals("1", report.get("ispublic"));
        List<Map<String, Object>> files = files(report);
        assertEquals(1, files.size());
        assertEquals("image", files.get(0).get("type"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) files.get(0).get("bytes"));
        // Any shown dialog whose progress message reached 100% counts, since the progress dialog
        // may already be dismissed by now.
        boolean progressShown = false;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.horizontal_progress_message);
            progressShown |= message != null && "已上传100%".equals(message.getText().toString());
        }
        assertTrue(progressShown);
        // Exactly one BROKE_ADD post and no other event.
        assertEquals(Arrays.asList(ContentEditEnum.BROKE_ADD), events);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrokeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(report.get("reportid"), ((BrokeItem) detail.getSerializableExtra("entity")).getReportid());
    }

    @Test
    public void titleCounterShowsWhatIsLeftAndSendRefusesMoreThan36() {
        launch("1001", "13800000000");
        TextView counter = view(R.id.newsbrokeedit_titlesize);
        // The counter shows how many of the 36 title characters are left.
        assertEquals("36", counter.getText().toString());
        assertEquals(View.GONE, view(R.id.broke_edit_clean).getVisibility());

        fill("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十", "正文");
        // 30 characters typed, so 36 minus 30 leaves 6, shown in green.
        assertEquals("6", counter.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_04be02), counter.getCurrentTextColor());
        assertEquals(View.VISIBLE, view(R.id.broke_edit_clean).getVisibility());

        String tooLong = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        ((EditText) view(R.id.newsbrokeedit_title)).setText(tooLong);
        // 40 characters is 4 over the limit; the counter shows 4 and turns red to mark the
        // overrun.
        assertEquals("4", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        view(R.id.newsbrokeedit_send).performClick();
        assertEquals("标题不能超过36个字", ShadowToast.getTextOfLatestToast());
        // The refusal is a toast only; no confirm dialog appears.
        assertNull(dialog());

        // The clean button empties the title, resets the counter to 36 and hides itself again.
        view(R.id.broke_edit_clean).performClick();
        assertEquals("", ((EditText) view(R.id.newsbrokeedit_title)).getText().toString());
        assertEquals("36", counter.getText().toString());
        assertEquals(View.GONE, view(R.id.broke_edit_clean).getVisibility());
    }

    @Test
    public void sendNeedsAMenuItemATitleAndTextOrMedia() {
        launch("1001", "13800000000");
        View send = view(R.id.newsbrokeedit_send);
        // Disabled with nothing entered.
        assertFalse(send.isEnabled());
        ((EditText) view(R.id.newsbrokeedit_title)).setText("标题");
        ((EditText) view(R.id.newsbrokeedit_content)).setText("正文");
        // Title and text are not enough while no menu item has been selected.
        assertFalse(send.isEnabled());
        ((Spinner) view(R.id.broke_spnnier)).setSelection(1);
        idle();
        // After the looper runs the selection callback, title, text and menu item are all present.
        assertTrue(send.isEnabled());
        ((EditText) view(R.id.newsbrokeedit_content)).setText("");
        // Clearing the text disables sending again while no media is attached.
        assertFalse(send.isEnabled());
        view(R.id.newsbrokeedit_image).performClick();
        shadowOf(dialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(103, camera.requestCode);
        // The camera answer carries no data, yet the composer adds one thumbnail, and that media
        // alone re-enables sending without text.
        result(103, null);
        assertEquals(1, ((ViewGroup) view(R.id.newsbrokeedit_image_layout1)).getChildCount());
        assertTrue(send.isEnabled());
        ((EditText) view(R.id.newsbrokeedit_title)).setText("   ");
        // A title of spaces only counts as empty.
        assertFalse(send.isEnabled());

        // opened without its menus, no item can be chosen
        activity = Robolectric.buildActivity(BrokeEditActivity.class).setup().get();
        ((EditText) view(R.id.newsbrokeedit_title)).setText("标题");
        ((EditText) view(R.id.newsbrokeedit_content)).setText("正文");
        assertFalse(view(R.id.newsbrokeedit_send).isEnabled());
    }

    @Test
    public void blacklistedMemberIsRefused() {
        // Member 2002 is the one the stub server answers as blacklisted.
        launch("2002", "13800000000");
        fill("黑名单爆料", "正文");
        // The blacklist answer comes some time after the launch: send until it is in.
        TestServer.await(() -> {
            // Each poll clicks send again, so a click after the blacklist answer has arrived shows
            // the refusal toast.
            view(R.id.newsbrokeedit_send).performClick();
            return "您已被加入黑名单，不能爆料".equals(ShadowToast.getTextOfLatestToast());
        });
        // No report with this title reaches the server.
        assertNull(report("黑名单爆料"));
    }

    @Test
    public void withoutAMobileSendAsksToBindOne() {
        launch("1001", null);
        fill("绑定手机", "正文");
        view(R.id.newsbrokeedit_send).performClick();
        // With no mobile on the account, send asks the member to bind one instead of asking for
        // confirmation.
        assertEquals("爆料前请先绑定手机号", shadowOf(dialog()).getMessage().toString());
        confirm();
        ShadowActivity.IntentForResult bind = started();
        assertEquals(BoundMobileActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(108, bind.requestCode);
        // The bind screen receives the signed-in account and answers under request code 108.
        assertEquals("1001", ((AccountEntity) bind.intent.getSerializableExtra("accountEntity")).getMemberid());

        result(108, new Intent().putExtra("mobile", "13900000000"));
        // The returned mobile is written into the stored account, so the next send goes to the
        // confirm dialog.
        assertEquals("13900000000", AccountUtils.getAccountEntity(activity).getMobile());
        view(R.id.newsbrokeedit_send).performClick();
        assertEquals("确定发送吗？", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void failedUploadIsRetriedFromTheSameFile() throws Exception {
        launch("1001", "13800000000");
        fill("重试上传", "正文");
        File good = png("good.png");
        // newFile creates a zero-byte file, which the server refuses as the second upload.
        File photo = temp.newFile("empty.png");
        result(104, photos(media(2, good, photo), good, photo));
        // Stored uploads persist across tests in the stub server, so counts are taken relative to
        // this baseline.
        int stored = uploads().size();
        view(R.id.newsbrokeedit_send).performClick();
        confirm();
        // The first file goes up; the server refuses the second, empty one.
        TestServer.await(() -> "第2张图片上传失败".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        // The failure dialog's positive button now continues the upload instead of confirming a
        // send.
        assertEquals("继续上传", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Only the first file was stored, and no report was made.
        assertEquals(stored + 1, uploads().size());
        assertNull(report("重试上传"));

        // Filling the empty file and continuing retries from the same path.
        writePng(photo);
        confirm();
        TestServer.await(() -> report("重试上传") != null && activity.isFinishing());
        // Exactly one more upload after the retry, so the first file was not sent again.
        assertEquals(stored + 2, uploads().size());
        List<Map<String, Object>> files = files(report("重试上传"));
        assertEquals(2, files.size());
        assertArrayEquals(Files.readAllBytes(good.toPath()), (byte[]) files.get(0).get("bytes"));
        // Stored files keep the attachment order: the good photo first, then the retried one.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) files.get(1).get("bytes"));
    }

    @Test
    public void mediaRemovedInTheirScreensLeaveTheReport() throws Exception {
        launch("1001", "13800000000");
        fill("删除附件", "正文");
        File first = png("first.png");
        File second = png("second.png");
        // The audio and video files are never created; only their paths are passed around.
        File audio = new File(temp.getRoot(), "voice.amr");
        File video = new File(temp.getRoot(), "clip.mp4");
        result(104, photos(media(2, first, second), first, second));
        // Request code 102 carries the recording's path and a length of 7.
        result(102, new Intent().putExtra("path", audio.getPath()).putExtra("time", 7));
        ArrayList<BrokeMediaIndex> all = media(2, first, second);
        all.add(new BrokeMediaIndex(3, audio.getPath()));
        all.add(new BrokeMediaIndex(4, video.getPath()));
        ArrayList<VideoUploadActivity.VideoEntity> videos = new ArrayList<>();
        videos.add(new VideoUploadActivity.VideoEntity(video.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The video answer (101) carries its own list plus the full media list of all four
        // attachments.
        result(101, new Intent().putParcelableArrayListExtra("list", videos).putParcelableArrayListExtra("mediaList", all));
        assertEquals(2, ((ViewGroup) view(R.id.newsbrokeedit_image_layout1)).getChildCount());
        assertEquals(1, ((ViewGroup) view(R.id.newsbrokeedit_audio_layout1)).getChildCount());
        assertEquals(1, ((ViewGroup) view(R.id.newsbrokeedit_video_layout)).getChildCount());

        // The audio item has view id 200, and clicking it opens the player with the recording's
        // path and length.
        view(200).performClick();
        ShadowActivity.IntentForResult player = started();
        assertEquals(BrokeAudioActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(audio.getPath(), player.intent.getStringExtra("path"));
        assertEquals(7, player.intent.getIntExtra("time", 0));
        // The player answering 105 with position 0 removes the only recording, so the audio layout
        // is hidden.
        result(105, new Intent().putExtra("position", 0));
        assertEquals(View.GONE, view(R.id.newsbrokeedit_audio_layout1).getVisibility());

        view(100).performClick();
        assertEquals(NewsBrokeVideoActivity.class.getName(), started().intent.getComponent().getClassName());
        // The video screen answering 106 with position 0 likewise removes the only video.
        result(106, new Intent().putExtra("position", 0));
        assertEquals(View.GONE, view(R.id.newsbrokeedit_video_layout).getVisibility());

        view(301).performClick();
        ShadowActivity.IntentForResult preview = started();
        assertEquals(PicPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // View id 301 opens the preview at index 1, the second photo.
        assertEquals(1, preview.intent.getIntExtra("index", 0));
        ArrayList<BrokeMediaIndex> left = preview.intent.getParcelableArrayListExtra("mediaList");
        // With audio and video removed, only the two photos remain in the list passed to the
        // preview.
        assertEquals(2, left.size());
        left.remove(1);
        // Dropping the second entry and returning one path leaves a single photo.
        result(104, photos(left, first));
        assertEquals(1, ((ViewGroup) view(R.id.newsbrokeedit_image_layout1)).getChildCount());

        view(R.id.newsbrokeedit_send).performClick();
        confirm();
        TestServer.await(() -> report("删除附件") != null);
        List<Map<String, Object>> files = files(report("删除附件"));
        // Only the remaining photo is uploaded; the removed photo, the audio and the video are
        // not.
        assertEquals(1, files.size());
        assertArrayEquals(Files.readAllBytes(first.toPath()), (byte[]) files.get(0).get("bytes"));
    }

    @Test
    public void placeComesFromTheLastFixOrTheMap() {
        // A fix of the location stand-in, as the home screen's local news gets it.
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission lets the Tencent locator read the GPS fix simulated below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.25);
        fix.setLongitude(117.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TencentLocationManager locator = TencentLocationManager.getInstance(app);
        List<TencentLocation> fixes = new ArrayList<>();
        TencentLocationListener listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                fixes.add(location);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        locator.requestLocationUpdates(TencentLocationRequest.create(), listener);
        // Waits until the locator has delivered a fix, which the composer then uses for the
        // report; updates are removed right after.
        TestServer.await(() -> !fixes.isEmpty());
        locator.removeUpdates(listener);

        launch("1001", "13800000000");
        fill("定位爆料", "正文");
        view(R.id.newsbrokeedit_send).performClick();
        confirm();
        TestServer.await(() -> report("定位爆料") != null);
        // The coordinates are sent as strings taken from that fix: 117.5 and 34.25.
        assertEquals("117.5", report("定位爆料").get("lng"));
        assertEquals("34.25", report("定位爆料").get("lat"));

        launch("1001", "13800000000");
        view(R.id.newsbrokeedit_location_layout).performClick();
        assertEquals(NewsBrokeMapActivity.class.getName(), started().intent.getComponent().getClassName());
        // The map answers 107 with an empty longitude, a latitude and an address.
        result(107, new Intent().putExtra("lng", "").putExtra("lat", "34.3").putExtra("address", "中山北路"));
        assertEquals("中山北路", ((TextView) view(R.id.newsbrokeedit_location)).getText().toString());
        fill("地图爆料", "正文");
        view(R.id.newsbrokeedit_send).performClick();
        confirm();
        TestServer.await(() -> report("地图爆料") != null);
        // The empty longitude is sent as "0", while the latitude and address pass through
        // unchanged.
        assertEquals("0", report("地图爆料").get("lng"));
        assertEquals("34.3", report("地图爆料").get("lat"));
        assertEquals("中山北路", report("地图爆料").get("address"));
    }
}

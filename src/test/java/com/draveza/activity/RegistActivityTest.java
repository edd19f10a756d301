/*
 * Tests the registration screen against the test server. fill types mail, nickname, password and
 * confirmation, then clicks submit. The tests check the latest toast, whether the screen finishes,
 * and the users map the server keeps in its state. Invalid input is rejected before any request is
 * sent. A successful registration stores the login constants and closes the screen.
 */
package com.draveza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.melnedor.constant.POQDConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    private StubServer server;
    private ActivityController<RegistActivity> controller;
    private RegistActivity activity;

    @Before
    public void setUp() {
        server = TestServer.get();
        // setup() brings the activity to resumed, so its input views exist when fill looks them
        // up.
        controller = Robolectric.buildActivity(RegistActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Uses the password as its own confirmation.
     */
    private void fill(String mail, String name, String pwd) {
        fill(mail, name, pwd, pwd);
    }

    private void fill(String mail, String name, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.FeedbackMailEdit)).setText(mail);
        ((EditText) activity.findViewById(R.id.FeedbackNameEdit)).setText(name);
        ((EditText) activity.findViewById(R.id.FeedbackPwdEdit)).setText(pwd);
        ((EditText) activity.findViewById(R.id.FeedbackPwdSubEdit)).setText(confirm);
        activity.findViewById(R.id.FeedbackButton).performClick();
    }

    /**
     * The state map holds Object values, hence the unchecked cast; the result may be null when no
     * user was registered, which the invalid-input test allows for.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> users() {
        return (Map<String, Object>) server.state.get("users");
    }

    @Test
    public void registration() {
        fill("reader@example.org", "读者", "secret");
        // The screen finishes only after the server accepts the registration, so the test waits on
        // isFinishing.
        TestServer.await(activity::isFinishing);
        assertEquals("恭喜您，注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(users().containsKey("reader@example.org"));
        assertEquals("读者", ((Map<String, String>) users().get("reader@example.org")).get("nickname"));
        // A successful registration copies the mail and password into the static login fields.
        assertEquals("reader@example.org", POQDConstant.LoginUserName);
        assertEquals("secret", POQDConstant.LoginPass);
    }

    @Test
    public void eachInvalidFieldShowsItsMessageAndSendsNothing() {
        // Each row holds mail, nickname, password, confirmation and the expected toast; every row
        // leaves exactly one field wrong, in the order the checks apply.
        String[][] cases = {
                {"", "n", "p", "p", "请填写邮箱！"},
                {"not-a-mail", "n", "p", "p", "邮箱必须为正确的格式！"},
                {"a@example.org", "", "p", "p", "请填写昵称！"},
                {"a@example.org", "n", "", "", "请填写您的密码！"},
                {"a@example.org", "n", "p", "", "请填写确认密码！"},
                {"a@example.org", "n", "p", "q", "两次输入密码不一致！"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No invalid row sent a request: the screen is still open and the mail was never stored.
        assertFalse(activity.isFinishing());
        assertTrue(users() == null || !users().containsKey("a@example.org"));
    }

    @Test
    public void takenMailShowsTheServersMessage() {
        fill("taken@example.org", "一", "p1");
        TestServer.await(activity::isFinishing);
        // A second screen tries the same mail; the toast is reset so the wait sees only the
        // server's answer to this attempt.
        RegistActivity second = Robolectric.buildActivity(RegistActivity.class).setup().get();
        activity = second;
        ShadowToast.reset();
        fill("taken@example.org", "二", "p2");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        // The rejected attempt leaves the first nickname stored.
        assertEquals("一", ((Map<String, String>) users().get("taken@example.org")).get("nickname"));
    }

    @Test
    public void aFailedRequestHidesTheProgressAndSaysSo() {
        // The wait sits inside the unreachable block so the request fails while the server is
        // down; the progress layout is visible as soon as the request is sent.
        TestServer.unreachable(() -> {
            fill("offline@example.org", "离线", "p1");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_process).getVisibility());
            TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertEquals("注册失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ln_process).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backImageClosesTheScreen() {
        // The back image finishes the screen at once, without any request.
        activity.findViewById(R.id.activity_title_layout_backimg).performClick();
        assertTrue(activity.isFinishing());
    }
}

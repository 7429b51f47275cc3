package com.lorlenix.wygamesdk.ball;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.SdkTestSupport.GameActivity;
import com.lorlenix.wygamesdk.SdkTestSupport.Result;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginModelImpl;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.rallator.mnswd.mi.R;
import com.rallator.mnswd.mi.wxapi.WXEntryActivity;
import com.rallator.mnswd.mi.wxapi.WeChatJobsTest;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.lorlenix.wygamesdk.SdkTestSupport.views;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BallJobsTest {

    /**
     * server is this test's SDK server process, account the name used by the last login, and pub
     * an MQTT publisher created on the first push.
     */
    private Process server;
    private GameActivity activity;
    private String account;
    private MqttClient pub;

    @Before
    public void setUp() throws Exception {
        // reset comes first because SDK state is static and a previous test may have logged in.
        SdkTestSupport.reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        int port = SdkTestSupport.freePort();
        // The --mqtt flag passes the broker address to the server script; the broker must already
        // be running there, since push connects to the same address.
        server = SdkTestSupport.startServer(port, "--mqtt", "tcp://127.0.0.1:1883");
        SdkTestSupport.useBaseUrls(port);
    }

    @After
    public void tearDown() throws Exception {
        // Logging out ends the session so the next test starts without one; pub is disconnected
        // only if a test published.
        WyGame.logout();
        server.destroy();
        if (pub != null) {
            pub.disconnect();
        }
    }

    private void init() throws Exception {
        Result<String> result = new Result<>();
        WyGame.init("cp1", "key1", activity, result);
        // Waits up to 20 s of real time for either callback; a failure is not asserted here.
        waitFor(result::done, 20000);
    }

    /** A new account, logged in through the login dialog's presenter. */
    private LoginInfo login() throws Exception {
        init();
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, result);
        // nanoTime makes a new account name on every call, so each login creates a fresh account
        // on the server.
        account = "u" + System.nanoTime();
        // Only onSubscribe is overridden; the test polls getBody until the login answer parses as
        // ResultLoginBody.
        WyObserver<ResponseBody> answer = new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
        };
        new LoginModelImpl().login(account, "pwd123", "1", answer);
        waitFor(() -> answer.getBody(ResultLoginBody.class) != null, 10000);
        ResultLoginBody body = answer.getBody(ResultLoginBody.class);
        // Hands the server's answer to the login dialog's presenter as if the dialog had logged
        // in, with an AccountInfo carrying the new account's id, name, password and token.
        LoginViewDialogFrame.getInstance().presenter.handleLoginResult(new AccountInfo(body.getUser().getId(), account,
                "pwd123", body.getUser().getToken(), "1", "", 0), body);
        LoginViewDialogFrame.getInstance().closeLogin();
        // Runs the main-looper tasks queued by closing the dialog, so views added after login
        // exist before the caller asserts.
        idle(0);
        // This is null if the game's login callback has not fired by now.
        return result.success;
    }

    private void idle(long ms) {
        // idleFor advances the paused looper's clock by ms and runs the tasks that fall due; 0
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Down at fromX, move and up at toX on the ball; equal values make a tap. */
    private void drag(float fromX, float toX) {
        View ball = view(R.id.float_menu_main_ll);
        // All three events use time 0 and y 100, so only x changes; equal fromX and toX give no
        // movement, which the ball treats as a tap.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
        idle(0);
    }

    private boolean push(String topic, String state) {
        try {
            // The publisher connects once and is reused by later pushes.
            if (pub == null) {
                pub = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
                pub.connect();
            }
            // Publishing at QoS 1 without the retain flag loses the message if no subscriber is
            // connected yet. That is why callers republish from inside waitFor until the ball
            // reacts, and why push returns true, so it can sit in the && there.
            pub.publish(topic, state.getBytes(), 1, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return true;
    }

    @Test
    public void ballDocksCollapsesAndTapOpensSidebarOnce() throws Exception {
        login();
        View ball = view(R.id.float_menu_main_ll);
        int hideWidth = activity.getResources().getDimensionPixelSize(R.dimen.float_ball_hide_width);
        // A drag released at x 300 leaves the ball docked at x = 320 - 50 = 270, not at the
        // release point.
        drag(25, 300);
        assertEquals(320 - 50, ball.getX(), 0);
        idle(100);
        int[] screen = new int[2];
        ball.getLocationOnScreen(screen);
        // After 100 ms the ball's vertical centre sits at screen y 100, the touch's y.
        assertEquals(100, screen[1] + ball.getHeight() / 2);
        // Within 8 s the ball narrows to the hide width while keeping its right edge at 320, so x
        // becomes 320 - hideWidth.
        waitFor(() -> ball.getLayoutParams().width == hideWidth, 8000);
        assertEquals(320 - hideWidth, ball.getX(), 0);
        drag(300, 40);
        // A drag released at x 40 docks the ball on the left edge, x 0.
        assertEquals(0, ball.getX(), 0);
        // The first tap opens the sidebar and hides the ball; the second must not add another
        // sidebar.
        drag(25, 25);
        drag(25, 25);
        assertEquals(1, views(activity, FloatBallSidebarFrameLayout.class).size());
        assertEquals(GONE, views(activity, FloatingMagnetView.class).get(0).getVisibility());
    }

    @Test
    public void redDotSwitchesSidesAndShowOnceClearsOnTap() throws Exception {
        LoginInfo info = login();
        // Publishes show_once until the right-side dot appears.
        waitFor(() -> push(info.getUid(), "show_once") && view(R.id.wy_read_right_view).getVisibility() == VISIBLE, 10000);
        drag(25, 300);
        // Once the ball is docked on the right, the dot moves to the left-side view.
        assertEquals(VISIBLE, view(R.id.wy_read_left_view).getVisibility());
        drag(295, 295);
        // A tap on the ball clears a show_once dot.
        assertEquals(INVISIBLE, view(R.id.wy_read_left_view).getVisibility());
        drag(295, 25);
        // After moving back to the left, a plain show lights the right-side dot again.
        waitFor(() -> push(info.getUid(), "show") && view(R.id.wy_read_right_view).getVisibility() == VISIBLE, 10000);
    }

    @Test
    public void sidebarButtonsAndLifecycle() throws Exception {
        login();
        drag(25, 25);
        // The tap opens the sidebar, which shows the logged-in account name.
        assertEquals(account, ((TextView) view(R.id.wy_sidebar_account_tv)).getText().toString());
        View sidebar = views(activity, FloatBallSidebarFrameLayout.class).get(0);
        // onStop hides the sidebar and onResume shows it again; the ball stays hidden while the
        // sidebar is open.
        WyGame.onStop(activity);
        assertEquals(GONE, sidebar.getVisibility());
        WyGame.onResume(activity);
        assertEquals(VISIBLE, sidebar.getVisibility());
        assertEquals(GONE, views(activity, FloatingMagnetView.class).get(0).getVisibility());
        // Closing the sidebar brings the ball back.
        view(R.id.wy_sidebar_close_btn).performClick();
        assertEquals(VISIBLE, views(activity, FloatingMagnetView.class).get(0).getVisibility());
        // Each pair holds a sidebar button and the tag of the fragment it must open.
        for (int[] button : new int[][]{{R.id.wy_sidebar_pwd_btn, 2}, {R.id.wy_sidebar_phone_btn, 3}}) {
            // The one-second idle runs delayed tasks left by the previous close before the ball is
            // tapped again.
            idle(1000);
            drag(25, 25);
            view(button[0]).performClick();
            idle(0);
            assertNotNull(activity.getFragmentManager().findFragmentByTag("" + button[1]));
            LoginViewDialogFrame.getInstance().closeLogin();
            idle(0);
        }
        idle(1000);
        drag(25, 25);
        // With an empty WeChat app id, the button only shows a toast.
        SdkConfig.wxAppId = "";
        view(R.id.wy_sidebar_wx_btn).performClick();
        assertEquals("WeChat is not configured", ShadowToast.getTextOfLatestToast());
        SdkConfig.wxAppId = "wx0000000000000001";
        // With an id set and WeChat installed, the button clears WXEntryActivity.isWxLogin and
        // starts an Activity in the com.tencent.mm package.
        WeChatJobsTest.installWeChat();
        WXEntryActivity.isWxLogin = true;
        view(R.id.wy_sidebar_wx_btn).performClick();
        assertFalse(WXEntryActivity.isWxLogin);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Switching account opens the login fragment tagged "1", removes the ball and clears the
        // session token.
        view(R.id.wy_sidebar_switch_btn).performClick();
        idle(0);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("1"));
        assertTrue(views(activity, FloatingMagnetView.class).isEmpty());
        assertNull(SdkConfig.token);
        // Closing the dialog leaves no login UI open for tearDown.
        LoginViewDialogFrame.getInstance().closeLogin();
    }

    @Test
    public void notificationWidensBallAndKeepsItOpen() throws Exception {
        login();
        // A notification shows its text in a view beside the ball.
        WyGame.floatBallNotification("New gift");
        TextView text = (TextView) view(R.id.float_menu_right_tv);
        assertEquals(VISIBLE, text.getVisibility());
        assertEquals("New gift", text.getText().toString());
        // The expected width is 60 plus the measured text width, e.g. 60 + 80 = 140 for text 80
        // pixels wide.
        int width = 60 + text.getMeasuredWidth();
        assertEquals(width, view(R.id.float_menu_main_ll).getLayoutParams().width);
        // After 3.5 s of real time and 100 ms of looper time, the width is unchanged: the widened
        // ball stays open while the notification shows.
        Thread.sleep(3500);
        idle(100);
        assertEquals(width, view(R.id.float_menu_main_ll).getLayoutParams().width);
    }

    @Test
    public void pushesSetRedDotAndFollowForeground() throws Exception {
        LoginInfo info = login();
        View dot = view(R.id.wy_read_right_view);
        waitFor(() -> push(info.getUid(), "show") && dot.getVisibility() == VISIBLE, 10000);
        // A null push message leaves the dot as it is.
        SdkCallbacks.onPushMessage(null);
        assertEquals(VISIBLE, dot.getVisibility());
        // An empty process list makes ResIdUtils.isAppForeground return false, so onStop treats
        // the app as in the background and stores background_time.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        WyGame.onStop(activity);
        assertFalse(PrefsStore.getInstance().getString("background_time").isEmpty());
        Thread.sleep(500);
        // A hide pushed while in the background leaves the dot visible.
        push(info.getUid(), "hide");
        Thread.sleep(500);
        idle(100);
        assertEquals(VISIBLE, dot.getVisibility());
        // onResume stores foreground_time, and after that a hide push does hide the dot.
        WyGame.onResume(activity);
        assertFalse(PrefsStore.getInstance().getString("foreground_time").isEmpty());
        waitFor(() -> push(info.getUid(), "hide") && dot.getVisibility() == INVISIBLE, 10000);
    }

    @Test
    public void exitAsksThenEndsTheGame() {
        int[] exits = {0};
        // exits is an array so the lambda can count how often the exit listener runs.
        WyGame.exit(activity, () -> exits[0]++);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel dismisses the dialog without running the listener.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(0, exits[0]);
        WyGame.exit(activity, () -> exits[0]++);
        // OK runs the listener once, clears WyGame.sOnExitListener, finishes the activity and
        // kills the process; ShadowProcess records the kill rather than ending the test JVM.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, exits[0]);
        assertNull(WyGame.sOnExitListener);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void adViewReportsToServer() throws Exception {
        init();
        WyGame.adView("banner", "home", "s1", "src1", "1");
        // Waits for ReportUtils to log "adView: ok" under the WyGameSdkReport tag.
        waitFor(() -> ShadowLog.getLogsForTag("WyGameSdkReport").stream()
                .anyMatch(log -> log.msg.equals("adView: ok")), 10000);
        // reduce((a, b) -> b) keeps the last matching line, since serverLog also holds lines from
        // earlier tests; get throws if no ad/view POST was logged.
        String sent = SdkTestSupport.serverLog.stream().filter(line -> line.startsWith("POST ad/view")).reduce((a, b) -> b).get();
        for (String value : new String[]{"\"ad_type\":\"banner\"", "\"ad_position\":\"home\"", "\"sys_id\":\"s1\"",
                "\"sys_source\":\"src1\"", "\"type\":\"1\""}) {
            // Each field is checked with contains, so the test does not depend on key order, which
            // the HashMap-built body does not fix.
            assertTrue(sent, sent.contains(value));
        }
    }
}

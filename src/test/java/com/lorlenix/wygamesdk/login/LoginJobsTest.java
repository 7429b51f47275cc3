/*
 * Runs the login dialog end to end. Each test inits against a local server, with optional flags,
 * and calls WyGame.login. It then types into and clicks views of LoginViewDialogFrame, found by
 * resource name. Helpers wait for a view, a toast or the dialog closing instead of sleeping,
 * because server replies arrive asynchronously. The dialog and the SdkConfig session are shared,
 * so tearDown dismisses any dialog left open and stops the server.
 */
package com.lorlenix.wygamesdk.login;

import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.SdkTestSupport.GameActivity;
import com.lorlenix.wygamesdk.SdkTestSupport.Result;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.rallator.mnswd.mi.wxapi.WXEntryActivity;
import com.rallator.mnswd.mi.wxapi.WeChatJobsTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Process server;
    private int port;
    /**
     * The controller is kept so weChatLogin can pause and resume the game activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private final Result<LoginInfo> result = new Result<>();

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // LoginViewDialogFrame is a single shared instance, so a dialog left open by one test is
        // dismissed before the next one starts.
        if (LoginViewDialogFrame.getInstance().isAdded()) {
            LoginViewDialogFrame.getInstance().dismissInstance();
        }
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Flags go to the server process, for example --force-mobile, which changes the actions its
     * login reply carries.
     */
    private void init(String... flags) throws Exception {
        port = SdkTestSupport.freePort();
        server = SdkTestSupport.startServer(port, flags);
        SdkTestSupport.useBaseUrls(port);
        Result<String> init = new Result<>();
        WyGame.init("cp1", "key1", activity, init);
        SdkTestSupport.waitFor(init::done, 20000);
    }

    private View find(String id) {
        View root = LoginViewDialogFrame.getInstance().getView();
        // Returns null while the dialog has no view, so await keeps polling across screen changes.
        return root == null ? null : root.findViewById(ResIdUtils.getResId(id, "id"));
    }

    private View await(String id) throws Exception {
        SdkTestSupport.waitFor(() -> find(id) != null, 20000);
        return find(id);
    }

    private void type(String id, String text) throws Exception {
        ((TextView) await(id)).setText(text);
    }

    private void click(String id) throws Exception {
        await(id).performClick();
    }

    /**
     * Compares only the newest toast, so it returns at once if that same text is already the
     * latest one.
     */
    private void awaitToast(String text) throws Exception {
        SdkTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /**
     * The dialog counts as closed once its view is gone.
     */
    private void awaitClosed() throws Exception {
        SdkTestSupport.waitFor(() -> LoginViewDialogFrame.getInstance().getView() == null, 20000);
    }

    private void login(String account, String pwd) throws Exception {
        type("wy_et_account", account);
        type("wy_et_pwd", pwd);
        click("wy_btn_login");
    }

    private void bindPhone(String phone, boolean wrongCodeFirst) throws Exception {
        type("wy_et_phone", phone);
        click("wy_btn_send_code");
        awaitToast("The code has been sent");
        if (wrongCodeFirst) {
            click("wy_btn_bind");
            awaitToast("wrong code");
        }
        // Reads the SMS code the server issued for this phone from its test endpoint. The regex
        // replaces the whole line with the captured digits after "code".
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + port + "/test/sms?phone=" + phone).openStream())) {
            type("wy_et_code", in.nextLine().replaceAll(".*\"code\": \"(\\d+)\".*", "$1"));
        }
        click("wy_btn_bind");
    }

    @Test
    public void firstLoginThenBindPhoneAndRealName() throws Exception {
        init();
        WyGame.login(activity, result);
        // Clicking login with empty fields gives the toast without waiting on any request.
        click("wy_btn_login");
        assertEquals("Please enter the account and the password", ShadowToast.getTextOfLatestToast());
        login("alice", "pw1234");
        SdkTestSupport.waitFor(result::done, 20000);
        assertEquals(SdkConfig.token, result.success.getToken());
        assertEquals("alice", SdkConfig.account);
        // A successful login adds the floating ball to the game activity.
        assertFalse(SdkTestSupport.views(activity, FloatingMagnetView.class).isEmpty());
        // The optional phone prompt comes up with its skip button visible.
        assertEquals(View.VISIBLE, find("wy_btn_ask_skip").getVisibility());
        click("wy_btn_bind_now");
        bindPhone("13800000001", false);
        // Binding the phone leads on to the optional real-name screen.
        assertEquals(View.VISIBLE, await("wy_btn_real_name_skip").getVisibility());
        type("wy_et_name", "Li Lei");
        type("wy_et_id_number", "12345");
        click("wy_btn_real_name");
        // The server rejects "12345" with a toast, and the second number closes the dialog.
        awaitToast("invalid id number");
        type("wy_et_id_number", "11010519491231002X");
        click("wy_btn_real_name");
        awaitClosed();
    }

    @Test
    public void forcedActionsCanNotBeSkipped() throws Exception {
        // With both actions forced, the skip and no-remind buttons are hidden. A wrong code is
        // tried first to reach the error toast.
        init("--force-mobile", "--force-real-name");
        WyGame.login(activity, result);
        login("bob", "pw1234");
        assertEquals(View.GONE, await("wy_btn_ask_skip").getVisibility());
        assertEquals(View.GONE, find("wy_btn_no_remind").getVisibility());
        click("wy_btn_bind_now");
        bindPhone("13800000002", true);
        assertEquals(View.GONE, await("wy_btn_real_name_skip").getVisibility());
    }

    @Test
    public void autoLoginAfterLogoutChecksStoredToken() throws Exception {
        init();
        WyGame.login(activity, result);
        login("carol", "pw1234");
        SdkTestSupport.waitFor(result::done, 20000);
        SdkCallbacks.cancelLogin();
        // Logout clears token and account and removes the floating ball. The next login then signs
        // in from the stored token with no input, and must give the same uid.
        WyGame.logout();
        assertNull(SdkConfig.token);
        assertNull(SdkConfig.account);
        assertTrue(SdkTestSupport.views(activity, FloatingMagnetView.class).isEmpty());
        Result<LoginInfo> again = new Result<>();
        WyGame.login(activity, again);
        SdkTestSupport.waitFor(again::done, 20000);
        assertEquals(result.success.getUid(), again.success.getUid());
        assertEquals("carol", SdkConfig.account);
    }

    @Test
    public void rejectedTokenShowsStoredAccount() throws Exception {
        init();
        // Stores an account whose token the server rejects, so login opens on the stored-account
        // screen, showing "ghost".
        AccountDao.save("1", "ghost", "pw", "stale", "1", "");
        WyGame.login(activity, result);
        assertEquals("ghost", ((TextView) await("wy_tv_account")).getText().toString());
        click("wy_btn_token_login");
        awaitToast("token expired");
        click("wy_btn_other_account");
        await("wy_et_account");
        // Moving to another account must not answer the game's callback.
        assertFalse(result.done());
    }

    @Test
    public void switchAccountLogsInAgainAndHoldsPhonePromptBack() throws Exception {
        init();
        WyGame.login(activity, result);
        login("dave", "pw1234");
        // no_remind holds back the optional phone prompt, so after switching accounts only the
        // real-name prompt returns.
        click("wy_btn_no_remind");
        click("wy_btn_real_name_skip");
        awaitClosed();
        boolean[] switched = {false};
        WyGame.setSwitchAccountListener(() -> switched[0] = true);
        result.success = null;
        // switchAccount calls the listener, clears the token and reopens the dialog on the token
        // login screen.
        WyGame.switchAccount();
        assertTrue(switched[0]);
        assertNull(SdkConfig.token);
        click("wy_btn_token_login");
        SdkTestSupport.waitFor(result::done, 20000);
        await("wy_btn_real_name");
        assertNull(find("wy_btn_bind_now"));
    }

    @Test
    public void changePasswordAndPhone() throws Exception {
        init();
        WyGame.login(activity, result);
        login("erin", "pw1234");
        SdkTestSupport.waitFor(result::done, 20000);
        SdkCallbacks.cancelLogin();
        // "2" opens the password change screen and "3" the phone screen, as the views used below
        // show.
        LoginViewDialogFrame.getInstance().showDialog(activity, "2");
        type("wy_et_old_pwd", "nope");
        type("wy_et_new_pwd", "pw5678");
        click("wy_btn_change_pwd");
        awaitToast("wrong password");
        type("wy_et_old_pwd", "pw1234");
        click("wy_btn_change_pwd");
        awaitClosed();
        assertEquals("pw5678", new LoginModelImpl().loadAccount().getPwd());
        LoginViewDialogFrame.getInstance().showDialog(activity, "3");
        bindPhone("13800000003", false);
        awaitClosed();
        // After switching accounts, the old password must be rejected.
        WyGame.switchAccount();
        click("wy_btn_other_account");
        login("erin", "pw1234");
        awaitToast("wrong password");
    }

    @Test
    public void weChatLogin() throws Exception {
        init();
        String appId = SdkConfig.wxAppId;
        // An empty wxAppId gives the toast without starting WeChat.
        SdkConfig.wxAppId = "";
        WyGame.login(activity, result);
        click("wy_btn_wx_login");
        assertEquals("WeChat is not configured", ShadowToast.getTextOfLatestToast());
        SdkConfig.wxAppId = appId;
        WeChatJobsTest.installWeChat();
        click("wy_btn_wx_login");
        assertTrue(WXEntryActivity.isWxLogin);
        assertEquals("com.tencent.mm", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode1";
        // WXEntryActivity stores the returned code in PrefsStore and finishes. Resuming the game
        // activity makes the SDK use the code and clear it, which completes the login.
        assertTrue(WeChatJobsTest.answer(resp).isFinishing());
        assertEquals("wxcode1", PrefsStore.getInstance().getString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME));
        controller.pause().resume();
        SdkTestSupport.waitFor(result::done, 20000);
        assertEquals("", PrefsStore.getInstance().getString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME));
        assertEquals(SdkConfig.token, result.success.getToken());
    }
}

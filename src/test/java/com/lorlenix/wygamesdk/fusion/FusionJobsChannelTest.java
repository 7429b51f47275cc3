/*
 * Drives the SDK's public WyGame calls in a channel build and checks what reaches the channel SDK,
 * the local server and the report log. Every test starts from setUp, which resets shared SDK
 * state, drops the cached FusionUtil, starts a fresh server process on a free port, points the
 * base URLs at it and waits for init. Each test therefore begins initialised but not logged in.
 * Callbacks land in Result objects awaited with waitFor. Server traffic is counted from
 * SdkTestSupport.serverLog, and channel calls are read from Robolectric's ShadowLog.
 */
package com.lorlenix.wygamesdk.fusion;

import android.os.Looper;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.SdkTestSupport.GameActivity;
import com.lorlenix.wygamesdk.SdkTestSupport.Result;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs with the game's com.org.MainActivity on the class path: a channel (Xiaomi) package. */
@RunWith(RobolectricTestRunner.class)
public class FusionJobsChannelTest {

    private Process server;
    private int port;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Clearing the static sInstance makes the next getInstance build a new FusionUtil for this
        // test's init, instead of reusing one set up by an earlier test.
        ReflectionHelpers.setStaticField(FusionUtil.class, "sInstance", null);
        // The field is static, so it is set on every run; with this non-zero code the channel's
        // pay answers failure, and the pay test later switches it to 0 for the paid case.
        MiCommplatform.payResultCode = -18003;
        port = SdkTestSupport.freePort();
        // Each test gets its own port, so a server left over from an earlier test cannot answer.
        server = SdkTestSupport.startServer(port);
        SdkTestSupport.useBaseUrls(port);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Result<String> init = new Result<>();
        WyGame.init("cp1", "key1", activity, init);
        // init answers asynchronously, so setUp blocks for up to 20 seconds and the tests can rely
        // on a finished init.
        SdkTestSupport.waitFor(init::done, 20000);
    }

    @After
    public void tearDown() {
        server.destroy();
    }

    /**
     * True when any message under the tag contains the text. Because it matches substrings,
     * "amount=6" would also match "amount=60" or "amount=6.0".
     */
    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Returns the Result whether login succeeded or failed, so callers read success or fail
     * themselves.
     */
    private Result<LoginInfo> login() throws Exception {
        Result<LoginInfo> result = new Result<>();
        WyGame.login(activity, result);
        SdkTestSupport.waitFor(result::done, 10000);
        return result;
    }

    private long requests(String endpoint) {
        // Matches by prefix, so any endpoint whose path starts with the given text is counted too.
        return SdkTestSupport.serverLog.stream().filter(line -> line.startsWith("POST " + endpoint)).count();
    }

    @Test
    public void channelInitAndCreateReachTheChannelSdk() {
        assertTrue(FusionUtil.getInstance().isChannelSdk("3"));
        // setUp's init must already have written its success line to the report log.
        assertTrue(logged("WyGameSdkReport", "Init success:0"));
        WyGame.onCreate(activity);
        // onCreate is passed on to the channel, which logs onUserAgreed under the tag MiStandIn.
        assertTrue(logged("MiStandIn", "onUserAgreed"));
    }

    @Test
    public void channelLoginGoesThroughTheServerOauth() throws Exception {
        Result<LoginInfo> result = login();
        assertEquals(SdkConfig.token, result.success.getToken());
        // The uid comes from the server's own numbering, so only a lower bound is checked.
        assertTrue(Long.parseLong(result.success.getUid()) >= 10001);

        // Points the first base URL at an unknown path on the same server, and sets the switcher
        // to it too. The oauth call then reaches the server but fails, and the server's error text
        // becomes the fail value.
        RetrofitUtils.BaseUrlLists.set(0, "http://127.0.0.1:" + port + "/nope/");
        com.lorlenix.network.http.url.BaseUrlSwitcher.getInstance().setBaseUrl(RetrofitUtils.BaseUrlLists.get(0));
        assertEquals("unknown api", login().fail);
    }

    @Test
    public void payCreatesTheOrderAndAnswersWhatTheChannelSays() throws Exception {
        login();
        Result<String> unpaid = new Result<>();
        // With the non-zero code from setUp, the channel answers failure and its failure text
        // reaches the game's callback.
        WyGame.pay(activity, new PaymentInfo("6.0", "10", "hero", "r1", "s1"), unpaid);
        SdkTestSupport.waitFor(unpaid::done, 10000);
        assertEquals("购买失败", unpaid.fail);
        assertTrue(logged("MiStandIn", "amount=6"));

        MiCommplatform.payResultCode = 0;
        Result<String> paid = new Result<>();
        WyGame.pay(activity, new PaymentInfo("6", "10", "hero", "r1", "s1"), paid);
        SdkTestSupport.waitFor(paid::done, 10000);
        assertEquals("支付成功", paid.success);
    }

    @Test
    public void orderCreationErrorReachesOnlyTheReport() throws Exception {
        Result<String> result = new Result<>();
        // No login happens first, so order creation is refused. The error shows only in the report
        // log, and the callback stays unanswered.
        WyGame.pay(activity, new PaymentInfo("6", "10", "hero", "r1", "s1"), result);
        SdkTestSupport.waitFor(() -> logged("WyGameSdkReport", "pay fail:token expired"), 10000);
        assertFalse(result.done());
    }

    @Test
    public void roleInfoGoesToTheChannelWithTheCurrentActivity() {
        // commitRoleInfo takes no activity, so onResume runs first to record the one it hands to
        // the channel.
        WyGame.onResume(activity);
        WyGame.commitRoleInfo(new RoleInfo("12", "r9", "mage", "s3"));
        // serverName equals serverId here, since RoleInfo is given only the one value "s3".
        assertTrue(logged("MiStandIn", "submitRoleData level=12 roleId=r9 roleName=mage serverId=s3 serverName=s3"));
    }

    @Test
    public void orderCheckPollsThreeTimesWhileUnpaidAndOnceWhenPaid() throws Exception {
        login();
        Result<String> order = new Result<>();
        // fusionSdkPayInit only creates the order; its id arrives as success and is used for the
        // polls below.
        WyGame.fusionSdkPayInit(new PaymentInfo("6", "10", "hero", "r1", "s1"), order);
        SdkTestSupport.waitFor(order::done, 10000);
        // Counting from this baseline ignores order/check requests made before the polling starts.
        long before = requests("order/check");
        OtherUtils.getInstance().checkOrderStateForChannel(order.success);
        SdkTestSupport.waitFor(() -> requests("order/check") == before + 3, 10000);

        // test/paid marks the order as paid on the server, so the next check sees it paid after a
        // single request.
        assertTrue(SdkTestSupport.post(port, "test/paid", "{\"order_id\":\"" + order.success + "\"}").contains("ok"));
        OtherUtils.getInstance().checkOrderStateForChannel(order.success);
        SdkTestSupport.waitFor(() -> requests("order/check") == before + 4, 10000);
        // no further poll once paid, nor a fourth one while unpaid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // idleFor runs delayed main-looper work over three seconds of virtual time. The real sleep
        // lets a request still in flight finish, and the last idle runs its callbacks, so a stray
        // poll would show in the count.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 4, requests("order/check"));
    }

    @Test
    public void channelParametersAndFunctionsAnswerAsWritten() {
        OtherUtils utils = OtherUtils.getInstance();
        // Channel "3" passes with no settings, channel "1" fails with app id "0", channel "2"
        // passes with app id "a", and the unknown channel "9" fails.
        assertTrue(utils.checkFunsionParameter("3"));
        SdkConfig.channel1AppId = "0";
        SdkConfig.channel1AppKey = "k";
        assertFalse(utils.checkFunsionParameter("1"));
        SdkConfig.channel2AppId = "a";
        SdkConfig.channel2AppKey = "k";
        assertTrue(utils.checkFunsionParameter("2"));
        assertFalse(utils.checkFunsionParameter("9"));
        assertTrue(FusionUtil.getInstance().isSupportFunction("fusionLogin"));
        assertFalse(FusionUtil.getInstance().isSupportFunction("fusionOnCreate"));
    }
}

/*
 * Robolectric tests that play WeChat's part for the SDK's sharing, account binding and API
 * registration. setUp resets SDK state and sets two different app ids, so each test can tell which
 * id a request carries. installWeChat registers a fake com.tencent.mm package whose signature
 * comes from the open SDK's own class bytes. answer builds the reply WeChat would send to
 * WXEntryActivity, and sent takes the next activity the app started and checks that it went to
 * WeChat. Tests that expect something to be sent must call installWeChat first.
 */
package com.rallator.mnswd.mi.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat app is not here: these tests play its part (its package, and the answers it sends). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatJobsTest {

    /**
     * Robolectric application that records started activities and broadcasts, which sent() and the
     * registration test read back through shadowOf(app).
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before the assignments below, so the ids every test relies on are always the last
        // values set.
        SdkTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // The two ids differ only in the last digit: registration must carry the one ending in 1,
        // and WxShareHelper's requests carry the one ending in 2.
        SdkConfig.wxAppId = "wx0000000000000001";
        SdkConfig.wxShareAppId = "wx0000000000000002";
    }

    /** Registers the WeChat package with its certificate, which the open SDK checks. */
    public static void installWeChat() throws Exception {
        // The class file is read as raw bytes; if the resource is absent, getResourceAsStream
        // gives null and in.read throws NullPointerException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = WeChatJobsTest.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // ISO-8859-1 maps every byte to exactly one char, so the binary can be scanned as text;
        // the match is the whole run of lowercase hex digits after the fixed prefix, and
        // assertTrue fails the test if none exists.
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(out.toString("ISO-8859-1"));
        assertTrue(cert.find());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signature's String constructor takes hex characters, which is why the matched text goes
        // in as it is.
        wechat.signatures = new Signature[]{new Signature(cert.group())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The intent WeChat sends back to WXEntryActivity with its answer. */
    public static WXEntryActivity answer(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's own fields (code, errCode and so on) into the extras that
        // WXEntryActivity reads.
        resp.toBundle(extras);
        String content = "weixin://resp";
        // The checksum is computed from the same content, SDK version 1 and package put in the
        // extras beside it, so changing one of those extras means changing the checksum call too.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // setup() drives the activity through create, start and resume, so the reply is handled
        // before the activity is returned and callers can check isFinishing at once.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the oldest recorded start, so each call must follow exactly
     * one send; if nothing was started it returns null and getComponent throws.
     */
    private Bundle sent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    @Test
    public void sharingSendsTextPictureAndPageToWeChat() throws Exception {
        installWeChat();
        ShareWxUtils.shareText("hello");
        assertEquals("hello", sent().getString("_wxtextobject_text"));
        // A mutable 400x400 bitmap, which is larger than the 200x200 case below.
        ShareWxUtils.WXsharePic("t", false, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        assertNotNull(sent().getByteArray("_wxobject_thumbdata"));
        // an immutable picture already 200x200 is its own thumbnail
        ShareWxUtils.WXsharePic("t", false, Bitmap.createBitmap(new int[200 * 200], 200, 200, Bitmap.Config.ARGB_8888));
        assertNotNull(sent().getByteArray("_wxobject_thumbdata"));
        ShareWxUtils.shareWeb("https://example.org/p", "title", "desc", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        Bundle web = sent();
        assertEquals("https://example.org/p", web.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("title", web.getString("_wxobject_title"));

        WxShareHelper.sharePic("t", false, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Shows that WxShareHelper addresses its request with wxShareAppId.
        assertEquals("weixin://sendreq?appid=wx0000000000000002", sent().getString("_mmessage_content"));
        WxShareHelper.shareWeb("https://example.org/q", "t2", "d2", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        assertEquals("https://example.org/q", sent().getString("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void withoutWeChatOrAnAppIdNothingIsSent() {
        // No installWeChat here, so the package manager has no com.tencent.mm.
        ShareWxUtils.shareText("hello");
        WxShareHelper.shareWeb("https://example.org/q", "t", "d", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // Even with WeChat still absent, an empty share id makes the toast say "not configured",
        // not "not installed".
        SdkConfig.wxShareAppId = "";
        WxShareHelper.shareWeb("https://example.org/q", "t", "d", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        assertEquals("WeChat is not configured", ShadowToast.getTextOfLatestToast());
        // None of the three calls started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bindSendsTheCodeWithTheSessionAndEveryAnswerClosesTheSidebar() throws Exception {
        int port = SdkTestSupport.freePort();
        Process server = SdkTestSupport.startServer(port);
        try {
            SdkTestSupport.useBaseUrls(port);
            // The login reply's user.token becomes SdkConfig.token, and the bind request logged
            // below must contain it.
            SdkConfig.token = new JSONObject(SdkTestSupport.post(port, "login?type=1",
                    "{\"account\":\"binder\",\"pwd\":\"pwd123\"}")).getJSONObject("user").getString("token");
            WyGame.onResume(Robolectric.buildActivity(SdkTestSupport.GameActivity.class).setup().get());
            FloatingMagnetView.showSidebar("");
            assertTrue(FloatBallSidebarFrameLayout.isOpen);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "bindcode";
            WXEntryActivity entry = answer(resp);
            // The sidebar's closing is polled for up to 10000 ms rather than checked once, because
            // it is expected only after the bind round trip to the local server.
            SdkTestSupport.waitFor(() -> !FloatBallSidebarFrameLayout.isOpen, 10000);
            assertTrue(entry.isFinishing());
            // Proves that one logged request began with "POST wx/bind" and held both the WeChat
            // code and the session token.
            assertTrue(SdkTestSupport.serverLog.stream().anyMatch(line -> line.startsWith("POST wx/bind")
                    && line.contains("bindcode") && line.contains(SdkConfig.token)));

            SendAuth.Resp denied = new SendAuth.Resp();
            // With isWxLogin false, a denied answer still finishes the activity and closes the
            // sidebar.
            denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            FloatingMagnetView.showSidebar("");
            assertTrue(answer(denied).isFinishing());
            assertFalse(FloatBallSidebarFrameLayout.isOpen);
            // a denied WeChat login only finishes
            WXEntryActivity.isWxLogin = true;
            FloatingMagnetView.showSidebar("");
            assertTrue(answer(denied).isFinishing());
            assertFalse(WXEntryActivity.isWxLogin);
            assertTrue(FloatBallSidebarFrameLayout.isOpen);
            // isOpen is static, so the sidebar is removed here to keep it from carrying into other
            // tests.
            FloatingMagnetView.removeSidebar();
        } finally {
            // The server process is destroyed in finally, so a failed assertion does not leave it
            // running on the port.
            server.destroy();
        }
    }

    @Test
    public void wyApiIsRegisteredWithTheConfiguredAppId() throws Exception {
        // The fake WeChat must be installed before getWyApi, or the SDK's checks fail.
        installWeChat();
        assertNotNull(WyGame.getWyApi());
        // The registration broadcast is the first one recorded, and its content carries wxAppId
        // rather than the share id.
        Intent register = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertTrue(register.getStringExtra("_mmessage_content").contains("wx0000000000000001"));
    }
}

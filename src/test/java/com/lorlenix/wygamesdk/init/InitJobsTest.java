/*
 * Exercises WyGame.init against one or more local server processes started with flags. The tests
 * cover config copying, base URL failover, redirects, an H5 splash page and the update download.
 * The server helper records every process, so tearDown can stop them all. Each test chooses its
 * base URL ports with useBaseUrls before calling init, which waits up to 30 seconds for the shared
 * Result.
 */
package com.lorlenix.wygamesdk.init;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.SdkTestSupport.GameActivity;
import com.lorlenix.wygamesdk.SdkTestSupport.Result;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitJobsTest {

    /**
     * A list, because some tests start several servers in one run.
     */
    private final List<Process> servers = new ArrayList<>();
    private GameActivity activity;
    /**
     * Shared by every init in a test. Tests null success before a second init, so the assert after
     * it can only pass on the new answer.
     */
    private final Result<String> result = new Result<>();

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        servers.forEach(Process::destroy);
    }

    /**
     * Starts a server with the given flags on a free port and records the process for tearDown.
     * The returned port serves as a base URL or as a redirect target.
     */
    private int server(String... flags) throws Exception {
        int port = SdkTestSupport.freePort();
        servers.add(SdkTestSupport.startServer(port, flags));
        return port;
    }

    private void init() throws Exception {
        WyGame.init("cp1", "key1", activity, result);
        SdkTestSupport.waitFor(result::done, 30000);
    }

    @Test
    public void initOkCopiesConfigAfterTheOaidRetries() throws Exception {
        // The --mqtt flag makes the server's init reply carry this MQTT URL, which is later
        // checked in SdkConfig.mqttUrl.
        SdkTestSupport.useBaseUrls(server("--mqtt", "tcp://127.0.0.1:1883"));
        WyGame.init("cp1", "key1", activity, result);
        // After 1.4 seconds of looper time, init must still be pending, because the OAID retries
        // hold it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(result.done());
        SdkTestSupport.waitFor(result::done, 20000);
        assertEquals("Init succeeded", result.success);
        // These values come from the server's init reply. The two float image URLs are also saved
        // in PrefsStore under their own keys, so the stored copies must equal the SdkConfig
        // fields.
        assertEquals("wx0000000000000001", SdkConfig.wxAppId);
        assertEquals("1001", WyGame.getWyPackageId());
        assertEquals("1001", WyGame.getWyCampaignId());
        assertEquals("", WyGame.getWyOaid());
        assertEquals("", WyGame.getH5GameUrl());
        assertEquals("tcp://127.0.0.1:1883", SdkConfig.mqttUrl);
        assertTrue(SdkConfig.floatImageUrl.endsWith("/img/wy_iv_float_whale.png"));
        assertEquals(SdkConfig.floatImageUrl, PrefsStore.getInstance().getString("sFloatImageUrl"));
        assertEquals(SdkConfig.floatHideRightImageUrl, PrefsStore.getInstance().getString("sFloatHideRightImageUrl"));
        assertEquals(4, SdkConfig.redDotOffsetY);
    }

    @Test
    public void serverDownRetriesThenSwitchesToTheNextBaseUrl() throws Exception {
        // The first base URL is a free port with nothing listening, so init retries, then moves to
        // the second URL and stores index 1 as base_url_index.
        SdkTestSupport.useBaseUrls(SdkTestSupport.freePort(), server());
        init();
        assertEquals("Init succeeded", result.success);
        assertEquals("1", PrefsStore.getInstance().getString("base_url_index"));
        // the next init starts at the stored index
        result.success = null;
        // The second init starts at the stored index 1, so it succeeds without trying the dead
        // first URL again.
        init();
        assertEquals("Init succeeded", result.success);
    }

    @Test
    public void everyBaseUrlDownFails() throws Exception {
        SdkTestSupport.useBaseUrls(SdkTestSupport.freePort(), SdkTestSupport.freePort());
        // When both URLs fail, the game gets the fixed unreachable message and baseUrlIndex goes
        // back to 0.
        init();
        assertNull(result.success);
        assertEquals("The server can not be reached, please try again later", result.fail);
        assertEquals(0, InitUtil.getsInstance().baseUrlIndex);
    }

    @Test
    public void initErrorGivesTheServersMessage() throws Exception {
        SdkTestSupport.useBaseUrls(server());
        // Appending nope/ to the only base URL makes the server answer with its unknown-api error,
        // which init hands on as the fail text.
        com.lorlenix.wygamesdk.utils.RetrofitUtils.BaseUrlLists.set(0, com.lorlenix.wygamesdk.utils.RetrofitUtils.BaseUrlLists.get(0) + "nope/");
        init();
        assertEquals("unknown api", result.fail);
    }

    @Test
    public void redirectIsFollowedAndItsFailuresEndInFail() throws Exception {
        int target = server();
        int second = server("--redirect", "http://127.0.0.1:" + target + "/init");
        // Builds a chain: the base server redirects to the second server, which redirects to the
        // target. Init must follow both hops, and wyRedirectUrl stores the first hop's location,
        // the second server's URL, not the final target.
        SdkTestSupport.useBaseUrls(server("--redirect", "http://127.0.0.1:" + second + "/init"));
        init();
        assertEquals("Init succeeded", result.success);
        assertEquals("http://127.0.0.1:" + second + "/init", PrefsStore.getInstance().getString("wyRedirectUrl"));

        result.success = null;
        // A redirect to a free port with no server ends in the same unreachable message as when
        // every base URL is down.
        SdkTestSupport.useBaseUrls(server("--redirect", "http://127.0.0.1:" + SdkTestSupport.freePort() + "/init"));
        init();
        assertEquals("The server can not be reached, please try again later", result.fail);
    }

    @Test
    public void h5PageOpensAndItsCloseLinkGivesTheSuccess() throws Exception {
        SdkTestSupport.useBaseUrls(server("--h5", "http://127.0.0.1:1/game.html"));
        WyGame.init("cp1", "key1", activity, result);
        // A one-slot array lets the lambda keep the intent, because getNextStartedActivity removes
        // it from the queue.
        Intent[] started = new Intent[1];
        SdkTestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
        // Init with an H5 URL opens WebGameActivity and holds its answer back until the page is
        // closed.
        assertFalse(result.done());
        WebGameActivity page = Robolectric.buildActivity(WebGameActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = WebGameActivity.getGameView(page);
        assertEquals("http://127.0.0.1:1/game.html", shadowOf(view).getLastLoadedUrl());
        WebGameViewClient client = (WebGameViewClient) shadowOf(view).getWebViewClient();
        // An ordinary https link is left to the WebView. An intent: link is consumed without
        // closing the page. Only the wysdk close_splash link, query included, finishes the page
        // and releases the init success.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.org/next"));
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://evil"));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(view, "wysdk://close_splash?x=1"));
        assertTrue(page.isFinishing());
        assertEquals("Init succeeded", result.success);
    }

    @Test
    public void updateBelowQAsksForStorageFirstAndGoesOnWhenGranted() throws Exception {
        SdkTestSupport.useBaseUrls(server("--update", "http://127.0.0.1:1/wy.apk"));
        // SDK_INT is forced to 28 only while init runs, so the update path asks for storage
        // permission; the finally block sets it back to 35 for later tests.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 28);
        try {
            init();
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Nothing is downloaded before the answer. Passing a granted result with request code 1001
        // then starts the download service with the update URL.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        WyGame.onRequestPermissionsResult(1001, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("http://127.0.0.1:1/wy.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getStringExtra("key_download_url"));
    }

    @Test
    public void updateDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        SdkTestSupport.useBaseUrls(server("--update", "http://127.0.0.1:1/wy.apk"));
        init();
        // At the normal SDK level no storage permission is asked, so the download service starts
        // right after init.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/wy.apk", start.getStringExtra("key_download_url"));

        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        // not restarted by the system with a null intent
        assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is queued asynchronously, so the test waits until the DownloadManager holds
        // one request.
        SdkTestSupport.waitFor(() -> shadowOf(manager).getRequestCount() == 1, 5000);
        // downloadId is read by reflection, so the test can mark exactly that request as finished.
        long id = org.robolectric.util.ReflectionHelpers.getField(service, "downloadId");
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // the manager names the file wy-1.apk, as it does when wy.apk is already there
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "wy-1.apk");
        shadowOf(manager).getRequest(id).setDestinationUri(android.net.Uri.fromFile(apk));
        apk.getParentFile().mkdirs();
        // as on a device, the public Download folder lies in the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        assertTrue(apk.createNewFile());
        // The completion broadcast makes the service look up the finished file and start the
        // installer; idle runs the receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI must use wy-1.apk, the name the manager reports, not the requested
        // wy.apk.
        assertEquals("content://com.rallator.mnswd.mi.fileprovider/download/Download/wy-1.apk", install.getData().toString());
    }
}

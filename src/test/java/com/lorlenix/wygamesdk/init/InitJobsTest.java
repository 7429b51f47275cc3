package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.SdkTestSupport.GameActivity;
import com.lorlenix.wygamesdk.SdkTestSupport.Result;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InitJobsTest {

    private Process server;
    private GameActivity activity;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void initOkCopiesConfigAndAnswersSuccess() throws Exception {
        int port = SdkTestSupport.freePort();
        server = SdkTestSupport.startServer(port, "--mqtt", "tcp://127.0.0.1:1883");
        SdkTestSupport.useBaseUrls(port);
        Result<String> result = new Result<>();
        WyGame.init("cp1", "key1", activity, result);
        SdkTestSupport.waitFor(result::done, 20000);
        assertEquals("Init succeeded", result.success);
        assertEquals("wx0000000000000001", SdkConfig.wxAppId);
        assertEquals("1001", WyGame.getWyPackageId());
        assertEquals("tcp://127.0.0.1:1883", SdkConfig.mqttUrl);
        assertEquals(SdkConfig.floatImageUrl, PrefsStore.getInstance().getString("sFloatImageUrl"));
        assertEquals(4, SdkConfig.redDotOffsetX);
    }

    @Test
    public void initWithServerDownFailsAfterRetries() throws Exception {
        SdkTestSupport.useBaseUrls(SdkTestSupport.freePort());
        Result<String> result = new Result<>();
        WyGame.init("cp1", "key1", activity, result);
        SdkTestSupport.waitFor(result::done, 30000);
        assertNull(result.success);
        assertEquals("The server can not be reached, please try again later", result.fail);
    }
}

/*
 * Helpers for the Robolectric tests. startServer runs the Python SDK server script as a child
 * process and collects its output, post sends raw JSON to it, and useBaseUrls points RetrofitUtils
 * at it. waitFor drives the paused main looper until a condition holds, and reset clears the SDK's
 * static state. Tests call reset, startServer and useBaseUrls in setUp before any SDK call.
 */
package com.lorlenix.wygamesdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the SDK server stand-in as a process, main-looper waiting, static state reset.
 */
public final class SdkTestSupport {

    /** A game's Activity. */
    public static class GameActivity extends Activity {
    }

    /** The views of the given type added over the activity's content or onto its window. */
    public static List<View> views(Activity activity, Class<?> type) {
        // Only direct children of the content frame and of the decor view are checked, so a
        // matching view nested deeper is not returned.
        List<View> list = new ArrayList<>();
        for (ViewGroup parent : new ViewGroup[]{activity.findViewById(android.R.id.content), (ViewGroup) activity.getWindow().getDecorView()}) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (type.isInstance(parent.getChildAt(i))) {
                    list.add(parent.getChildAt(i));
                }
            }
        }
        return list;
    }

    /** Every line the stand-in servers printed (one per request). */
    public static final List<String> serverLog = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static int freePort() throws Exception {
        // Binding to port 0 lets the OS pick a free port; the socket is closed before returning so
        // the server script can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts stubs/server/sdk_server.py on a free port with the given flags; returns the process. */
    public static Process startServer(int port, String... flags) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", "stubs/server/sdk_server.py", "--port", String.valueOf(port)));
        cmd.addAll(Arrays.asList(flags));
        // The script path is relative to user.dir, the test JVM's working directory; stderr is
        // merged into stdout so error output also reaches serverLog.
        Process process = new ProcessBuilder(cmd).directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Blocks until a line starting with "listening" shows the server accepts connections;
        // earlier lines are dropped.
        while ((line = out.readLine()) != null && !line.startsWith("listening")) {
        }
        // A null line means the process closed its output before printing that line.
        assertTrue("server did not start", line != null);
        // The remaining output is drained on a background thread while tests read serverLog, which
        // is why that list is a CopyOnWriteArrayList. It is never cleared, so it keeps lines from
        // every earlier test in the JVM.
        new Thread(() -> {
            try {
                String next;
                while ((next = out.readLine()) != null) {
                    serverLog.add(next);
                }
            } catch (Exception ignored) {
            }
        }).start();
        return process;
    }

    /** A test's own JSON POST to the stand-in server; returns the answer. */
    public static String post(int port, String path, String json) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the written bytes as the body; no
        // Content-Type header is set.
        http.setDoOutput(true);
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
            // \A matches only at the start of input, so next returns the whole answer as one
            // token. An empty answer throws NoSuchElementException, and an HTTP error status
            // throws IOException from getInputStream.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Points the SDK's base URLs at these ports on this machine. */
    public static void useBaseUrls(int... ports) {
        // Replaces the entries in place, so the base URLs follow the order of the ports given.
        RetrofitUtils.BaseUrlLists.clear();
        for (int port : ports) {
            RetrofitUtils.BaseUrlLists.add("http://127.0.0.1:" + port + "/");
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
        // timeoutMs is wall-clock time. Each round advances the looper clock by 100 ms, running
        // any tasks that fall due, then sleeps 20 ms of real time so network threads can progress.
        // The condition is checked first, so one already true returns at once; 10000 ms allows at
        // most about 10000 / 20 = 500 rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Clears the static session and callbacks a previous test left. */
    public static void reset() {
        // All of this is static and survives from one test to the next in the same JVM, so each
        // test clears it before building anything.
        SdkCallbacks.clearCallbacks();
        SdkCallbacks.onDestroy();
        SdkCallbacks.currentActivity = null;
        SdkConfig.token = null;
        SdkConfig.account = null;
        SdkConfig.uid = null;
        SdkConfig.h5GameUrl = null;
        SdkConfig.redirectUrl = null;
        SdkConfig.initCallbackEnabled = false;
        SdkConfig.subscribeAction = false;
        SdkConfig.mqttUrl = null;
        InitUtil.isShowFloatBall = false;
        WyGame.isForeground = true;
    }

    /** Records what a game's IResult receives. */
    public static class Result<T> implements com.lorlenix.wygamesdk.result.IResult<T> {
        /**
         * success and fail stay null until a callback arrives.
         */
        public T success;
        public String fail;

        @Override
        public void onSuccess(T result) {
            success = result;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
        }

        /**
         * An onSuccess(null) leaves done false.
         */
        public boolean done() {
            return success != null || fail != null;
        }
    }
}

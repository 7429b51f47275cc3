/*
 * Runs SDK start-up: init stores the caller's ids and activity, points BaseUrlSwitcher at the
 * saved base URL and sends the init request, whose observer is handed this instance. On success
 * the server config is copied into static SdkConfig fields and a few prefs, an apl report is sent,
 * each "update" action starts a download (asking for storage permission first below Android Q),
 * and then either the H5 page opens or the game's init callback gets success. One shared instance
 * holds the activity, ids and counters, so init must run before any other instance method.
 */
package com.lorlenix.wygamesdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lorlenix.network.http.url.BaseUrlSwitcher;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitActions;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfig;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

/**
 * 初始化流程：请求 init（失败重试、切换地址、跳转），保存配置，检查更新，打开 H5 页面
 */
public class InitUtil {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_STORAGE = 1001;

    /**
     * Volatile so the double-checked locking in getsInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile InitUtil sInstance;

    /**
     * Checked by initOnResume; the floating ball is shown only when this is true and a login token
     * exists.
     */
    public static boolean isShowFloatBall = false;

    /**
     * Index into RetrofitUtils.BaseUrlLists, loaded from the "base_url_index" pref in init;
     * package-private, so classes in this package can read and change it.
     */
    int baseUrlIndex = 0;
    /**
     * Reset to 0 on every init call, so each init starts with a fresh count.
     */
    int currentRetryCount = 0;
    int retryCount = 2;

    private String cpId;
    private String appKey;
    private Activity activity;
    private String pendingUpdateUrl;

    /**
     * Double-checked locking: the unlocked null check skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from both creating one.
     */
    public static InitUtil getsInstance() {
        if (sInstance == null) {
            synchronized (InitUtil.class) {
                if (sInstance == null) {
                    sInstance = new InitUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before the other instance methods, because they use the activity, cpId and appKey
     * saved here.
     */
    public void init(String cpId, String appKey, Activity activity) {
        this.cpId = cpId;
        this.appKey = appKey;
        this.activity = activity;
        String index = PrefsStore.getInstance().getString("base_url_index");
        // An empty or missing pref falls back to 0, the first URL; a stored value must be a
        // decimal string that indexes into BaseUrlLists.
        baseUrlIndex = TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index);
        currentRetryCount = 0;
        // Set before prepareInit so the init request goes to the selected base URL.
        BaseUrlSwitcher.getInstance().setBaseUrl(RetrofitUtils.BaseUrlLists.get(baseUrlIndex));
        prepareInit();
    }

    /**
     * Builds the init body from the saved cpId and appKey; the response goes to an InitObserver
     * holding this instance under the name "init".
     */
    void prepareInit() {
        RetrofitUtils.getInstance().init(RequestBodyFactory.getInstance().createInitBody(cpId, appKey), new InitObserver(this, "init"));
    }

    /**
     * Sends the same init body to SdkConfig.redirectUrl instead of the current base URL.
     */
    void redirectInit() {
        RetrofitUtils.getInstance().redirectInit(SdkConfig.redirectUrl, RequestBodyFactory.getInstance().createInitBody(cpId, appKey),
                new RedirectInitObserver(this, "redirectInit"));
    }

    void saveString(String key, String value) {
        PrefsStore.getInstance().putString(key, value);
    }

    /**
     * Runs only after a successful init response; a null config or server part is skipped, leaving
     * the earlier SdkConfig values in place.
     */
    void onInitSucess(ResultInitBody initBody) {
        ResultInitConfig config = initBody.getConfig();
        if (config != null) {
            SdkConfig.wxAppId = config.getWx_app_id();
            SdkConfig.wxShareAppId = config.getWx_share_app_id();
            SdkConfig.packages = config.getPackages();
            SdkConfig.h5GameUrl = config.getH5_url();
            SdkConfig.floatImageUrl = config.getFloat_image_url();
            SdkConfig.floatHideLeftImageUrl = config.getFloat_hide_left_image_url();
            SdkConfig.floatHideRightImageUrl = config.getFloat_hide_right_image_url();
            SdkConfig.redDotImageUrl = config.getRed_dot_image_url();
            SdkConfig.redDotOffsetX = config.getRed_dot_offset_x();
            SdkConfig.redDotOffsetY = config.getRed_dot_offset_y();
            // Only the three floating-ball image URLs go to prefs; the other config values live in
            // memory only.
            saveString("sFloatImageUrl", SdkConfig.floatImageUrl);
            saveString("sFloatHideLeftImageUrl", SdkConfig.floatHideLeftImageUrl);
            saveString("sFloatHideRightImageUrl", SdkConfig.floatHideRightImageUrl);
        }
        if (initBody.getServer() != null) {
            SdkConfig.mqttUrl = initBody.getServer().getMqtt();
        }
        // The apl report is sent on every init success, before any update action or the H5 page.
        RetrofitUtils.getInstance().sendApl(RequestBodyFactory.getInstance().createAplBody(), new SendAplObserver(this));
        if (initBody.getActions() != null) {
            for (ResultInitActions action : initBody.getActions()) {
                // Every "update" action is handled, so two such actions start two downloads, or
                // keep only the last URL while permission is pending.
                if ("update".equals(action.getType())) {
                    update(action.getUrl());
                }
            }
        }
        // An empty or null h5GameUrl means no H5 page, and success is reported right away.
        if (!TextUtils.isEmpty(SdkConfig.h5GameUrl)) {
            // H5 页面关闭时才回调初始化成功
            SdkConfig.initCallbackEnabled = true;
            activity.startActivity(new Intent(activity, WebGameActivity.class));
        } else if (SdkCallbacks.initCallback != null) {
            SdkCallbacks.initCallback.onSuccess(ResIdUtils.getString(ResIdUtils.getResId("wy_init_success", "string")));
        }
    }

    /**
     * Forwards the failure message to the game's init callback, if one is registered.
     */
    void onInitFailure(String msg) {
        if (SdkCallbacks.initCallback != null) {
            SdkCallbacks.initCallback.onFail(msg);
        }
    }

    /**
     * Android Q 以下需要存储权限才能下载
     */
    private void update(String url) {
        // Permission is needed only below Q; from Q on, and whenever it is already granted, the
        // download starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Kept so the download can start once the user grants permission; the answer comes
            // back to the host Activity's onRequestPermissionsResult, which must hand it to this
            // class.
            pendingUpdateUrl = url;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            startDownload(url);
        }
    }

    /**
     * Sends the URL to DownloadService under the key read from the key_download_url string
     * resource.
     */
    private void startDownload(String url) {
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra(ResIdUtils.getString(ResIdUtils.getResId("key_download_url", "string")), url);
        activity.startService(intent);
    }

    /**
     * Only the first grant result is checked, since only one permission is asked for; if it is
     * denied, pendingUpdateUrl stays set and nothing downloads.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && pendingUpdateUrl != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(pendingUpdateUrl);
            // Cleared after the download starts, so a repeated result does not start the same
            // download again.
            pendingUpdateUrl = null;
        }
    }

    /**
     * Shows the floating ball only when a token is set and isShowFloatBall is true; the sidebar is
     * restored every time.
     */
    public void initOnResume(Activity activity) {
        if (!TextUtils.isEmpty(SdkConfig.token) && isShowFloatBall) {
            SdkCallbacks.showFloatBall(activity);
        }
        FloatingMagnetView.restoreSidebar();
    }

    /**
     * Hides the floating sidebar; restoreSidebar in initOnResume brings it back.
     */
    public void initOnStop() {
        FloatingMagnetView.hideSidebar();
    }
}

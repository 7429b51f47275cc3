/*
 * Static entry point the game calls for SDK work: most methods log through ReportUtils, keep the
 * caller's callback in a public static field and pass the request to SdkCallbacks. Because each
 * callback sits in one shared static, a second call of the same kind replaces the earlier
 * callback. On Android 10 and above, init waits for an OAID, retrying every 500 ms and going ahead
 * anyway on the fourth try. The lifecycle hooks forward to FusionUtil and InitUtil and track
 * foreground state, dropping the MQTT subscription and saving a timestamp when the app goes to the
 * background, then restoring both when it returns.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.rallator.mnswd.mi.wxapi.WXEntryActivity;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.DisplayUtil;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * SDK 对外接口
 */
public class WyGame {

    /**
     * Counts every login call since the class loaded; it only feeds the report text and is never
     * reset here.
     */
    private static int sInvokeLoginTimes = 0;
    public static int sLoginSuccessTimes = 0;

    /**
     * Starts true; onStop recomputes it, and onResume sets it back to true only after running its
     * background-to-foreground steps.
     */
    public static boolean isForeground = true;//判断程序是前台还是后台启动

    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultFusionPay;
    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static OnExitListener sOnExitListener;
    public static IWXAPI iwxapi;
    /**
     * Shared across init calls and reset to 0 only when the fourth attempt goes ahead without an
     * OAID.
     */
    private static int connectTimes = 0;//请求获取oaid次数
    public static SwitchAccountListener sSwitchAccountListener;

    /**
     * 获取微信配置类
     */
    public static IWXAPI getWyApi() {
        // The field set on WyGame takes precedence; the value from WXEntryActivity is used only
        // while the field is null.
        return iwxapi != null ? iwxapi : WXEntryActivity.getWxApi();
    }

    public static String getWyPackageId() {
        ReportUtils.report("getWyPackageId");
        return SdkConfig.packages;

    }

    public static String getWyCampaignId() {
        ReportUtils.report("getWyCampaignId");
        return SdkConfig.packages;
    }

    public static String getWyOaid() {
        return WyApplication.getOaid();
    }

    /**
     * 获取h5配置地址
     */
    public static String getH5GameUrl() {
        return SdkConfig.h5GameUrl;
    }

    public static void fusionSdkPayInit(PaymentInfo info, IResult<String> iResult) {
        // Stored before the hand-off, so the callback is already in place even if SdkCallbacks
        // reports back during this call.
        sIResultFusionPay = iResult;
        SdkCallbacks.fusionSdkPayInit(info);
    }

    /**
     * 聚合SDKtoken
     */
    public static void fusionSdkLogin(String fusionAppId, String gameAppId, String packageId, String channelId,
                                      IResult<LoginInfo> iResult) {
        sIResultFusionSdkLogin = iResult;
        SdkCallbacks.fusionSdkLogin(fusionAppId, gameAppId, packageId, channelId);
    }

    /**
     * 初始化
     */
    public static void init(String cpId, String appKey, @NonNull Activity activity, IResult<String> iResult) {
        // Calls toString on the activity, so a null activity fails here before anything else runs.
        ReportUtils.report("init: " + activity.toString());
        sIResultInit = iResult;
        //Android 10需要oaid回调成功才能继续初始化流程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //测试后台获取不到oaid有Sim无网络oaid可能为空，少数硬件可能为空释因此连接3次之后去请求
            if (WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid())) {
                SdkCallbacks.init(cpId, appKey, activity);
            } else {
                connectTimes++;
                // Example: the first three calls without an OAID leave connectTimes at 1, 2 and 3
                // and each schedules a retry; the fourth call makes it 4, resets it and
                // initialises, so the wait is about 1.5 s at most.
                if (connectTimes > 3) {
                    connectTimes = 0;
                    SdkCallbacks.init(cpId, appKey, activity);
                } else {
                    // A Handler created with no arguments binds to the calling thread's Looper, so
                    // init has to be called on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry passes the same arguments back into init, so it reports
                            // again and stores the same callback again.
                            init(cpId, appKey, activity, iResult);
                        }
                    }, 500);
                }
            }
        } else {
            // Below Android 10 no OAID is awaited.
            SdkCallbacks.init(cpId, appKey, activity);
        }
    }

    /**
     * 支持横竖屏则需要执行重写这里
     */
    public static void onConfigurationChanged(@NonNull Activity activity, Configuration configuration) {
        // Only logs; the new configuration is not applied anywhere here.
        ReportUtils.report("onConfigurationChanged");
    }

    /**
     * 切换账号回调监听
     */
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        ReportUtils.report("setSwitchAccountListener");
        sSwitchAccountListener = listener;
    }

    /**
     * 登录
     */
    public static void login(@NonNull Activity activity, IResult<LoginInfo> iResult) {
        sInvokeLoginTimes++;
        ReportUtils.report("login总次数: " + sInvokeLoginTimes);
        sIResultLoginInfo = iResult;
        SdkCallbacks.login(activity);
    }

    /**
     * 支付
     */
    public static void pay(@NonNull Activity activity, @NonNull PaymentInfo mPaymentInfo, IResult<String> iResult) {
        sIResultPay = iResult;
        SdkCallbacks.pay(activity, mPaymentInfo);
    }

    /**
     * 提交角色信息
     */
    public static void commitRoleInfo(@NonNull RoleInfo info) {
        ReportUtils.report("commitRoleInfo");
        SdkCallbacks.commitRoleInfo(info);
    }

    /**
     * 切换账号，需要游戏自己在切换账号的按钮上添加
     */
    public static void switchAccount() {
        ReportUtils.report("switchAccount");
        SdkCallbacks.switchAccount();
    }


    /**
     * 登出
     */
    public static void logout() {
        ReportUtils.report("logout");
        SdkCallbacks.logout();
    }


    /**
     * 关闭游戏
     */
    public static void exit(@NonNull Activity activity, OnExitListener listener) {
        ReportUtils.report("exit");
        sOnExitListener = listener;
        SdkCallbacks.exit(activity);
    }

    /**
     * 广告曝光
     */
    public static void adView(@NonNull String ad_type, @NonNull String ad_position, @NonNull String sys_id,
                              @NonNull String sys_source, @NonNull String type) {
        ReportUtils.report("adView");
        SdkCallbacks.adView(ad_type, ad_position, sys_id, sys_source, type);
    }

    public static void onStart(@NonNull Activity activity) {
        ReportUtils.report("onStart: ");
    }

    public static void onRestart(@NonNull Activity activity) {
        ReportUtils.report("onRestart: ");
    }

    //聚合SDK
    public static void onCreate(@NonNull Activity activity) {
        ReportUtils.report("onCreate: ");
        FusionUtil.getInstance().fusionOnCreate(activity);
    }

    public static void onResume(@NonNull Activity activity) {
        ReportUtils.report("onResume: ");
        //切换前台
        FusionUtil.getInstance().fusionOnResume(activity);
        // Runs only after onStop found the app in the background: it resubscribes and records the
        // return time in the first slot, the slot onStop leaves empty.
        if (!isForeground) {//由后台到前台
            WyMqttService.getInstance().subUnTopic();
            DisplayUtil.saveTime(String.valueOf(System.currentTimeMillis()),"");
            isForeground = true;
        }
        // Runs on every resume, whether or not the app came back from the background.
        InitUtil.getsInstance().initOnResume(activity);
        SdkCallbacks.onResume(activity);
    }

    public static void onPause(@NonNull Activity activity) {
        ReportUtils.report("onPause: ");
    }

    public static void onStop(@NonNull Activity activity) {
        ReportUtils.report("onStop: ");
        // Recomputed on each stop, so switching between the game's own activities keeps it true
        // and skips the background steps.
        isForeground = ResIdUtils.isAppForeground();
        if (!isForeground) {//保存在未退出游戏时在后台停留时长
            WyMqttService.getInstance().unsub();
            SdkCallbacks.setForeground(true);
            DisplayUtil.saveTime("",String.valueOf(System.currentTimeMillis()));
        }
        // Runs on every stop, even when the app is still in the foreground.
        InitUtil.getsInstance().initOnStop();
    }

    public static void onDestroy(@NonNull Activity activity) {
        ReportUtils.report("onDestroy: ");
        SdkCallbacks.onDestroy();
    }


    /**
     * 悬浮球通知
     */
    public static void floatBallNotification(String message) {
        SdkCallbacks.floatBallNotification(message);
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent) {
        ReportUtils.report("onNewIntent: ");
    }

    public static void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {
        ReportUtils.report("onWindowFocusChanged：" + hasFocus);
    }

    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode, @NonNull int resultCode, @NonNull Intent data) {
        ReportUtils.report("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        ReportUtils.report("onRequestPermissionsResult:requestCode:" + requestCode);
        // The only hook of this group that forwards its arguments; the other result and intent
        // hooks just log.
        InitUtil.getsInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

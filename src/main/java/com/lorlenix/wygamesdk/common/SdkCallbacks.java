/*
 * Static state behind WyGame: the current Activity, the result callbacks and the single float
 * ball. init and login store the callbacks, then hand off to InitUtil, the fusion layer or the
 * login dialog. login wraps the game's listener so that on success the uid is saved, MQTT connects
 * when subscribeAction is on, and the float ball appears before the game is told. The ball is tied
 * to one Activity and is removed on logout, on onDestroy, or when it moves to another Activity.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultBaseBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * WyGame 的实现：保存回调并分发到初始化、登录、渠道与悬浮球
 */
public class SdkCallbacks {

    /**
     * Updated by init, login and onResume; the sidebar and switchAccount open their views on
     * whatever Activity it holds.
     */
    public static Activity currentActivity;
    public static IResult<String> initCallback;
    public static IResult<LoginInfo> loginResult;
    public static IResult<String> payResult;

    /**
     * At most one ball exists; its context is the Activity it was made for, which showFloatBall
     * compares against.
     */
    private static FloatingMagnetView floatBall;
    private static boolean foreground;
    private static boolean clickState;

    private static boolean isChannelPackage() {
        return FusionUtil.getInstance().isChannelSdk(FusionUtil.getInstance().channelNum);
    }

    public static void init(String cpId, String appKey, Activity activity) {
        currentActivity = activity;
        // Copies WyGame.sIResultInit as it is now; replacing that field later does not change
        // initCallback.
        initCallback = WyGame.sIResultInit;
        FusionUtil fusion = FusionUtil.getInstance();
        // Fusion init runs only for a channel package whose parameters pass the check;
        // InitUtil.init runs in every case, after it.
        if (isChannelPackage() && OtherUtils.getInstance().checkFunsionParameter(fusion.channelNum)) {
            fusion.fusionInit(activity, "", fusion.channelNum, fusion.appId, fusion.appKey, "0");
        }
        InitUtil.getsInstance().init(cpId, appKey, activity);
    }

    public static void login(final Activity activity) {
        currentActivity = activity;
        // Rebuilt on every call. Unlike init, it reads WyGame.sIResultLoginInfo when the result
        // arrives, not when login was called.
        loginResult = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                WyGame.sLoginSuccessTimes++;
                SdkConfig.uid = info.getUid();
                if (SdkConfig.subscribeAction) {
                    WyMqttService.getInstance().connect(info.getUid());
                }
                // Channel packages get no SDK float ball, so floatBallNotification then does
                // nothing.
                if (!isChannelPackage()) {
                    // Runs before the game's onSuccess, so a game that posts a float-ball message
                    // from its own callback, as the example does, finds the ball already shown.
                    showFloatBall(currentActivity);
                }
                if (WyGame.sIResultLoginInfo != null) {
                    WyGame.sIResultLoginInfo.onSuccess(info);
                }
            }

            @Override
            public void onFail(String msg) {
                if (WyGame.sIResultLoginInfo != null) {
                    WyGame.sIResultLoginInfo.onFail(msg);
                }
            }
        };
        // Channel packages log in through the fusion layer; all others open the login dialog in
        // mode 0.
        if (isChannelPackage()) {
            FusionUtil.getInstance().fusionLogin(activity);
        } else {
            LoginViewDialogFrame.getInstance().showDialog(activity, "0");
        }
    }

    /**
     * 在 activity 的窗口之上显示悬浮球（已在该 activity 上则不变）
     */
    public static void showFloatBall(Activity activity) {
        // A second call on the same Activity changes nothing. On another Activity the old ball is
        // removed first, so there is never more than one.
        if (floatBall != null && floatBall.getContext() == activity) {
            return;
        }
        removeFloatBall();
        floatBall = new FloatingMagnetView(activity, activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatBall);
        InitUtil.isShowFloatBall = true;
    }

    private static void removeFloatBall() {
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        // Cleared even when the ball was never attached, so the next showFloatBall always builds a
        // new one.
        floatBall = null;
    }

    public static void pay(Activity activity, PaymentInfo info) {
        // Captured like initCallback: later changes to WyGame.sIResultPay do not reach payResult.
        payResult = WyGame.sIResultPay;
        FusionUtil.getInstance().fusionPayAction(activity, info);
    }

    public static void fusionSdkLogin(String src, String appId, String uid, String sessionId) {
        Api.getInstance().fusionLogin(src, appId, uid, sessionId);
    }

    public static void fusionSdkPayInit(PaymentInfo info) {
        Api.getInstance().fusionPay(info);
    }

    public static void commitRoleInfo(RoleInfo info) {
        FusionUtil.getInstance().fusionSendRoleInfo(info);
    }

    /**
     * The game hears of the switch first, then the session is cleared, then the login dialog opens
     * in mode 1 on currentActivity.
     */
    public static void switchAccount() {
        if (WyGame.sSwitchAccountListener != null) {
            WyGame.sSwitchAccountListener.onSwitchAccount();
        }
        logout();
        LoginViewDialogFrame.getInstance().showDialog(currentActivity, "1");
    }

    public static void logout() {
        SdkConfig.token = null;
        SdkConfig.account = null;
        WyMqttService.getInstance().disconnect();
        FloatingMagnetView.removeSidebar();
        removeFloatBall();
        InitUtil.isShowFloatBall = false;
    }

    public static void exit(Activity activity) {
        new CommonDialog(activity, ResIdUtils.getString(ResIdUtils.getResId("wy_exit_game", "string")),
                new ExitDialogListener(activity)).show();
    }

    public static void cancelLogin() {
        LoginViewDialogFrame.getInstance().dismissInstance();
    }

    public static void adView(String adType, String adPosition, String sysId, String sysSource, String type) {
        // super.onNext runs before getBody, so WyObserver handles the body first; the status is
        // only reported, not returned.
        RetrofitUtils.getInstance().adView(RequestBodyFactory.getInstance().createAdViewBody(adType, adPosition, sysId, sysSource, type),
                new WyObserver<ResponseBody>("adView") {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        super.onNext(body);
                        ReportUtils.report("adView: " + getBody(ResultBaseBody.class).getStatus());
                    }
                });
    }

    public static void floatBallNotification(String message) {
        // Silently dropped when no ball exists, as before login or in a channel package.
        if (floatBall != null) {
            floatBall.setNotificationImWithMessage(message);
        }
    }

    public static void onFloatBallShown() {
        // The ball stays hidden while the sidebar is open, whereas onFloatBallHidden hides it in
        // every case.
        if (floatBall != null && !FloatBallSidebarFrameLayout.isOpen) {
            floatBall.setVisibility(View.VISIBLE);
        }
    }

    public static void onFloatBallHidden() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * 推送红点：交给悬浮球
     */
    public static void onPushMessage(String state) {
        if (floatBall != null) {
            floatBall.setNotificationImWithRedView(state);
        }
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Removes the sidebar and the ball; currentActivity is left as it was.
     */
    public static void onDestroy() {
        FloatingMagnetView.removeSidebar();
        removeFloatBall();
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static void setClickState(boolean state) {
        clickState = state;
    }

    /**
     * Nulls both the copies kept here and WyGame's own fields, so no callback fires afterwards;
     * ExitDialogListener calls this only after onExit.
     */
    public static void clearCallbacks() {
        initCallback = null;
        loginResult = null;
        payResult = null;
        WyGame.sIResultInit = null;
        WyGame.sIResultLoginInfo = null;
        WyGame.sIResultPay = null;
        WyGame.sIResultFusionPay = null;
        WyGame.sIResultFusionSdkLogin = null;
        WyGame.sOnExitListener = null;
        WyGame.sSwitchAccountListener = null;
    }
}

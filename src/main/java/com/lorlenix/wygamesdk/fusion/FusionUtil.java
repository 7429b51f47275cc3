/*
 * Adapts the Mi game-center SDK (MiCommplatform) to this SDK's fusion hooks: init, login, pay,
 * role upload and exit. Login runs the channel's own login, then passes its uid and session id to
 * WyGame.fusionSdkLogin. Paying first asks WyGame.fusionSdkPayInit for an order id and only then
 * opens the channel's payment screen with it. The singleton keeps the Context from fusionInit and
 * the Activity from login, which exitGame and fusionSendRoleInfo reuse later, so fusionInit and
 * fusionLogin are expected to run first. Most lifecycle hooks do nothing; only fusionOnCreate
 * forwards the user-agreement signal.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;
import java.util.Map;

/**
 * 融合渠道管理工具类
 */
public class FusionUtil {

    private static final String TAG = "DDDD";

    /* ******************************************************
     * 内部静态实例对象
     * ******************************************************/
    private static volatile FusionUtil sInstance = null;
    // 全局缓存主Activity
    private Activity mainActivity;

    /**
     * OtherUtils.checkFunsionParameter maps channel "3" to the check of this instance's appId and
     * appKey.
     */
    public String channelNum = "3";     // SDK中标识为渠道3 -- >  小米
    private String src = "xiaomi";   // 平台标识为xiaomi

    /**
     * Read by fusionInit and by OtherUtils.checkFunsionParameter; both only test that it is
     * non-empty.
     */
    public String appId = "YOUR_XIAOMI_APP_ID";
    public String appKey = "YOUR_XIAOMI_APP_KEY";

    // 全局缓存Context
    private Context mContext;

    /**
     * Same double-checked locking as the other singletons; the volatile field is what makes it
     * correct.
     */
    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity) {
        // The channel shows its own exit dialog, and the listener receives the player's choice as
        // a code.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001：确认退出
                if (code == 10001) {
                    // The game's exit listener runs first, then the MQTT connection is closed and
                    // tracked activities are finished; the process is killed last, so nothing
                    // after killProcess runs.
                    if (WyGame.sOnExitListener != null) {
                        WyGame.sOnExitListener.onExit();
                    }
                    WyMqttService.getInstance().disconnect();
                    // mContext is set only in fusionInit, so exit relies on init having run.
                    WyActivityManager.getInstance().appExit(mContext);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * 初始化（使用本类中配置的appId与appKey）
     */
    public void fusionInit(
            Context context,
            String src,
            String channelNum,
            String appId,
            String appKey,
            String isDebug) {
        mContext = context;
        // Proceeds only when both configured fields on this instance are non-empty; otherwise the
        // only outcome is a toast and an error log, and the channel SDK stays uninitialized.
        if (!TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey)) {
            MiAppInfo miAppInfo = new MiAppInfo();
            miAppInfo.setAppId(this.appId);      // 开发者应用ID
            miAppInfo.setAppKey(this.appKey);    // 游戏应用key
            MiCommplatform.Init(context, miAppInfo, new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> list, int i) {
                    // Init completion is only reported: the callback's code is turned into text
                    // and not checked.
                    ReportUtils.report("xiaomi3.2.8 Init success:" + i);
                }

                @Override
                public void onMiSplashEnd() {
                }
            });
        } else {
            Toast.makeText(context, "xiaomi3.2.8 init error", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "xiaomi3.2.8 Init error");
        }
    }

    public void fusionLogin() {
    }

    public void fusionLogin(final Activity activity) {
        // Cached so fusionSendRoleInfo can submit role data later without an Activity argument.
        this.mainActivity = activity;
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Only code 0 is handled; every other code is dropped without any callback to the
                // game.
                switch (code) {
                    /** 登录成功 */
                    case 0:
                        String uid = accountInfo.getUid();
                        String sessionId = accountInfo.getSessionId();
                        // An empty uid or session id ends login without a callback, because the
                        // backend exchange needs both.
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionId)) {
                            // 调取SDK方法，使用融合登录接口
                            WyGame.fusionSdkLogin(src, appId, uid, sessionId, new IResult<LoginInfo>() {
                                @Override
                                public void onSuccess(LoginInfo msg) {
                                    ReportUtils.report("登录成功");
                                }

                                @Override
                                public void onFail(String err) {
                                    ReportUtils.report(err);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void fusionOnActivityResult(Activity activity) {
    }

    public void fusionOnConfigurationChanged(Activity activity) {
    }

    public void fusionOnCreate(Activity activity) {
        // Tells the channel SDK the user accepted its agreement, and is meant to be called from
        // the host activity's onCreate.
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    public void fusionOnDestroy(Activity activity) {
    }

    public void fusionOnNewIntent(Activity activity) {
    }

    public void fusionOnPause(Activity activity) {
    }

    public void fusionOnRequestPermissionsResult(Activity activity) {
    }

    public void fusionOnRestart(Activity activity) {
    }

    public void fusionOnResume(Activity activity) {
    }

    public void fusionOnStart(Activity activity) {
    }

    public void fusionOnStop(Activity activity) {
    }

    public void fusionOnWindowFocusChanged(Activity activity) {
    }

    /**
     * 融合支付
     */
    public static String orderAmount = "";

    /**
     * Two-stage payment: the backend order is created first, and the channel payment screen opens
     * only with the returned order id.
     */
    public void fusionPayAction(final Activity activity, final PaymentInfo paymentInfo) {
        WyGame.fusionSdkPayInit(paymentInfo, new IResult<String>() {
            @Override
            public void onSuccess(final String orderId) {
                // The amount string is parsed as a double and truncated toward zero, e.g. "6.99"
                // becomes 6; a non-numeric string throws NumberFormatException inside onSuccess.
                int amount = (int) Double.parseDouble(paymentInfo.getOrderAmount());
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(orderId);   // 订单Id
                // Fixed pass-through text sent to the channel with the order.
                miBuyInfo.setCpUserInfo("wysdk");
                miBuyInfo.setAmount(amount);     // 购买金额

                Bundle mBundle = new Bundle();
                mBundle.putString("balance", "");
                mBundle.putString("vip", "");
                mBundle.putString("lv", paymentInfo.getRoleLevel());
                mBundle.putString("partyName", "");
                mBundle.putString("roleName", paymentInfo.getRoleName());
                mBundle.putString("roleId", paymentInfo.getRoleId());
                // The server id is sent under serverName, and fields with no source are sent as
                // empty strings.
                mBundle.putString("serverName", paymentInfo.getServerId());

                miBuyInfo.setExtraInfo(mBundle);
                MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        // Only the listed codes reach SdkCallbacks.payResult, which must already
                        // be set; any other code produces no result.
                        switch (code) {
                            case 0:
                                SdkCallbacks.payResult.onSuccess("支付成功");
                                break;
                            case -18006:
                                SdkCallbacks.payResult.onFail("操作正在进行中");
                                break;
                            case -18004:
                                SdkCallbacks.payResult.onFail("取消购买");
                                break;
                            case -18003:
                                SdkCallbacks.payResult.onFail("购买失败");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFail(String err) {
                // Order-creation failure is only reported; SdkCallbacks.payResult is not called,
                // so the game gets no pay result here.
                ReportUtils.report("pay fail:" + err);
            }
        });
    }

    public void fusionPayAction(String str) {
    }

    public void fusionRegister(String str) {
    }


    /**
     * 上传角色信息
     */
    public void fusionSendRoleInfo(final RoleInfo roleInfo) {
        RoleData roleData = new RoleData();
        roleData.setLevel(roleInfo.getRoleLev());
        roleData.setRoleId(roleInfo.getRoleId());
        roleData.setRoleName(roleInfo.getRoleName());
        roleData.setServerId(roleInfo.getGameServerId());
        // The same getGameServerId value fills both the server id and the server name.
        roleData.setServerName(roleInfo.getGameServerId());

        // 没有区服
        roleData.setZoneId("");
        roleData.setZoneName("");

        // 全局缓存判空
        if (mainActivity == null) {
            // Falls back to the activity tracked by SdkCallbacks when login has not cached one,
            // and stores it for later calls.
            if (SdkCallbacks.currentActivity != null) {
                mainActivity = SdkCallbacks.currentActivity;
            }
        }
        // With no activity available, the role data is not submitted and nothing is signalled.
        if (mainActivity != null) {
            MiCommplatform.getInstance().submitRoleData(mainActivity, roleData);
        }
    }

    /**
     * 反射判断当前是否为渠道包
     */
    public boolean isChannelSdk(String channelNum) {
        boolean exists = false;
        try {
            // Returns true only when a class with this fixed name can be loaded from the app's
            // packaged code.
            Class.forName("com.org.MainActivity");
            exists = true;
        } catch (ClassNotFoundException e) {
            exists = false;
        }
        return exists;
    }


    /**
     * 反射判断是否有该方法
     */
    public boolean isSupportFunction(String functionName) {
        boolean exists = false;
        try {
            // Looks at public methods only, including inherited ones. A one-argument Map variant
            // is tried first, then a no-argument one. Other signatures, such as
            // fusionPayAction(String) or fusionOnCreate(Activity), therefore count as unsupported.
            getClass().getMethod(functionName, Map.class);
            exists = true;
        } catch (NoSuchMethodException e) {
            try {
                getClass().getMethod(functionName);
                exists = true;
            } catch (NoSuchMethodException e1) {
            }
        }
        return exists;
    }

}

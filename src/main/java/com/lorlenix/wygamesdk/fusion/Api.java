/*
 * Sends channel login and order-creation requests to the SDK backend and turns the JSON replies
 * into callbacks. fusionLogin wraps the channel uid and session id in a ReqLoginOauth body and
 * posts it through RetrofitUtils. On an "ok" reply with a user, it caches the token in
 * SdkConfig.token, sets up message subscription and reports success to SdkCallbacks.loginResult.
 * fusionPay posts a create-order body and hands the server's order id to WyGame.sIResultFusionPay.
 * Failure paths (null parse result, non-ok status, exception, stream error) end in onFail with
 * either the server's errmsg or a localized fallback string.
 */
package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class Api {

    /* ******************************************************
     * 内部静态实例对象
     * ******************************************************/
    private static volatile Api sInstance = null;

    /**
     * Double-checked locking: the volatile field makes the instance written inside the lock
     * visible to threads that read it without locking.
     */
    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * 融合登录
     */
    public void fusionLogin(String src, String appId, String uid, String sessionId) {

        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appId);
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(uid, sessionId);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, src);

        RetrofitUtils retrofitUtils = RetrofitUtils.getInstance();
        // Only the OAuth object carries the channel data; the other positional arguments are
        // passed as empty strings and "0".
        RequestBody requestBody = RequestBodyFactory.getInstance().createLoginBody("", "", "", "0", "", "", "", reqLoginOauth);
        retrofitUtils.login(requestBody, "0", new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {

                try {
                    // Any exception while reading or parsing the body falls to the catch block,
                    // which reports the generic login_fail string.
                    String result = ResponseUtils.readBody(value);
                    ResultLoginBody resultLoginBody = JsonUtils.fromJson(result, ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // getStatus is used as the receiver of equals, so a reply with no status
                        // throws and also ends in the catch block.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            // An ok reply without a user object counts as failure and is reported
                            // with the localized login_fail string, not a server message.
                            if (resultLoginBody.getUser() != null) {
                                LoginInfo loginInfo = new LoginInfo(
                                        resultLoginBody.getUser().getId(),
                                        resultLoginBody.getUser().getToken());
                                // 全局缓存用户令牌
                                SdkConfig.token = resultLoginBody.getUser().getToken();
                                // 处理消息订阅
                                WyMqttService.isSub(resultLoginBody);
                                // 返回登录结果
                                if (SdkCallbacks.loginResult != null) {
                                    // Token caching and subscription run before this callback, so
                                    // the game already sees the token set when onSuccess fires.
                                    SdkCallbacks.loginResult.onSuccess(loginInfo);
                                }
                            } else {
                                // 返回登录失败结果
                                if (SdkCallbacks.loginResult != null) {
                                    SdkCallbacks.loginResult.onFail(ResIdUtils.getString(ResIdUtils.getResId("login_fail", "string")));
                                }
                            }
                        } else {
                            // 返回登录失败结果
                            if (SdkCallbacks.loginResult != null) {
                                // Server-side rejection: the server's errmsg goes to the game and
                                // is also sent to ReportUtils.
                                SdkCallbacks.loginResult.onFail(resultLoginBody.getErrmsg());
                            }
                            ReportUtils.report(resultLoginBody.getErrmsg());
                        }
                    } else {
                        // 返回登录失败结果
                        if (SdkCallbacks.loginResult != null) {
                            // A null parse result is treated like any other failure and gets the
                            // generic text.
                            SdkCallbacks.loginResult.onFail(ResIdUtils.getString(ResIdUtils.getResId("login_fail", "string")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 返回登录失败结果
                    if (SdkCallbacks.loginResult != null) {
                        SdkCallbacks.loginResult.onFail(ResIdUtils.getString(ResIdUtils.getResId("login_fail", "string")));
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors raised by the request stream arrive here instead of onNext and get the
                // same generic message.
                e.printStackTrace();
                // 返回登录失败结果
                if (SdkCallbacks.loginResult != null) {
                    SdkCallbacks.loginResult.onFail(ResIdUtils.getString(ResIdUtils.getResId("login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 融合支付
     */
    public void fusionPay(PaymentInfo paymentInfo) {
        RetrofitUtils retrofitUtils = RetrofitUtils.getInstance();
        RequestBody requestBody = RequestBodyFactory.getInstance().createOrderBody(paymentInfo);
        // Unlike login, these callbacks do not null-check WyGame.sIResultFusionPay, so it must be
        // set before fusionPay is called.
        retrofitUtils.createOrder(requestBody, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    String result = ResponseUtils.readBody(value);
                    ResultCreateOrderBody resultCreateOrderBody = JsonUtils.fromJson(result, ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                            if (resultCreateOrderBody.getOrder() != null) {
                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                    // Only the order id is forwarded; the rest of the order object
                                    // is dropped.
                                    String orderId = resultCreateOrderBody.getOrder().getId();
                                    // 返回订单号
                                    WyGame.sIResultFusionPay.onSuccess(orderId);
                                }
                            } else {
                                // 返回支付初始化失败
                                WyGame.sIResultFusionPay.onFail(ResIdUtils.getString(ResIdUtils.getResId("pay_fail", "string")));
                            }
                        } else {
                            // 返回支付初始化失败
                            ReportUtils.report(resultCreateOrderBody.getErrmsg());
                            // Non-ok status: the server errmsg is reported first and then returned
                            // as the failure text.
                            WyGame.sIResultFusionPay.onFail(resultCreateOrderBody.getErrmsg());
                        }
                    } else {
                        // 返回支付初始化失败
                        WyGame.sIResultFusionPay.onFail(ResIdUtils.getString(ResIdUtils.getResId("pay_fail", "string")));
                    }
                } catch (Exception e) {
                    // Parse or read failures fall back to the localized pay_fail text.
                    e.printStackTrace();
                    // 返回支付初始化失败
                    WyGame.sIResultFusionPay.onFail(ResIdUtils.getString(ResIdUtils.getResId("pay_fail", "string")));
                }
            }

            // Stream errors give the generic pay_fail text; unlike login, the exception is not
            // printed.
            @Override
            public void onError(Throwable e) {
                // 返回支付初始化失败
                WyGame.sIResultFusionPay.onFail(ResIdUtils.getString(ResIdUtils.getResId("pay_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

}

/*
 * Receives WeChat's callbacks for login, account binding and sharing, and routes each result.
 * onCreate hands the launch intent to an IWXAPI, which calls onResp with the outcome. The public
 * static isWxLogin flag, which this class only ever clears, chooses what happens to an auth code:
 * in login mode the code is saved in PrefsStore and the activity closes, otherwise the code is
 * sent to the server by wxBind. Denials, cancels and other errors close the activity, also
 * removing the floating sidebar when not in login mode. getWxApi is a static helper that builds
 * and registers an IWXAPI.
 */
package com.rallator.mnswd.mi.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and used only to dispatch the launch intent.
     */
    private IWXAPI api;
    /**
     * 添加APPID
     */
    private String wxAppId = "";
    /**
     * 添加AppSecret
     */
    private String wxAppSecret = "";
    /**
     * Static, so it outlives a single activity instance. Each branch of onResp that finds it true
     * resets it to false before finishing, so each login attempt has to set it again.
     */
    public static boolean isWxLogin = false;
    /**
     * Used as a PrefsStore key, not a file name: it holds either the raw auth code from login mode
     * or the user info JSON saved by getUserInfo.
     */
    public static String WX_SHAREDPRE_FILE_NAME = "wx_user_info_code";

    /**
     * Creates and registers a new IWXAPI on each call, or returns null when no app id is
     * configured and none is stored in PrefsStore. The false argument turns off the SDK's
     * signature check.
     */
    public static IWXAPI getWxApi() {
        IWXAPI mWxApi = null;
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
            mWxApi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxAppId, false);
            mWxApi.registerApp(SdkConfig.wxAppId);
        } else if (!TextUtils.isEmpty(PrefsStore.getInstance().getString(""))) {
            SdkConfig.wxAppId = PrefsStore.getInstance().getString("");
            mWxApi = WXAPIFactory.createWXAPI(ResIdUtils.getContext(), SdkConfig.wxAppId, false);
            mWxApi.registerApp(SdkConfig.wxAppId);
        }
        return mWxApi;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 隐藏状态栏
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Uses SdkConfig.wxAppId as it is at launch time. handleIntent parses the intent and calls
        // onReq or onResp on this activity; an exception is only printed, and the activity stays
        // open.
        api = WXAPIFactory.createWXAPI(this, SdkConfig.wxAppId, false);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests that WeChat sends to this app are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Removes the floating ball sidebar before closing; WxBindObserver also calls this.
     */
    void finishActivity() {
        FloatingMagnetView.removeSidebar();
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Set before any branching, so every response, failures included, marks WeChat as having
        // answered.
        FloatBallSidebarFrameLayout.isWxResponded = true;
        switch (baseResp.errCode) {
            // Denied, cancelled and unknown error codes are handled the same way: log, then in
            // login mode clear the flag and finish, otherwise also remove the sidebar.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                LogUtils.e("");
                if (isWxLogin) {
                    isWxLogin = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;

            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                LogUtils.e("");
                if (isWxLogin) {
                    isWxLogin = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;
            }
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH: {
                        // The cast holds because the type is COMMAND_SENDAUTH. An empty code falls
                        // through without finishing, so the activity stays open.
                        String code = ((SendAuth.Resp) baseResp).code;
                        if (!TextUtils.isEmpty(code)) {
                            if (isWxLogin) {
                                // In login mode only the raw code is saved; no token exchange
                                // happens here.
                                PrefsStore.getInstance().putString(WX_SHAREDPRE_FILE_NAME, code);
                                isWxLogin = false;
                                finish();
                            } else {
                                // Outside login mode the code becomes a bind request, and the
                                // activity stays open until the observer in wxBind finishes it.
                                wxBind(code);

                            }
                        }
                        break;
                    }
                    // A successful share closes the activity without removing the sidebar. A
                    // success of any other type matches no case and leaves the activity open.
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                        finish();
                        break;
                    }

                }
                break;
            default: {
                LogUtils.e("");
                if (isWxLogin) {
                    isWxLogin = false;
                    finish();
                } else {
                    finishActivity();
                }
                break;
            }
        }
    }

    //绑定微信
    public void wxBind(String code) {
        // Builds the request body from the code and posts it through RetrofitUtils. The inline
        // observer parses the reply as ResultWxBindBody, and each outcome, parse failure included,
        // ends in finishActivity.
        String params = RequestBodyFactory.getInstance().createWxBindBody(code);
        RetrofitUtils.getInstance().wxBind(params, new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        try {
                            final ResultWxBindBody body = JsonUtils.fromJson(ResponseUtils.readBody(response), ResultWxBindBody.class);
                            if (body != null) {
                                // A status equal to the constant only logs; any other status has
                                // its errmsg reported and logged. A null status throws here and is
                                // caught below, and finishActivity still runs.
                                if (body.getStatus().equals("")) {
                                    LogUtils.e("");
                                } else {
                                    ReportUtils.report(body.getErrmsg());
                                    LogUtils.e(body.getErrmsg());
                                }
                            } else {
                                // A null parse result logs the wy_net_work_error string.
                                LogUtils.e(ResIdUtils.getString(ResIdUtils.getResId("wy_net_work_error", "string")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finishActivity();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On a network or stream error onNext is not called, so the error is
                        // reported here and the activity is closed.
                        LogUtils.e("");
                        ReportUtils.report("");
                        finishActivity();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void createProgressDialog() {

    }

    /**
     * Exchanges an auth code for an access token at WeChat's OAuth endpoint, using the wxAppId and
     * wxAppSecret fields, then chains to getUserInfo. The call is asynchronous, and its callbacks
     * run on an OkHttp background thread.
     */
    private void getAccessToken(String code) {
        createProgressDialog();
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("https://api.weixin.qq.com/sns/oauth2/access_token").append("?appid=")
                .append(wxAppId).append("&secret=")
                .append(wxAppSecret).append("&code=")
                .append(code).append("&grant_type=")
                .append("authorization_code");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(sBuffer.toString())
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a report is made: the chain stops and the activity is not
                // finished.
                ReportUtils.report("onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                String accessToke = null;
                String openId = null;
                // openid is read before access_token, so a reply missing openid leaves both null,
                // while a reply missing only access_token keeps the openid. Either way getUserInfo
                // is still called.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    openId = jsonObject.getString("openid");
                    accessToke = jsonObject.getString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserInfo(accessToke, openId);
            }
        });
    }

    private void getUserInfo(String accessToke, final String openId) {
        // Null arguments appear as the text "null" in the query, because string concatenation
        // converts them.
        String spec = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToke + "&openid=" + openId;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(spec)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ReportUtils.report("onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The whole user info JSON is stored under the same key that login mode uses for
                // the raw code. The activity is then finished from the OkHttp thread.
                PrefsStore.getInstance().putString(WX_SHAREDPRE_FILE_NAME, json);
                finish();
            }
        });
    }
}

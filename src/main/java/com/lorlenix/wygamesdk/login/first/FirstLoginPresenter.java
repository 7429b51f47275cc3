/*
 * Handles the first-login actions: an account login after an empty check, a WeChat auth request,
 * and a login with the returned WeChat code. Every login reply goes to a shared Answer, which
 * parses the status and, for the login, fills uid and token before handing the account to the
 * dialog presenter. Answer and string are also used by the other login pages.
 */
package com.lorlenix.wygamesdk.login.first;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.rallator.mnswd.mi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 首次登录：账号密码登录、微信授权登录，成功后交给 LoginPresenterImpl.handleLoginResult
 */
public class FirstLoginPresenter {

    private final FirstLoginModel model;

    /**
     * Links itself into the fragment, so the fragment is usable only after this constructor has
     * run.
     */
    public FirstLoginPresenter(FirstLoginFragment fragment, FirstLoginModel model) {
        this.model = model;
        fragment.presenter = this;
    }

    /**
     * An empty account or password only shows a toast; no request is sent.
     */
    void login(String account, String pwd) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils.show(string("wy_account_pwd_empty"));
            return;
        }
        String type = string("login_type_account");
        model.login(account, pwd, "", type, loginAnswer(account, pwd, type));
    }

    /**
     * Without a WeChat app id from init, only a toast is shown and no auth request is sent.
     */
    void wxLogin() {
        if (TextUtils.isEmpty(SdkConfig.wxAppId)) {
            ToastUtils.show(string("wy_wx_login_parameter_error"));
            return;
        }
        // Set before sendReq so the flag is already in place when the WeChat response comes back.
        WXEntryActivity.isWxLogin = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wy_login";
        WyGame.getWyApi().sendReq(req);
    }

    /**
     * The code arrives through prefs, picked up in FirstLoginFragment.onResume, and is sent with
     * empty account and password.
     */
    void wxCodeLogin(String code) {
        String type = string("login_type_wx");
        model.login("", "", code, type, loginAnswer("", "", type));
    }

    /**
     * 登录应答：成功时带上服务器的 uid、token 交给 handleLoginResult
     */
    public static Answer loginAnswer(String account, String pwd, String loginType) {
        // Starts with empty uid and token and the current time; onOk fills uid and token from the
        // server's user object.
        final AccountInfo accountInfo = new AccountInfo("", account, pwd, "", loginType, "", System.currentTimeMillis());
        return new Answer() {
            @Override
            protected void onOk(ResultLoginBody body) {
                accountInfo.setUid(body.getUser().getId());
                accountInfo.setToken(body.getUser().getToken());
                // The account reaches the dialog's presenter only on status "ok"; errors stop at a
                // toast.
                LoginViewDialogFrame.getInstance().presenter.handleLoginResult(accountInfo, body);
            }
        };
    }

    /**
     * Looks up a string resource by name, so a missing name fails in ResIdUtils rather than at
     * compile time.
     */
    public static String string(String name) {
        return ResIdUtils.getString(ResIdUtils.getResId(name, "string"));
    }

    /**
     * 登录弹框各页面的请求应答：status 为 ok 交给 onOk，否则提示服务器的 errmsg
     */
    public abstract static class Answer extends WyObserver<ResponseBody> {

        /**
         * The Disposable is not stored, so this observer keeps nothing to cancel the request with.
         */
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody value) {
            super.onNext(value);
            // super.onNext must run first, because it reads and stores the body text that getBody
            // parses.
            ResultLoginBody body = getBody(ResultLoginBody.class);
            // Only an exact "ok" status counts as success; any other status shows the server's
            // errmsg.
            if ("ok".equals(body.getStatus())) {
                onOk(body);
            } else {
                ToastUtils.show(body.getErrmsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            // super logs the error; the user then sees a generic network-error toast.
            super.onError(e);
            ToastUtils.show(string("wy_net_work_error"));
        }

        /**
         * Called only for status "ok", with the parsed reply.
         */
        protected abstract void onOk(ResultLoginBody body);
    }
}

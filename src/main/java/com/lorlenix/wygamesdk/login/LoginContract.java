/*
 * Defines the view, presenter and model roles for the login dialog: the view switches between
 * login pages, the presenter routes and handles login results, and the model stores accounts and
 * sends login requests.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 登录弹框的 View / Presenter / Model
 */
public interface LoginContract {

    interface LoginView {
        void setPresenter(LoginPresenter presenter);

        void showFirstLogin();

        void showSwitchAccount(AccountInfo accountInfo);

        /**
         * action is the server's action string, which also decides whether real-name steps follow.
         */
        void showBindPhone(AccountInfo accountInfo, String action);

        /**
         * isForce true means the real-name page offers no skip.
         */
        void showRealName(AccountInfo accountInfo, boolean isForce);

        void showToast(String toast);

        void delayLogin();

        void showChangePwd();

        void showDefaultBindPhone();

        void closeLogin();

        void hideLoading();
    }

    interface LoginPresenter {
        void routeLogin();

        void autoLogin();

        void showAccountChoice();

        void showChangePwd();

        void showBindPhone();

        /**
         * Gets the account, with uid and token filled, together with the parsed server reply after
         * a successful login.
         */
        void handleLoginResult(AccountInfo accountInfo, ResultLoginBody loginBody);
    }

    interface LoginModel {
        void saveAccount(AccountInfo accountInfo);

        /**
         * True when no account has been saved yet.
         */
        boolean hasNoAccounts();

        AccountInfo loadAccount();

        /**
         * The reply is delivered as raw ResponseBody to the given observer.
         */
        void login(String account, String pwd, String type, Observer<ResponseBody> callback);
    }
}

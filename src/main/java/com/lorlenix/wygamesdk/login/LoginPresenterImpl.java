/*
 * Runs the automatic login with a stored account and decides which screen the login dialog shows
 * next. routeLogin picks the first-login screen when no account is stored, and a delayed autoLogin
 * otherwise. autoLogin sends a token-check login, and its observer either calls handleLoginResult
 * or falls back to the switch-account screen. handleLoginResult saves the account, reports the
 * login to the game through SdkCallbacks, then reads the server's actions to choose phone binding,
 * real-name entry or closing. Shared values such as the token go into SdkConfig, which
 * LoginViewDialogFrame.showDefaultBindPhone reads back.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 自动登陆逻辑处理
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * Set by the constructor, which also registers this presenter with the view, so the view holds
     * it before any call.
     */
    LoginContract.LoginView view;
    private LoginContract.LoginModel model;

    public LoginPresenterImpl(LoginContract.LoginView loginView, LoginContract.LoginModel loginModel) {
        view = loginView;
        model = loginModel;
        loginView.setPresenter(this);
    }

    /**
     * The game is notified only if it registered a login callback, and SdkConfig.account is set
     * only in that case too.
     */
    private void onLoginSuccess(AccountInfo accountInfo) {
        if (SdkCallbacks.loginResult != null) {
            SdkConfig.account = accountInfo.getAccount();
            LoginInfo loginInfo = new LoginInfo(
                    accountInfo.getUid(),
                    accountInfo.getToken()
            );
            SdkCallbacks.loginResult.onSuccess(loginInfo);
        }
    }

    /**
     * 根据返回的actions模拟或展示账户等相关界面。
     */
    public final void handleLoginResult(AccountInfo accountInfo, ResultLoginBody loginBody) {
        view.hideLoading();
        // The token from this login replaces the one autoLogin set, and the account is saved
        // before the game is notified.
        SdkConfig.token = accountInfo.getToken();
        model.saveAccount(accountInfo);
        List<ResulLoginActions> actions = loginBody.getActions();
        String loginAction = "";
        String realNameAction = "";
        boolean subscribe;
        // Each action sets at most one value, and a later mobile or real_name action overwrites an
        // earlier one. Types other than subscribe, mobile and real_name are ignored. Example:
        // [mobile with force 1, real_name with force 0] gives loginAction "mobile_must" and
        // realNameAction "real_name".
        if (actions != null && actions.size() > 0) {
            subscribe = false;
            for (ResulLoginActions actionInfo : actions) {
                if (actionInfo.getType().equals("subscribe")) {
                    subscribe = true;
                }
                if (actionInfo.getType().equals("mobile")) {
                    loginAction = "mobile";
                    if (actionInfo.getForce().equals("1")) {
                        loginAction = "mobile_must";
                    }
                } else if (actionInfo.getType().equals("real_name")) {
                    realNameAction = "real_name";
                    if (actionInfo.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    }
                }
            }
            // When both are present they are joined with "&", so the example becomes
            // "mobile_must&real_name". When only one is present, the join yields just that one;
            // when neither is, the result stays empty.
            if (!loginAction.equals("") && !realNameAction.equals("")) {
                loginAction = loginAction + "&" + realNameAction;
            } else {
                if (!(loginAction.equals("") && realNameAction.equals(""))) {
                    loginAction = loginAction + realNameAction;
                }
            }
        } else {
            subscribe = false;
        }
        SdkConfig.subscribeAction = subscribe;
        // The game receives its login result before any binding or real-name screen is shown.
        onLoginSuccess(accountInfo);
        if (!loginAction.equals("")) {
            // Each of the 8 strings the loop can build has its own case, and the default branch
            // only closes.
            switch (loginAction) {
                case "mobile":
                    // 24*60*60*1000 is 86,400,000 ms, one day. Once the player has chosen not to
                    // be reminded, the optional phone prompt returns only after a day has passed
                    // since that choice; before then the dialog closes.
                    if (PrefsStore.getInstance().getBoolean(ResIdUtils.getString(ResIdUtils.getResId("key_no_remind_again", "string")), false)) {
                        long noRemindTime = PrefsStore.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - noRemindTime) >= (24 * 60 * 60 * 1000)) {
                            view.showBindPhone(accountInfo, "mobile");
                        } else {
                            view.closeLogin();
                        }
                    } else {
                        view.showBindPhone(accountInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    view.showBindPhone(accountInfo, "mobile_must");
                    break;
                case "real_name":
                    view.showRealName(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealName(accountInfo, true);
                    break;
                case "mobile&real_name":
                    // Same one-day rule, but while the reminder is muted the player goes straight
                    // to the optional real-name screen instead of closing.
                    if (PrefsStore.getInstance().getBoolean(ResIdUtils.getString(ResIdUtils.getResId("key_no_remind_again", "string")), false)) {
                        long noRemindTime = PrefsStore.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - noRemindTime) >= (24 * 60 * 60 * 1000)) {
                            view.showBindPhone(accountInfo, "mobile&real_name");
                        } else {
                            view.showRealName(accountInfo, false);
                        }
                    } else {
                        view.showBindPhone(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    // Same rule with the forced real-name screen as the fallback. In the two cases
                    // below, where phone binding itself is forced, the reminder setting is not
                    // checked.
                    if (PrefsStore.getInstance().getBoolean(ResIdUtils.getString(ResIdUtils.getResId("key_no_remind_again", "string")), false)) {
                        long noRemindTime = PrefsStore.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - noRemindTime) >= (24 * 60 * 60 * 1000)) {
                            view.showBindPhone(accountInfo, "mobile&real_name_must");
                        } else {
                            view.showRealName(accountInfo, true);
                        }
                    } else {
                        view.showBindPhone(accountInfo, "mobile&real_name_must");
                    }
                    break;
                case "mobile_must&real_name":
                    view.showBindPhone(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showBindPhone(accountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    view.closeLogin();
                    break;
            }
        } else {
            view.closeLogin();
        }
    }

    /**
     * 根据输入的账户信息进行登陆操作
     *
     * @param accountInfo 用于登陆的账户信息
     */
    private void login(AccountInfo accountInfo, String type) {

        // Each failure path hides the loading dialog and returns to the switch-account screen for
        // the same account.
        Observer<ResponseBody> callback = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody nextbody) {
                // Exceptions here, such as a null status, end like a network error.
                try {
                    ResultLoginBody loginResult = JsonUtils.fromJson(ResponseUtils.readBody(nextbody), ResultLoginBody.class);
                    if (loginResult != null) {
                        if (loginResult.getStatus().equals("ok")) {
                            if (loginResult.getUser() != null) {
                                // The account keeps the name and password it was sent with. uid
                                // and token come from the server, and the phone is cleared before
                                // saving.
                                accountInfo.setUid(loginResult.getUser().getId());
                                accountInfo.setToken(loginResult.getUser().getToken());
                                accountInfo.setPhone("");
                                handleLoginResult(accountInfo, loginResult);
                            } else {
                                view.showToast(ResIdUtils.getString(ResIdUtils.getResId("login_fail_please_check_network", "string")));
                                view.hideLoading();
                                view.showSwitchAccount(accountInfo);
                            }
                        } else {
                            // A non-ok status shows the server message and also reports it through
                            // ReportUtils.
                            view.showToast(loginResult.getErrmsg());
                            view.hideLoading();
                            view.showSwitchAccount(accountInfo);
                            ReportUtils.report(loginResult.getErrmsg());
                        }
                    } else {
                        view.showToast(ResIdUtils.getString(ResIdUtils.getResId("login_fail_please_check_network", "string")));
                        view.hideLoading();
                        view.showSwitchAccount(accountInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(ResIdUtils.getString(ResIdUtils.getResId("login_fail_please_check_network", "string")));
                view.hideLoading();
                view.showSwitchAccount(accountInfo);
            }

            @Override
            public void onComplete() {
            }
        };
        model.login(accountInfo.getAccount(), accountInfo.getPwd(), type, callback);
    }

    /**
     * Reached when the dialog opens with type 0.
     */
    @Override
    public void routeLogin() {
        //根据数据库里是否有账户，执行不同的操作。
        if (model.hasNoAccounts()) {//无记录，弹第一个页面
            view.showFirstLogin();
        } else {//有记录，延迟后自动登陆
            view.delayLogin();
        }
    }

    @Override
    public void autoLogin() {
        //获取数据库中的用户信息
        AccountInfo accountInfo = model.loadAccount();
        //自动登陆
        String loginType = ResIdUtils.getString(ResIdUtils.getResId("login_type_check_token", "string"));
        // SdkConfig.token holds the stored token while the check runs, and handleLoginResult
        // overwrites it on success.
        SdkConfig.token = accountInfo.getToken();
        login(accountInfo, loginType);
    }

    /**
     * Reached with type 1; it shows the switch-account screen for the first stored account without
     * logging in.
     */
    @Override
    public void showAccountChoice() {
        //获取数据库中的用户信息
        AccountInfo accountInfo = model.loadAccount();
        //切换账号
        view.showSwitchAccount(accountInfo);
    }

    @Override
    public void showChangePwd() {
        //修改密码
        view.showChangePwd();
    }

    @Override
    public void showBindPhone() {
        view.showDefaultBindPhone();
    }
}

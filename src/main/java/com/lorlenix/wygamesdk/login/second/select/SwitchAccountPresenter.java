/*
 * Logs in again with a saved account by asking the server to check its stored token.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;

/**
 * 用保存的账号登录：校验保存的 token
 */
public class SwitchAccountPresenter {

    private final SwitchAccountModel model;

    /**
     * Links itself into the fragment so the token login button can reach it.
     */
    public SwitchAccountPresenter(SwitchLoggedinAccountFragment fragment, SwitchAccountModel model) {
        this.model = model;
        fragment.presenter = this;
    }

    /**
     * The request uses the check-token type, but the answer keeps the account's original login
     * type, so the account handed to handleLoginResult records how it was first logged in.
     */
    void login(AccountInfo accountInfo) {
        String type = FirstLoginPresenter.string("login_type_check_token");
        // Stored in SdkConfig before the login call is made.
        SdkConfig.token = accountInfo.getToken();
        model.login(accountInfo.getAccount(), accountInfo.getPwd(), type,
                FirstLoginPresenter.loginAnswer(accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getLoginType()));
    }
}

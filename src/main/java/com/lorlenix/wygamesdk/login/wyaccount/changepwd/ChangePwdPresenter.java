/*
 * Sends the change request and, on "ok", writes the new password into the saved account, shows a
 * toast and closes the dialog.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.login.LoginModelImpl;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * 修改密码的应答：成功后本地保存的账号改用新密码
 */
public class ChangePwdPresenter {

    private final ChangePwdModel model;

    /**
     * Links itself into the fragment so its submit button can reach it.
     */
    public ChangePwdPresenter(ChangePwdFragment fragment, ChangePwdModel model) {
        this.model = model;
        fragment.presenter = this;
    }

    void changePwd(String oldPwd, String newPwd) {
        model.changePwd(oldPwd, newPwd, new FirstLoginPresenter.Answer() {
            @Override
            protected void onOk(ResultLoginBody body) {
                // Assumes a saved account exists; loadAccount's result is used without a null
                // check.
                LoginModelImpl loginModel = new LoginModelImpl();
                AccountInfo accountInfo = loginModel.loadAccount();
                // newPwd is the value captured when the request was sent, so the saved password
                // matches what the server accepted.
                accountInfo.setPwd(newPwd);
                loginModel.saveAccount(accountInfo);
                ToastUtils.show(FirstLoginPresenter.string("wy_pwd_changed"));
                LoginViewDialogFrame.getInstance().closeLogin();
            }
        });
    }
}

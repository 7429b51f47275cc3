/*
 * Sends the phone code and bind requests and handles their replies through
 * FirstLoginPresenter.Answer, so failures show the server's errmsg.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * 绑定手机的应答：验证码已发送提示；绑定成功进入下一步
 */
public class BindPhonePresenter {

    private final BindPhoneModel model;

    /**
     * Links itself into the fragment, which calls back into it on each button tap.
     */
    public BindPhonePresenter(BindPhoneFragment fragment, BindPhoneModel model) {
        this.model = model;
        fragment.presenter = this;
    }

    /**
     * On "ok" only a toast is shown; the user then types the code.
     */
    void sendCode(String phone) {
        model.sendCode(phone, new FirstLoginPresenter.Answer() {
            @Override
            protected void onOk(ResultLoginBody body) {
                ToastUtils.show(FirstLoginPresenter.string("wy_code_sent"));
            }
        });
    }

    /**
     * On "ok" the flow moves on as if the user had skipped: real-name page or closing the dialog,
     * chosen from action.
     */
    void bind(String phone, String code, AccountInfo accountInfo, String action) {
        model.bind(phone, code, new FirstLoginPresenter.Answer() {
            @Override
            protected void onOk(ResultLoginBody body) {
                AskBindPhoneFragment.next(accountInfo, action);
            }
        });
    }
}

/*
 * Builds the change-password body and sends it through RetrofitUtils.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 修改密码的请求
 */
public class ChangePwdModel {

    /**
     * The reply goes to the given observer as raw ResponseBody.
     */
    void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().changePwd(RequestBodyFactory.getInstance().createChangePwdBody(oldPwd, newPwd), callback);
    }
}

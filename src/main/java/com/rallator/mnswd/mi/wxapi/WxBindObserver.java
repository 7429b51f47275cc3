/*
 * Handles the server reply to a WeChat bind request made for a WXEntryActivity and shows the
 * outcome in a toast. handleResponse passes the body to the WyObserver superclass, reads it back
 * through getBody as ResultWxBindBody, and shows a success string, the server errmsg, or a network
 * error. Every path, errors included, ends with the activity's finishActivity.
 */
package com.rallator.mnswd.mi.wxapi;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class WxBindObserver extends WyObserver<ResponseBody> {
    final WXEntryActivity activity;

    WxBindObserver(final WXEntryActivity activity) {
        this.activity = activity;
    }

    public void onSubscribe(final Disposable disposable) {
    }

    @Override
    public void onError(final Throwable throwable) {
        super.onError(throwable);
        ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_wx_bind_error", "string")));
        LogUtils.e("");
        activity.finishActivity();
    }

    @Override
    public void onNext(final ResponseBody responseBody) {
        handleResponse(responseBody);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }


    public void handleResponse(ResponseBody responseBody) {
        // The superclass receives the body before getBody is read.
        super.onNext(responseBody);
        try {
            final ResultWxBindBody body = getBody(ResultWxBindBody.class);
            String msg;
            if (body != null) {
                // A null status throws and falls into the catch, which shows the bind error toast
                // instead.
                if (body.getStatus().equals("")) {
                    msg = ResIdUtils.getString(ResIdUtils.getResId("wy_wx_bind_success", "string"));
                } else {
                    LogUtils.e(body.getErrmsg());
                    msg = body.getErrmsg();
                }
            } else {
                msg = ResIdUtils.getString(ResIdUtils.getResId("wy_net_work_error", "string"));
            }
            ToastUtils.show(msg);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_wx_bind_error", "string")));
        }
        activity.finishActivity();
    }
}

package com.rallator.mnswd.mi.wxapi;

import com.lorlenix.rx.core.disposables.SubscriptionDisposable;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class WxBindObserver extends WyObserver {
    final WXEntryActivity activity;

    WxBindObserver(final WXEntryActivity activity) {
        this.activity = activity;
    }

    public void onSubscribe(final SubscriptionDisposable disposable) {
    }

    @Override
    public void onError(final Throwable throwable) {
        super.onError(throwable);
        ToastUtils.b(ResUtils.a(ResUtils.a("wy_wx_bind_error", "string")));
        LogUtils.b("");
        activity.finishActivity();
    }

    @Override
    public void onNext(final Object responseBody) {
        handleResponse((ResponseBody) responseBody);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }


    public void handleResponse(ResponseBody responseBody) {
        super.onNext(responseBody);
        try {
            final ResultWxBindBody body = getBody(ResultWxBindBody.class);
            String msg;
            if (body != null) {
                if (body.getStatus().equals("")) {
                    msg = ResUtils.a(ResUtils.a("wy_wx_bind_success", "string"));
                } else {
                    LogUtils.a(body.getErrmsg());
                    msg = body.getErrmsg();
                }
            } else {
                msg = ResUtils.a(ResUtils.a("wy_net_work_error", "string"));
            }
            ToastUtils.b(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finishActivity();
    }
}

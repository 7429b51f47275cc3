/*
 * Receives the reply to a report request sent during init, and a failure is never retried. An ok
 * status triggers nothing, a body that cannot be parsed shows a network error toast, and
 * exceptions are only printed.
 */
package com.lorlenix.wygamesdk.init;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultSendApl.ResultSendAplBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class SendAplObserver extends WyObserver<ResponseBody> {

    final InitUtil initUtil;

    /**
     * Uses WyObserver's no-argument constructor, unlike the init observers, which pass a method
     * name.
     */
    SendAplObserver(InitUtil initUtil) {
        this.initUtil = initUtil;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody nextbody) {
        super.onNext(nextbody);
        try {
            ResultSendAplBody resultBody = getBody(ResultSendAplBody.class);
            if (resultBody != null) {
                //失败无重试机制
                if (resultBody.getStatus().equals("ok")) {

                }
            } else {
                ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_net_work_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}

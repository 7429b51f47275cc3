/*
 * Posted by InitObserver.onError with a one-second delay. When it runs, it logs the retry count
 * and the error, then calls prepareInit to send the init request again.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.utils.LogUtils;

class RetryRunnable implements Runnable {

    final InitObserver observer;
    final Throwable error;

    RetryRunnable(InitObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void run() {
        LogUtils.e("Init onError:重试" + observer.initUtil.currentRetryCount + "次，" + error);
        observer.initUtil.prepareInit();
    }
}

/*
 * Validates per-channel configuration and polls the backend for an order's payment state.
 * checkFunsionParameter maps a channel number string to the app id and key that channel needs. It
 * reads SdkConfig for channels 1 and 2 and the FusionUtil singleton for channel 3.
 * checkOrderStateForChannel posts a check-order request and, while the order is unpaid, schedules
 * itself again one second later, using the checkTotal field to stop after three unpaid answers.
 * Because checkTotal lives on the singleton, concurrent polls for different orders share one
 * counter.
 */
package com.lorlenix.wygamesdk.fusion;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ReportUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class OtherUtils {

    /* ******************************************************
     * 内部静态实例对象
     * ******************************************************/
    private static volatile OtherUtils sInstance = null;

    public static OtherUtils getInstance() {
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 各个渠道对接参数检查
     */
    public boolean checkFunsionParameter(String type) {
        // Unknown channel numbers, and any failed check, return false.
        boolean isSuccess = false;
        switch (type) {
            // For channels 1 and 2, the value "0" counts as unset, just like an empty string.
            case "1":
                /** 渠道1参数检测 */
                if (!TextUtils.isEmpty(SdkConfig.channel1AppId)
                        && !SdkConfig.channel1AppId.equals("0")
                        && !TextUtils.isEmpty(SdkConfig.channel1AppKey)
                        && !SdkConfig.channel1AppKey.equals("0")) {
                    isSuccess = true;
                }
                break;
            case "2":
                /** 渠道2参数检测 */
                if (!TextUtils.isEmpty(SdkConfig.channel2AppId)
                        && !SdkConfig.channel2AppId.equals("0")
                        && !TextUtils.isEmpty(SdkConfig.channel2AppKey)
                        && !SdkConfig.channel2AppKey.equals("0")) {
                    isSuccess = true;
                }
                break;
            // Channel 3 only checks for non-empty values, so "0" would pass here.
            case "3":
                /** 小米参数检测 */
                if (!TextUtils.isEmpty(FusionUtil.getInstance().appId)
                        && !TextUtils.isEmpty(FusionUtil.getInstance().appKey)) {
                    isSuccess = true;
                }
                break;
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * 检查订单状态
     */
    private int checkTotal = 0;

    /**
     * Each call makes one request; retries happen by the method calling itself again through a
     * Handler, not by a loop.
     */
    public void checkOrderStateForChannel(final String orderId) {
        // 订单未支付时每隔1秒重新查询，最多查询3次
        RetrofitUtils retrofitUtils = RetrofitUtils.getInstance();
        RequestBody requestBody = RequestBodyFactory.getInstance().createCheckOrderBody(orderId);
        retrofitUtils.checkOrderState(requestBody, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    String result = ResponseUtils.readBody(value);
                    ResultCheckOrderBody resultCheckOrderBody = JsonUtils.fromJson(result, ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {
                        ReportUtils.report(resultCheckOrderBody.getStatus());
                        if (resultCheckOrderBody.getStatus().equals("ok")) {
                            // 订单状态
                            String oid = resultCheckOrderBody.getOrder().getId();
                            String pay_status = resultCheckOrderBody.getOrder().getPay_status();
                            // Paid: the order id from the reply is forwarded to
                            // FusionUtil.fusionPayAction(String), and the counter is reset for the
                            // next order.
                            if (pay_status.equals("1")) {
                                // 已经支付
                                FusionUtil.getInstance().fusionPayAction(oid);
                                checkTotal = 0;
                            } else if (pay_status.equals("0")) {
                                // 未支付等待执行
                                checkTotal++;
                                // Example: the first unpaid reply sets checkTotal to 1 and
                                // retries, the second sets it to 2 and retries, and the third sets
                                // it to 3, which resets it and stops, so at most three requests
                                // are made per order. Any other pay_status value stops polling
                                // without changing the counter.
                                if (checkTotal >= 3) {
                                    // 超过三次则停止查询
                                    checkTotal = 0;
                                } else {
                                    // 1s后再次请求
                                    new Handler().postDelayed(new Runnable() {
                                        // Runs after 1000 ms on the thread whose Looper the
                                        // Handler was built on, which is the thread that delivered
                                        // onNext and so must have a Looper.
                                        @Override
                                        public void run() {
                                            // The retry reuses the original orderId, not the id
                                            // from the reply.
                                            checkOrderStateForChannel(orderId);
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            // A non-ok status is reported and ends polling.
                            ReportUtils.report(resultCheckOrderBody.getErrmsg());
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, and no retry is scheduled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("DDDD", "订单查询错误，请检查");
                // A stream error ends polling and resets the counter, so the next order starts
                // from zero.
                checkTotal = 0;
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

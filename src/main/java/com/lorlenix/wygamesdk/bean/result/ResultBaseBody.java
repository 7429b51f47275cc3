/*
 * Fields shared by every result body; SdkCallbacks.adView reports getStatus from it, and neither
 * field has a setter.
 */
package com.lorlenix.wygamesdk.bean.result;

/**
 * 服务器返回的公共字段：status 为 ok / redirect / error
 */
public class ResultBaseBody {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}

/*
 * One init action: a type string plus a url string, both read-only.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * 初始化下发的动作，如 update（带下载地址）
 */
public class ResultInitActions {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * The uid and token handed to the game on login success; both are fixed at construction.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 登录结果（回调给游戏）
 */
public class LoginInfo {
    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}

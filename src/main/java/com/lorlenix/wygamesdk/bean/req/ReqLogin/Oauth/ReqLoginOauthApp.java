/*
 * Holds the app id, set once at construction, with no getter.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthApp {
    private String app_id;

    public ReqLoginOauthApp(String app_id) {
        this.app_id = app_id;
    }
}

/*
 * Holds the channel uid and session id, set once at construction, with no getters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUser {
    private String uid;
    private String session_id;

    public ReqLoginOauthUser(String uid, String session_id) {
        this.uid = uid;
        this.session_id = session_id;
    }
}

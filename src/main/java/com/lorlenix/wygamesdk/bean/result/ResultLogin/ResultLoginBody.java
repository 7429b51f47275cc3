/*
 * Login response: the common status, the user's id and token as strings, and the follow-up actions
 * in the order the response lists them.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import com.lorlenix.wygamesdk.bean.result.ResultBaseBody;

import java.util.List;

public class ResultLoginBody extends ResultBaseBody {
    private User user;
    private List<ResulLoginActions> actions;

    public User getUser() {
        return user;
    }

    public List<ResulLoginActions> getActions() {
        return actions;
    }

    public static class User {
        private String id;
        private String token;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }
}

/*
 * One follow-up step from a login response; force is kept as a string, so compare it as text.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * 登录后的后续动作：mobile / real_name / subscribe，force 为 1 时强制
 */
public class ResulLoginActions {
    private String type;
    private String force;

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}

/*
 * Game-supplied payment fields, all strings and fixed at construction, which SdkCallbacks passes
 * to the fusion payment calls.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 支付参数（游戏传入）
 */
public class PaymentInfo {
    private String orderAmount;
    private String roleLevel;
    private String roleName;
    private String roleId;
    private String serverId;

    /**
     * The order is amount, level, name, id, server, so the example's (6, 1, Hero, role1, s1) gives
     * amount 6 and role id role1.
     */
    public PaymentInfo(String orderAmount, String roleLevel, String roleName, String roleId, String serverId) {
        this.orderAmount = orderAmount;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}

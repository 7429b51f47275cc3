/*
 * Game-supplied role fields, fixed at construction and passed by SdkCallbacks.commitRoleInfo to
 * the fusion layer.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 角色信息（游戏传入）
 */
public class RoleInfo {
    private String roleLev;
    private String roleId;
    private String roleName;
    private String gameServerId;

    /**
     * Here the id comes before the name, unlike PaymentInfo: (1, role1, Hero, s1) gives id role1
     * and name Hero.
     */
    public RoleInfo(String roleLev, String roleId, String roleName, String gameServerId) {
        this.roleLev = roleLev;
        this.roleId = roleId;
        this.roleName = roleName;
        this.gameServerId = gameServerId;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameServerId() {
        return gameServerId;
    }
}

/*
 * Callback the SDK calls when the player switches account.
 */
package com.lorlenix.wygamesdk.result;

/**
 * 切换账号回调
 */
public interface SwitchAccountListener {
    void onSwitchAccount();
}

/*
 * Callback the SDK calls when the game should exit.
 */
package com.lorlenix.wygamesdk.result;

/**
 * 退出游戏回调
 */
public interface OnExitListener {
    void onExit();
}

// Stand-in for the Xiaomi game SDK (not available here): callback for the exit dialog.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}

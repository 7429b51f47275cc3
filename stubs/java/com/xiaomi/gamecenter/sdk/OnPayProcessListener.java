// Stand-in for the Xiaomi game SDK (not available here): callback for a payment.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}

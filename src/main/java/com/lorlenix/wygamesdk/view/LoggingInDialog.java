/*
 * A plain Dialog subclass that adds nothing beyond the Dialog constructor.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 登录中提示框
 */
public class LoggingInDialog extends Dialog {

    public LoggingInDialog(Context context) {
        super(context);
    }
}

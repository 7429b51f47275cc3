/*
 * Wraps a non-cancelable AlertDialog with OK and Cancel buttons that both report to one listener,
 * with a flag telling which button was pressed.
 */
package com.lorlenix.wygamesdk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * 确认 / 取消对话框
 */
public class CommonDialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private AlertDialog dialog;

    public CommonDialog(Context context, String message, final OnCloseListener listener) {
        // setCancelable(false) keeps Back and outside touches from closing it, so every close
        // comes through a button. The lambdas read the dialog field when clicked, after create has
        // assigned it, so the listener receives this AlertDialog. AlertDialog dismisses itself
        // after a button click.
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onClick(dialog, true))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onClick(dialog, false))
                .create();
    }

    public void show() {
        dialog.show();
    }
}

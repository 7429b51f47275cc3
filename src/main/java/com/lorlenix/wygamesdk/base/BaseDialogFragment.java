package com.lorlenix.wygamesdk.base;

import android.app.DialogFragment;

/**
 * SDK 弹框基类
 */
public class BaseDialogFragment extends DialogFragment {
}

/*
 * Handles the exit dialog's choice. On confirm it saves the current time. If the game also set an
 * exit listener, it runs the shutdown sequence, which ends by killing the process. In every other
 * case the dialog is simply dismissed.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.app.Dialog;

import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.DisplayUtil;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * Close listener for a CommonDialog. Confirming ends the game; any other choice only dismisses the
 * dialog.
 */
final class ExitDialogListener implements CommonDialog.OnCloseListener {
   /**
    * Passed to the fusion layer's exitGame during shutdown.
    */
   final Activity activity;

   ExitDialogListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(Dialog dialog, boolean confirm) {
      if(confirm) {
         // Saved before the listener check, so the confirm time is kept even when no shutdown
         // follows.
         DisplayUtil.saveTime("",String.valueOf(System.currentTimeMillis()));
         // Shutdown runs only when an exit listener was set. Confirming without one just saves the
         // time and dismisses the dialog.
         if(WyGame.sOnExitListener != null) {
            WyGame.sOnExitListener.onExit();
            // The game receives onExit before the callbacks are cleared. Every step must stay
            // ahead of killProcess, which ends the process.
            SdkCallbacks.clearCallbacks();
            //终止聚合SDK
            FusionUtil.getInstance().exitGame(this.activity);
            WyMqttService.getInstance().disconnect();
            WyActivityManager.getInstance().appExit(ResIdUtils.getContext());
            android.os.Process.killProcess(android.os.Process.myPid());
         }
      }
      // Reached on cancel, or on confirm with no exit listener; once killProcess has run, this
      // line is never reached.
      dialog.dismiss();
   }
}

/*
 * Waits delayMillis on its own thread, then closes CommonUtil's progress, wait and general
 * dialogs. It does so only if CommonUtil.dialogCount still holds the value it read before the
 * sleep.
 */
package com.example.util;

class DismissTimerThread extends Thread {
   long delayMillis;

   public DismissTimerThread(long millis) {
      this.delayMillis = millis;
   }

   @Override
   public void run() {
      int currentDialogKey = CommonUtil.dialogCount;

      try {
         Thread.sleep(this.delayMillis);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      // Only dismiss if no other dialog was shown in the meantime
      if(currentDialogKey == CommonUtil.dialogCount) {
         CommonUtil.dismissProgressDialog();
         CommonUtil.dismissWaitDialog();
         CommonUtil.dismissDialog();
      }

      // No Runnable was passed to the constructor, so Thread.run has no target here and does
      // nothing.
      super.run();
   }
}

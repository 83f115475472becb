/*
 * Also calls CommonUtil.dismissProgressDialog when its dialog is dismissed.
 */
package com.example.util;

import android.content.DialogInterface;

class WaitDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public void onDismiss(DialogInterface dialog) {
      CommonUtil.dismissProgressDialog();
   }
}

/*
 * Calls CommonUtil.dismissProgressDialog whenever the dialog it is attached to is dismissed.
 */
package com.example.util;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public void onDismiss(DialogInterface dialog) {
      CommonUtil.dismissProgressDialog();
   }
}

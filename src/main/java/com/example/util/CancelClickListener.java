/*
 * Closes the current dialog through CommonUtil when its view is clicked, and does nothing else.
 */
package com.example.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
   @Override
   public void onClick(View view) {
      CommonUtil.dismissDialog();
   }
}

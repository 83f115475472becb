/*
 * Dismisses the SMS consent dialog on cancel, so no registration text is sent. MainClickListener
 * attaches it for both the missing-number and malformed-number cases.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class SmsCancelListener implements android.content.DialogInterface.OnClickListener{

  final MainClickListener mainListener;

  SmsCancelListener(MainClickListener mainListener){
    super();
    this.mainListener = mainListener;

}
@Override
public void onClick(DialogInterface dialog, int which) {
  dialog.dismiss();
  }

}

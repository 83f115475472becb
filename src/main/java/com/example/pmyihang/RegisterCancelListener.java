/*
 * Closes the registration dialog when its cancel button is pressed and does nothing else.
 * MainClickListener uses it when the local number is well-formed.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class RegisterCancelListener  implements android.content.DialogInterface.OnClickListener{

  final MainClickListener mainListener;

  RegisterCancelListener(MainClickListener mainListener){
    super();
    this.mainListener = mainListener;

  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}

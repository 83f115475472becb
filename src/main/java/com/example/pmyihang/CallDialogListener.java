/*
 * Dialog button listener that ends the call by calling hangUpCall on the CCallActivity it was
 * given.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

//结束通话
class CallDialogListener implements DialogInterface.OnClickListener {

	final CCallActivity activity;

	CallDialogListener(CCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		// 结束通话
		activity.hangUpCall();
	}

}

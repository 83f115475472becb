/*
 * Closes CCallActivity's exit dialog from a dialog button, and does nothing when that dialog is
 * null or not showing.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class CallDialogDismissListener implements DialogInterface.OnClickListener {
	final CCallActivity owner;

	
	CallDialogDismissListener(CCallActivity view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.exitDialog != null && owner.exitDialog.isShowing()) {
			owner.exitDialog.dismiss();
		}
	}

}

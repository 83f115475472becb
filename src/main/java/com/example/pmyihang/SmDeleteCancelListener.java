/*
 * Closes the delete confirmation dialog without deleting anything when cancel is pressed.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class SmDeleteCancelListener implements DialogInterface.OnClickListener{

	final CSMContentActivity activity;

	SmDeleteCancelListener(CSMContentActivity cSMContentActivity) {
		activity = cSMContentActivity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		activity.deleteDialog.dismiss();
	}
}

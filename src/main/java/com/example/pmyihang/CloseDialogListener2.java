/*
 * Dialog button handler that only dismisses CNavigateHistoryActivity's confirmDialog and leaves
 * history untouched; the dialog field must be non-null.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class CloseDialogListener2 implements DialogInterface.OnClickListener {
	final CNavigateHistoryActivity owner;

	
	CloseDialogListener2(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.confirmDialog.dismiss();
	}

}

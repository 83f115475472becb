/*
 * Dialog button handler that only dismisses CNavigateHistoryActivity's shared confirmDialog and
 * leaves history data unchanged; confirmDialog must be non-null when it is clicked.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final CNavigateHistoryActivity owner;

	
	CancelDialogListener2(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.confirmDialog.dismiss();
	}

}

/*
 * Dialog button listener that dismisses the clicked dialog and does nothing else.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final CMainActivity activity;

	CancelDialogListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) { 				
			dialog.dismiss();
	}
}

/*
 * Closes the clicked dialog, then the static CMainActivity.menuPopup; any exception from the
 * popup, such as a null one, is ignored.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivityHandler owner;

	
	DismissDialogListener(MainActivityHandler view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			CMainActivity.menuPopup.dismiss();
		} catch (Exception e) {
		}
	}

}

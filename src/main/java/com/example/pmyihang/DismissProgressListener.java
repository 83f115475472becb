/*
 * Closes the clicked dialog, then tries to close the static CMainActivity.menuPopup; any exception
 * there, such as a null popup, is swallowed.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class DismissProgressListener implements DialogInterface.OnClickListener {
	final MainActivityHandler owner;

	
	DismissProgressListener(MainActivityHandler view) {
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

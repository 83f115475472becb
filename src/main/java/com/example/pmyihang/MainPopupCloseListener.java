/*
 * Dismisses the shared callback dialog, held in a static field of the main activity, when clicked.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class MainPopupCloseListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	MainPopupCloseListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.callbackDialog.dismiss();
	}
}

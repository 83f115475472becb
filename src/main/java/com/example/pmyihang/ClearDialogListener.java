/*
 * Handles a dialog button by clearing the shared current reminder and closing the
 * download-not-exist dialog, both held in static fields of the main activity.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class ClearDialogListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	ClearDialogListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.currentReminder = null;
		CMainActivity.downloadNotExistDialog.dismiss();
	}
}

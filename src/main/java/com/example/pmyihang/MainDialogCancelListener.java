/*
 * Closes the shared download dialog without sending anything to the network thread, unlike the
 * confirm button.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class MainDialogCancelListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	MainDialogCancelListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.downloadDialog.dismiss();
	}
}

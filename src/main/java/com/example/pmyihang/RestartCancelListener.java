/*
 * Closes the shared network dialog and leaves the service and process running as they are.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class RestartCancelListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	RestartCancelListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.networkDialog.dismiss();
	}
}

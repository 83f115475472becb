/*
 * Dismisses the shared delete dialog when its close button is pressed, with no other effect.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class MainCloseListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	MainCloseListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.deleteDialog.dismiss();
	}
}

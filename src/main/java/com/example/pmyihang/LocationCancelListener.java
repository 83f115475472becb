/*
 * Closes the shared GPS prompt dialog when its cancel button is pressed, doing nothing else.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	LocationCancelListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.gpsDialog.dismiss();
	}

}

/*
 * Sends a ConferDetailExt to the network thread as message 1117 when that thread exists, then
 * clears the current reminder and closes the download-not-exist dialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.conference.model.ConferDetailExt;

class MainSendListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;
	private final ConferDetailExt payload;

	MainSendListener(CMainActivity activity, ConferDetailExt payload) {
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (CMainActivity.networkThread != null) {
			CMainActivity.networkThread.getHandler().sendMessage(
					CMainActivity.networkThread.getHandler().obtainMessage(
							1117, payload));
		}
		// Cleared even when nothing was sent, the same way the plain clear listener does it.
		CMainActivity.currentReminder = null;
		CMainActivity.downloadNotExistDialog.dismiss();
	}
}

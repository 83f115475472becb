/*
 * Confirms a conference action by forwarding its ConferDetail to the network thread's handler as
 * message 1114, then closes the shared download dialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.os.Message;

import com.example.conference.model.ConferDetail;

class MainConfirmListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;
	private final ConferDetail payload;

	MainConfirmListener(CMainActivity activity, ConferDetail payload) {
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a network thread the payload is dropped, but the dialog is still closed.
		if (CMainActivity.networkThread != null) {
			Message msgAction = CMainActivity.networkThread.getHandler()
					.obtainMessage(
							1114,
							payload);
			CMainActivity.networkThread.getHandler().sendMessage(msgAction);
		}
		CMainActivity.downloadDialog.dismiss();
	}
}

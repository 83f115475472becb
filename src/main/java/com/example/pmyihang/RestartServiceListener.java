/*
 * Restarts the app from the network dialog: tells the conference manager through message 1040,
 * starts the restart service, clears processRunning, starts the network check thread and finally
 * exits.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.util.AppConfig;
import com.example.util.CRestartService;

class RestartServiceListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	RestartServiceListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.conferManager.getHandler().sendEmptyMessage(
				1040);
		Intent startservice = new Intent(activity, CRestartService.class);
		activity.startService(startservice);
		CMainActivity.networkDialog.dismiss();
		AppConfig.processRunning = false;
		activity.startNetCheckThread();
		// Runs last so every step above is issued before the activity exits.
		activity.exitAndKill();
	}
}

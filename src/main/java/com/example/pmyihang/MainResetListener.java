/*
 * Cancels a prompt: drops any pending 1034 messages, closes the prompt dialog, resets the call
 * monitor from state 5 to 0 with a 1080 notice, and returns sourceFlag to IDLE.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppState;

class MainResetListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	MainResetListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.mainHandler.removeMessages(1034);
		CMainActivity.promptDialog.dismiss();
		// Only state 5 is reset; any other call state is left alone.
		if (CMainActivity.callMonitor != null && CMainActivity.callMonitor.callState == 5) {
			CMainActivity.callMonitor.callState = 0;
			CMainActivity.mainHandler
					.sendEmptyMessage(1080);
		}
		CMainActivity.sourceFlag = AppState.IDLE;
        BNTTSPlayer.playTTSText("", 1);
	}
}

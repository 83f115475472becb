/*
 * Stops a pending prompt: removes queued 1001 messages from the main handler, closes the prompt
 * dialog, resets sourceFlag to IDLE and makes the empty-text TTS call.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppState;

class MainStopListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	MainStopListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.mainHandler.removeMessages(1001);
		CMainActivity.promptDialog.dismiss();
		CMainActivity.sourceFlag = AppState.IDLE;
        BNTTSPlayer.playTTSText("", 1);
	}
}

/*
 * Dialog button handler that cancels queued 1049 messages on the navigator handler, closes the
 * static prompt dialog, resets sourceFlag to IDLE and sends an empty TTS text.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppState;

class StopSpeakListener implements DialogInterface.OnClickListener {
	final CNavigatorActivity owner;

	
	StopSpeakListener(CNavigatorActivity view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.navigatorHandler.removeMessages(1049);
		CMainActivity.promptDialog.dismiss();
		CMainActivity.sourceFlag = AppState.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}

}

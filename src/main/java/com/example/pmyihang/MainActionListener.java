/*
 * Confirms an outgoing call to the chosen CalledUser: starts the dial-out, resets the shared
 * sourceFlag to IDLE, then makes the same empty-text TTS call as the other prompt listeners.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.CalledUser;
import com.example.util.AppState;

class MainActionListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;
	private final CalledUser item;

	MainActionListener(CMainActivity activity, CalledUser item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startDialout(item);
		CMainActivity.sourceFlag = AppState.IDLE;
        BNTTSPlayer.playTTSText("", 1);
	}
}

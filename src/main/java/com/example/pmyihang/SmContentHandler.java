/*
 * Checks text-to-speech playback of a message once a second through message 1046. While the TTS
 * state is 2 and playState is 1 it re-posts itself. When speech has stopped, it sets playState to
 * 0 and restores the push-to-talk icon.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

@SuppressLint("HandlerLeak")
class SmContentHandler extends Handler {

	final CSMContentActivity activity;

	SmContentHandler(CSMContentActivity cSMContentActivity) {
		activity = cSMContentActivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1046) {
			if (BNTTSPlayer.getTTSState() != 2 && CSMContentActivity.playState == 1) {
				CSMContentActivity.playState = 0;
				activity.okButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.icon_ptt));
			} else if (BNTTSPlayer.getTTSState() == 2 && CSMContentActivity.playState == 1) {
				Message newMsg = new Message();
				newMsg.what = 1046;
				activity.handler.sendMessageDelayed(newMsg, 1000);
			} else {
				// This branch is reached when playState is not 1, so nothing is playing and the
				// polling ends.
				activity.handler.removeMessages(1046);
			}
		}
	}
}

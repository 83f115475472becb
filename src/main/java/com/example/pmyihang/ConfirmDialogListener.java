/*
 * On confirm, removes any queued 1001 message from the main handler and starts navigation to the
 * held PositionInfo. It then sets the source state to NAVIGATE and silences speech with an empty
 * TTS call.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.PositionInfo;
import com.example.util.AppState;

//确认后事件触发
class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;
	private final PositionInfo info;

	ConfirmDialogListener(CMainActivity activity, PositionInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		// Clearing 1001 first keeps a queued message from firing after navigation starts.
		CMainActivity.mainHandler.removeMessages(1001);
		activity.startNavigation(info);
		CMainActivity.sourceFlag = AppState.NAVIGATE;	
			// 停止百度语音
			BNTTSPlayer.playTTSText("", 1);
		
	}
}

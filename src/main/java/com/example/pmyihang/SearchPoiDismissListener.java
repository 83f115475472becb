/*
 * Dismisses the prompt on the search screen: closes the shared prompt dialog, calls setNavigator
 * with true for this activity, resets sourceFlag to IDLE and makes the empty-text TTS call.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppState;
import com.example.util.CommonUtil;

class SearchPoiDismissListener implements DialogInterface.OnClickListener {
	final CSearchPoiActivity activity;

	SearchPoiDismissListener(CSearchPoiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.promptDialog.dismiss();
		CommonUtil.setNavigator(activity, true);
		CMainActivity.sourceFlag = AppState.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}
}

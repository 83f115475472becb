/*
 * Dialog button handler that ends navigation for the captured route, then resets
 * CMainActivity.sourceFlag to IDLE and sends an empty text to the navigation TTS player.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.PositionInfo;
import com.example.util.AppState;

class SpeakRouteListener implements DialogInterface.OnClickListener {
	final CNavigatorActivity owner;
	
	private final PositionInfo route;

	
	SpeakRouteListener(CNavigatorActivity view,
			PositionInfo route) {
		owner = view;
		this.route = route;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.exitNavigation(route);
		CMainActivity.sourceFlag = AppState.IDLE;
		BNTTSPlayer.playTTSText("", 1);
	}

}

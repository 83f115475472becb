/*
 * Receives the navigation SDK's guidance callbacks for CNavigatorActivity. Only the start and
 * page-jump events act; the GPS, location, NMEA, sensor, view-mode and yawing callbacks are empty.
 */
package com.example.pmyihang;

import android.media.AudioManager;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.example.util.CommonUtil;
import com.example.util.SpeakerControl;

class NavigatorListener implements IBNavigatorListener {
	final CNavigatorActivity owner;

	
	NavigatorListener(CNavigatorActivity view) {
		owner = view;
	}


	@Override
	public void notifyGPSStatusData(int status) {

	}

	@Override
	public void notifyLoacteData(LocData data) {

	}

	@Override
	public void notifyNmeaData(String nmeaSentence) {

	}

	@Override
	public void notifySensorData(SensorData sd) {

	}

	@Override
	public void notifyStartNav() {
		// On navigation start, the SDK wait dialog closes and music volume goes to its maximum;
		// FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the change's feedback sound and vibration.
		BaiduNaviManager.getInstance().dismissWaitProgressDialog();

		owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				owner.audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// switch to speaker
		SpeakerControl.setSpeakerOn(true);
	}

	@Override
	public void notifyViewModeChanged(int viewMode) {

	}

	@Override
	public void onPageJump(int jumpTo, Object arg1) {
		// The navigator flag is set for every jump; only jump codes 1 and 2 finish the activity,
		// and other codes leave it open.
		CommonUtil.setNavigator(owner, true);
		if (1 == jumpTo) {
			owner.finish();
		} else if (2 == jumpTo) {
			owner.finish();
		}
	}

	@Override
	public void onYawingRequestStart() {

	}

	@Override
	public void onYawingRequestSuccess() {

	}

}

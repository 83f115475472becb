package com.example.service;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Looper thread that keeps the state of the phone call for the UI. callState: 0 idle, 1 call to
 * the service centre placed, 2 call to the assistant placed, 3 in a call, 4 incoming call
 * ringing, 5 dial-out prompt pending. Every change is told to the UI handler with 1080.
 */
public class CallMonitor extends HandlerLooper {
	public int callState = 0;
	Handler uiHandler;
	TelephonyManager telephonyManager;
	AudioManager audioManager;
	PhoneCallListener phoneListener;
	/**
	 * Stays 1 until a 1127 message stores its arg1 here.
	 */
	int pingResult = 1;

	public CallMonitor(Handler uiHandler, TelephonyManager telephonyManager, AudioManager audioManager) {
		this.uiHandler = uiHandler;
		this.telephonyManager = telephonyManager;
		this.audioManager = audioManager;
		handler = new CallMonitorHandler(this, startLooper());
	}

	/** Follows the phone: idle gives 0, ringing 4, off-hook 3 (1 and 2, the app's own call, stay). */
	void onPhoneState(int state) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			callState = 0;
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			callState = 4;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// An off-hook during the app's own call keeps 1 or 2, so the UI can still tell which
			// call it placed.
			if (callState != 1 && callState != 2)
				callState = 3;
			break;
		// Any other state leaves callState as it is and sends the UI nothing.
		default:
			return;
		}
		Log.i("ProcessLog", "电话状态：" + callState);
		// Sent on every handled state, even when callState did not change, e.g. ringing twice.
		uiHandler.sendEmptyMessage(1080);
	}

	@Override
	public void run() {
		super.run();
		Log.i("ProcessLog", "结束电话监测线程");
	}
}

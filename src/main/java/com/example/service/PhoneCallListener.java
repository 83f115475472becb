package com.example.service;

import android.telephony.PhoneStateListener;

/**
 * Hands the phone's call state changes to the call monitor.
 */
class PhoneCallListener extends PhoneStateListener {
	final CallMonitor monitor;

	PhoneCallListener(CallMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Only the state reaches the monitor; the incoming number is dropped here.
		monitor.onPhoneState(state);
	}
}

package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.util.Log;

import com.example.util.CommonUtil;

/**
 * Messages of the call monitor: 1003 start, 1007 place a call (to the UI), 1045 hang up,
 * 1127 network state, 1004 stop.
 */
class CallMonitorHandler extends Handler {
	final CallMonitor owner;

	CallMonitorHandler(CallMonitor owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			Log.i("ProcessLog", "启动电话监测线程");
			// A repeated 1003 does nothing, so the listener is registered only once.
			if (owner.phoneListener == null) {
				// Created here so that its callbacks run on this thread.
				owner.phoneListener = new PhoneCallListener(owner);
				owner.telephonyManager.listen(owner.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
			break;
		case 1007:
			// The UI places the call and sets callState 1 or 2.
			owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(1007, msg.obj));
			break;
		case 1045:
			// callState is reset here without waiting for the idle callback. The UI gets 1045
			// first, then 1080 to read the new state 0.
			CommonUtil.endPhoneCall();
			owner.callState = 0;
			owner.uiHandler.sendEmptyMessage(1045);
			owner.uiHandler.sendEmptyMessage(1080);
			break;
		case 1127:
			owner.pingResult = msg.arg1;
			break;
		case 1004:
			if (owner.phoneListener != null) {
				// The listener's callbacks run on this looper, so they are stopped before it
				// quits.
				owner.telephonyManager.listen(owner.phoneListener, PhoneStateListener.LISTEN_NONE);
			}
			owner.looper.quit();
			break;
		default:
			break;
		}
	}
}

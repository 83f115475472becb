/*
 * Sends a logout notice off the UI thread: an AckReply carrying this session's connectId goes out
 * through the main handler holder's heartbeat request, and any failure is only printed.
 */
package com.example.pmyihang;

import android.util.Log;

import com.example.packet.AckReply;
import com.example.util.AppConfig;

class LogoutThread extends Thread {

	final CMainActivity activity;

	LogoutThread(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AckReply ackReply = new AckReply();
		ackReply.extra = AppConfig.connectId;
		try {
			CMainActivity.mainHandlerHolder.sendHeartbeatRequest(ackReply);
			Log.i("ProcessLog", "发送登出数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

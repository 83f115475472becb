/*
 * Runs on the network thread's looper. Receiving happens on a separate PacketReceiver thread,
 * which 1003 starts once; 1004 clears its running flag, so it ends after its current poll.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Messages of the network thread: 1003 start receiving, 1053 reload the talk groups and 1127
 * network state (both passed on), 1004 stop.
 */
class NetworkThreadHandler extends Handler {
	final NetworkThread owner;

	NetworkThreadHandler(NetworkThread owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			if (owner.receiver == null) {
				Log.i("ProcessLog", "启动数据线程");
				owner.receiver = new PacketReceiver(owner);
				owner.receiver.start();
			}
			break;
		case 1053:
			owner.conferHandler.sendEmptyMessage(1053);
			break;
		case 1127:
			// The network state travels in arg1 and is copied unchanged to both the conference and
			// the notice handler.
			owner.conferHandler.sendMessage(owner.conferHandler.obtainMessage(1127, msg.arg1, 0));
			owner.noticeHandler.sendMessage(owner.noticeHandler.obtainMessage(1127, msg.arg1, 0));
			break;
		case 1004:
			if (owner.receiver != null) {
				owner.receiver.running = false;
			}
			owner.looper.quit();
			break;
		default:
			break;
		}
	}
}

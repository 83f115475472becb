/*
 * Runs on the location thread's looper. The null check makes a repeated 1003 do nothing, and 1004
 * removes the updates before it quits the looper.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Messages of the location thread: 1003 start the updates, 1004 stop.
 */
class LocationHandler extends Handler {
	final LocationThread owner;

	LocationHandler(LocationThread owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			if (owner.positionListener == null) {
				Log.i("ProcessLog", "启动定位线程");
				owner.startUpdates();
			}
			break;
		case 1004:
			if (owner.positionListener != null) {
				owner.locationManager.removeUpdates(owner.positionListener);
			}
			owner.looper.quit();
			break;
		default:
			break;
		}
	}
}

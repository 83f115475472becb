package com.example.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the network monitor about a connectivity broadcast: it re-checks the network (1022),
 * which also hands the state on to the other threads.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final NetworkMonitor monitor;

	ConnectivityReceiver(NetworkMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sticky broadcast sent on registration is no change; the ping loop covers the start.
		if (!isInitialStickyBroadcast() && monitor.netHandler != null) {
			monitor.netHandler.sendEmptyMessage(1022);
		}
	}
}

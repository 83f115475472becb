package com.baidu.navisdk.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connectivity broadcast and tells the registered handlers: message 5555, arg1 = 1,
 * arg2 = 1 when a network is connected, 0 when not.
 */
public class NetworkListener extends BroadcastReceiver {
	public static final int MSG_NETWORK_CHANGE = 5555;

	private static final List<Handler> sHandlers = new ArrayList<Handler>();
	private static NetworkListener sReceiver;

	public static synchronized void registerMessageHandler(Handler handler) {
		if (handler == null || sHandlers.contains(handler)) {
			return;
		}
		sHandlers.add(handler);
		Context context = BNaviModuleManager.getContext();
		if (sReceiver == null && context != null) {
			sReceiver = new NetworkListener();
			context.registerReceiver(sReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static synchronized void unRegisterMessageHandler(Handler handler) {
		sHandlers.remove(handler);
		Context context = BNaviModuleManager.getContext();
		if (sHandlers.isEmpty() && sReceiver != null && context != null) {
			context.unregisterReceiver(sReceiver);
			sReceiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int connected = NetworkUtils.isNetworkAvailable(context) ? 1 : 0;
		synchronized (NetworkListener.class) {
			for (Handler h : sHandlers) {
				Message msg = h.obtainMessage(MSG_NETWORK_CHANGE, 1, connected);
				h.sendMessage(msg);
			}
		}
	}
}

/*
 * Stand-in for the navigation engine: its message bus. Engine stand-ins post messages here; each
 * registered MsgHandler that cares about the message gets it on the main thread.
 */
package com.baidu.navisdk.vi;

import android.os.Message;

import com.baidu.navisdk.comapi.base.MsgHandler;

import java.util.ArrayList;
import java.util.List;

public class VMsg {
	private static final List<MsgHandler> sHandlers = new ArrayList<MsgHandler>();

	public static synchronized void registerMessageHandler(MsgHandler handler) {
		if (handler != null && !sHandlers.contains(handler)) {
			sHandlers.add(handler);
		}
	}

	public static synchronized void unregisterMessageHandler(MsgHandler handler) {
		sHandlers.remove(handler);
	}

	/** Delivers message what to every registered handler that cares about it. */
	public static synchronized void postMessage(int what, int arg1, int arg2, Object obj) {
		for (MsgHandler handler : sHandlers) {
			if (handler.isCared(what)) {
				Message msg = handler.obtainMessage(what, arg1, arg2, obj);
				handler.sendMessage(msg);
			}
		}
	}
}

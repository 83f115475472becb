/*
 * Stand-in for the location SDK: its service state (the context the location service runs in and
 * whether it is serving).
 */
package com.baidu.location;

import android.content.Context;

class AppState {
	static boolean isServing;
	private static Context sServiceContext;

	static Context getServiceContext() {
		return sServiceContext;
	}

	static void setServiceContext(Context context) {
		sServiceContext = context;
		isServing = context != null;
	}
}

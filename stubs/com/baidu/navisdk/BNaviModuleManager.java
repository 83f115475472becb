/*
 * Stand-in for the navigation engine: its module manager, which holds the application context
 * the engine was started with.
 */
package com.baidu.navisdk;

import android.content.Context;

public class BNaviModuleManager {
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	public static void setContext(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}
}

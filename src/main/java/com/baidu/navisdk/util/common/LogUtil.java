package com.baidu.navisdk.util.common;

import android.util.Log;

/**
 * The SDK's log wrapper.
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}

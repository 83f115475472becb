/*
 * Stand-in for the cloud speech SDK's log: writes to the Android log.
 */
package com.velvalia.hcicloudsdk.common.utils;

import android.util.Log;

public class CloudLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

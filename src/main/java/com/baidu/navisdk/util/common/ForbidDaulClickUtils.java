package com.baidu.navisdk.util.common;

/**
 * Tells a second click within FAST_CLICK_MS of the last one.
 */
public class ForbidDaulClickUtils {
	private static final long FAST_CLICK_MS = 500;
	private static long sLastClickTime;

	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - sLastClickTime < FAST_CLICK_MS;
		sLastClickTime = now;
		return fast;
	}
}

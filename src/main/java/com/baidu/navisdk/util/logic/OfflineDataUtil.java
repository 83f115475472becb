package com.baidu.navisdk.util.logic;

import java.util.Locale;

/**
 * Formatting for offline-data sizes.
 */
public class OfflineDataUtil {
	/** A byte count as text: "850K", "12.3M" or "1.2G". */
	public static String ByteSizeToString(int size) {
		if (size < 1024 * 1024) {
			return Math.max(0, size) / 1024 + "K";
		}
		if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024.0));
		}
		return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024.0 * 1024.0));
	}
}

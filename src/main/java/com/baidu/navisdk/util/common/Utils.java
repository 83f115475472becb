package com.baidu.navisdk.util.common;

import java.io.File;
import java.util.UUID;

/**
 * Small helpers.
 */
public class Utils {
	/** A new random UUID on every call. */
	public static String getChangeableUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}
}

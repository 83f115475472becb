package com.baidu.navisdk.util.common;

import android.os.Environment;
import android.os.StatFs;

/**
 * Checks the external storage before writing data.
 */
public class StorageCheck {
	/**
	 * Returns 0 when needBytes fit, 1 when there is not enough space, 2 when there is no card
	 * and 3 when it is not mounted writable (checkWritable).
	 */
	public static int handleSdcardError(long needBytes, boolean checkWritable) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_BAD_REMOVAL.equals(state)) {
			return 2;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			if (!checkWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				return 0;
			}
			return 3;
		}
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return fs.getAvailableBytes() < needBytes ? 1 : 0;
		} catch (IllegalArgumentException e) {
			return 3;
		}
	}
}

package com.baidu.navisdk.util;

import android.content.Context;
import android.os.Environment;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.UUID;

/**
 * System facts the SDK needs: storage paths and the client's device id.
 */
public class SysOSAPI {
	private static final String KEY_CUID = "SysOSAPI.cuid";

	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The app's own files directory. */
	public static String GetModuleFileName() {
		Context context = BNaviModuleManager.getContext();
		return context == null ? GetSDCardPath() : context.getFilesDir().getPath();
	}

	/** The client id: made once at random, then kept in the preferences. */
	public static synchronized String getCuid() {
		PreferenceHelper prefs = PreferenceHelper.getInstance(BNaviModuleManager.getContext());
		String cuid = prefs.getString(KEY_CUID, null);
		if (cuid == null) {
			cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.putString(KEY_CUID, cuid);
		}
		return cuid;
	}
}

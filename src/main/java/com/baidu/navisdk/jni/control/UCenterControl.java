/*
 * Reads account configuration from a native user-center module, always passing handle 0, and maps
 * the returned Bundle into a String or a SapiConfigInfo. The single instance comes from a lazily
 * loaded holder class.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.comapi.userdata.SapiConfigInfo;
import com.baidu.navisdk.jni.nativeif.JNIUCenterControl;

public class UCenterControl {
	private JNIUCenterControl mJNIUCenterControl;
    UCenterControl() {
		mJNIUCenterControl = new JNIUCenterControl();
	}

    public static UCenterControl getInstance() {
        return LazyHolder.sInstance;
    }

	/**
	 * Get the AES key from the native layer, or "" on failure.
	 */
	public String getAESKey() {
		String nRet = "";
		Bundle b = new Bundle();
		int ret = mJNIUCenterControl.getAESKey(0, b);
		if (ret == 0) {
			// Yields null if the Bundle lacks "key".
			nRet = b.getString("key");
		}
		return nRet;
	}

    public SapiConfigInfo getSapiConfig() {
        // A new object is returned even when the native call fails, with its fields left as the
        // constructor set them; on success, missing keys give null fields.
        SapiConfigInfo sapiConfig = new SapiConfigInfo();
        Bundle bundle = new Bundle();
        int ret = mJNIUCenterControl.getSapiConfig(0, bundle);
        if (ret == 0) {
            sapiConfig.mTpl = bundle.getString("tpl");
            sapiConfig.mAppId = bundle.getString("appid");
            sapiConfig.mSignKey = bundle.getString("signkey");
        }

        return sapiConfig;
    }

	/**
	 * sInstance is built once, when getInstance first touches this class.
	 */
	private static class LazyHolder {
		static final UCenterControl sInstance = new UCenterControl();

		private LazyHolder() {
		}
	}
}

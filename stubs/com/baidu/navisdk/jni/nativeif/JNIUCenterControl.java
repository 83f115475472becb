/*
 * Stand-in for the navigation engine's user-centre natives: the AES key and the passport (SAPI)
 * settings, derived from the handle they are asked with.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIUCenterControl {

	public int getAESKey(int handle, Bundle out) {
		out.putString("key", String.format("%016x", 0x6e617669L * 31 + handle));
		return 0;
	}

	public int getSapiConfig(int handle, Bundle out) {
		out.putString("tpl", "navi");
		out.putString("appid", String.valueOf(1 + handle));
		out.putString("signkey", String.format("%032x", 0x5349474eL * 17 + handle));
		return 0;
	}
}

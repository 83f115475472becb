package com.baidu.navisdk.comapi.userdata;

/** The passport (SAPI) settings of the user centre. */
public class SapiConfigInfo {
	/**
	 * All three fields stay null until the caller fills them.
	 */
	public String mTpl;
	public String mAppId;
	public String mSignKey;
}

// Stand-in for the pjsua2 SIP library: argument of Account.onRegState().
package org.pjsip.pjsua2;

public class OnRegStateParam {
	private final pjsip_status_code code;
	private final long expiration;

	OnRegStateParam(pjsip_status_code code, long expiration) {
		this.code = code;
		this.expiration = expiration;
	}

	public pjsip_status_code getCode() {
		return code;
	}

	public String getReason() {
		return code.reason;
	}

	/** 0 for the result of an unregistration. */
	public long getExpiration() {
		return expiration;
	}
}

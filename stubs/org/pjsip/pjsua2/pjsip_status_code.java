// Stand-in for the pjsua2 SIP library: SIP response status codes used by the app and the stand-in.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
	/**
	 * Only these codes exist here; pjsip defines many more.
	 */
	PJSIP_SC_RINGING(180, "Ringing"),
	PJSIP_SC_OK(200, "OK"),
	PJSIP_SC_NOT_FOUND(404, "Not Found"),
	PJSIP_SC_REQUEST_TIMEOUT(408, "Request Timeout"),
	PJSIP_SC_BUSY_HERE(486, "Busy Here"),
	PJSIP_SC_REQUEST_TERMINATED(487, "Request Terminated"),
	PJSIP_SC_DECLINE(603, "Decline");

	private final int swigValue;
	/** The reason phrase sent with this code. */
	final String reason;

	pjsip_status_code(int swigValue, String reason) {
		this.swigValue = swigValue;
		this.reason = reason;
	}

	public final int swigValue() {
		return swigValue;
	}
}

// Stand-in for the pjsua2 SIP library: user agent settings of the endpoint.
package org.pjsip.pjsua2;

public class UaConfig {
	StringVector stunServer = new StringVector();
	/**
	 * maxCalls is only stored and never limits calls, unlike pjsua.
	 */
	long maxCalls;

	public void setStunServer(StringVector value) {
		stunServer = value;
	}

	public void setMaxCalls(long value) {
		maxCalls = value;
	}
}

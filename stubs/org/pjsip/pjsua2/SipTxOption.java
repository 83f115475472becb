// Stand-in for the pjsua2 SIP library: options of an outgoing request (its extra headers).
package org.pjsip.pjsua2;

public class SipTxOption {
	private SipHeaderVector headers = new SipHeaderVector();

	public SipHeaderVector getHeaders() {
		return headers;
	}

	public void setHeaders(SipHeaderVector value) {
		headers = value;
	}
}

// Stand-in for the pjsua2 SIP library: one extra SIP header (name and value).
package org.pjsip.pjsua2;

public class SipHeader {
	String hName = "";
	String hValue = "";

	public void setHName(String value) {
		hName = value;
	}

	public void setHValue(String value) {
		hValue = value;
	}
}

// Stand-in for the pjsua2 SIP library: argument of Account.onInstantMessage() (a received MESSAGE).
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
	String fromUri = "";
	String toUri = "";
	String contactUri = "";
	String contentType = "";
	String msgBody = "";

	public String getFromUri() {
		return fromUri;
	}

	public String getToUri() {
		return toUri;
	}

	public String getContactUri() {
		return contactUri;
	}

	public String getContentType() {
		return contentType;
	}

	public String getMsgBody() {
		return msgBody;
	}
}

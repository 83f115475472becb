// Stand-in for the pjsua2 SIP library: media settings of an account.
package org.pjsip.pjsua2;

public class AccountMediaConfig {
	pjmedia_srtp_use srtpUse = pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED;

	public void setSrtpUse(pjmedia_srtp_use value) {
		srtpUse = value;
	}
}

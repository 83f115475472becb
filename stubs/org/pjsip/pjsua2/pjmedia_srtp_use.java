// Stand-in for the pjsua2 SIP library: SRTP use of an account's media.
package org.pjsip.pjsua2;

public enum pjmedia_srtp_use {
	/**
	 * pjmedia also defines OPTIONAL and MANDATORY.
	 */
	PJMEDIA_SRTP_DISABLED
}

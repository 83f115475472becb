// Stand-in for the pjsua2 SIP library: media types of a call's media.
package org.pjsip.pjsua2;

public enum pjmedia_type {
	/**
	 * pjmedia also defines NONE, VIDEO, APPLICATION and UNKNOWN.
	 */
	PJMEDIA_TYPE_AUDIO
}

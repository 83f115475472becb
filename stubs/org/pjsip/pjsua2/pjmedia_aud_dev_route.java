// Stand-in for the pjsua2 SIP library: audio device routes.
package org.pjsip.pjsua2;

public enum pjmedia_aud_dev_route {
	/**
	 * pjmedia also defines LOUDSPEAKER, EARPIECE and BLUETOOTH routes.
	 */
	PJMEDIA_AUD_DEV_ROUTE_DEFAULT
}

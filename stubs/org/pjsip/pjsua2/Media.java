// Stand-in for the pjsua2 SIP library: a media port of the conference bridge.
package org.pjsip.pjsua2;

public class Media {
	/** false once the port is removed (its call ended). */
	boolean valid = true;
}

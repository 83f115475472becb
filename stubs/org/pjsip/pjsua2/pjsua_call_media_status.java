// Stand-in for the pjsua2 SIP library: status of a call's media.
package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
	/**
	 * pjsua also defines NONE, LOCAL_HOLD and ERROR.
	 */
	PJSUA_CALL_MEDIA_ACTIVE,
	PJSUA_CALL_MEDIA_REMOTE_HOLD
}

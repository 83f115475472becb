// Stand-in for the pjsua2 SIP library: transport used to reach a TURN server.
package org.pjsip.pjsua2;

public enum pj_turn_tp_type {
	/**
	 * pjsip also defines TCP and TLS here.
	 */
	PJ_TURN_TP_UDP
}

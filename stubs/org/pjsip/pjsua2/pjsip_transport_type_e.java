// Stand-in for the pjsua2 SIP library: SIP transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
	/**
	 * pjsip also defines TCP, TLS, IPv6 and other transport types.
	 */
	PJSIP_TRANSPORT_UDP
}

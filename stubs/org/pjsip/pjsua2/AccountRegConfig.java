// Stand-in for the pjsua2 SIP library: registration settings of an account.
package org.pjsip.pjsua2;

public class AccountRegConfig {
	String registrarUri = "";
	/** Registration lifetime in seconds asked for when registering (pjsua's default). */
	long timeoutSec = 300;

	public void setRegistrarUri(String value) {
		registrarUri = value;
	}
}

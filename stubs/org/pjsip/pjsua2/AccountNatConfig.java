// Stand-in for the pjsua2 SIP library: NAT traversal settings of an account (kept, not used:
// calls stay in this process).
package org.pjsip.pjsua2;

public class AccountNatConfig {
	boolean iceEnabled;
	boolean iceNoRtcp;
	boolean turnEnabled;
	pj_turn_tp_type turnConnType = pj_turn_tp_type.PJ_TURN_TP_UDP;
	String turnServer = "";
	String turnUserName = "";
	String turnPassword = "";
	int turnPasswordType;

	public void setIceEnabled(boolean value) {
		iceEnabled = value;
	}

	public void setIceNoRtcp(boolean value) {
		iceNoRtcp = value;
	}

	public void setTurnEnabled(boolean value) {
		turnEnabled = value;
	}

	public void setTurnConnType(pj_turn_tp_type value) {
		turnConnType = value;
	}

	public void setTurnServer(String value) {
		turnServer = value;
	}

	public void setTurnUserName(String value) {
		turnUserName = value;
	}

	public void setTurnPassword(String value) {
		turnPassword = value;
	}

	public void setTurnPasswordType(int value) {
		turnPasswordType = value;
	}
}

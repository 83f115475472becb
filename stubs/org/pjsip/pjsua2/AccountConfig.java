// Stand-in for the pjsua2 SIP library: settings of an account given to Account.create().
package org.pjsip.pjsua2;

public class AccountConfig {
	String idUri = "";
	private final AccountRegConfig regConfig = new AccountRegConfig();
	private final AccountSipConfig sipConfig = new AccountSipConfig();
	private final AccountNatConfig natConfig = new AccountNatConfig();
	private final AccountMediaConfig mediaConfig = new AccountMediaConfig();

	public void setIdUri(String value) {
		idUri = value;
	}

	public AccountRegConfig getRegConfig() {
		return regConfig;
	}

	public AccountSipConfig getSipConfig() {
		return sipConfig;
	}

	public AccountNatConfig getNatConfig() {
		return natConfig;
	}

	public AccountMediaConfig getMediaConfig() {
		return mediaConfig;
	}
}

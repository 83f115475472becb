// Stand-in for the pjsua2 SIP library: endpoint settings given to Endpoint.libInit().
package org.pjsip.pjsua2;

public class EpConfig {
	private UaConfig uaConfig = new UaConfig();
	private final MediaConfig medConfig = new MediaConfig();

	public UaConfig getUaConfig() {
		return uaConfig;
	}

	public void setUaConfig(UaConfig value) {
		uaConfig = value;
	}

	public MediaConfig getMedConfig() {
		return medConfig;
	}
}

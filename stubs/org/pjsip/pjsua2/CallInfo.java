// Stand-in for the pjsua2 SIP library: a snapshot of a call taken by Call.getInfo().
package org.pjsip.pjsua2;

public class CallInfo {
	private final int id;
	private final pjsip_inv_state state;
	private final String remoteUri;
	private final pjsip_status_code lastStatusCode;
	private final CallMediaInfoVector media;

	CallInfo(int id, pjsip_inv_state state, String remoteUri, pjsip_status_code lastStatusCode,
			CallMediaInfoVector media) {
		this.id = id;
		this.state = state;
		this.remoteUri = remoteUri;
		this.lastStatusCode = lastStatusCode;
		this.media = media;
	}

	public int getId() {
		return id;
	}

	public pjsip_inv_state getState() {
		return state;
	}

	/** The state name without its prefix, e.g. "CONFIRMED". */
	public String getStateText() {
		return state.name().substring("PJSIP_INV_STATE_".length());
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	public pjsip_status_code getLastStatusCode() {
		return lastStatusCode;
	}

	public String getLastReason() {
		return lastStatusCode == null ? "" : lastStatusCode.reason;
	}

	public CallMediaInfoVector getMedia() {
		return media;
	}

	/** A snapshot holds nothing to release. */
	public void delete() {
	}
}

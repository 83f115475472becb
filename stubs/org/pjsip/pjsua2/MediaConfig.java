// Stand-in for the pjsua2 SIP library: media settings of the endpoint (kept, no sound is made).
package org.pjsip.pjsua2;

public class MediaConfig {
	long sndClockRate;
	long quality;
	boolean hasIoqueue;
	long ilbcMode;
	long txDropPct;
	long rxDropPct;
	boolean vidPreviewEnableNative;

	public void setSndClockRate(long value) {
		sndClockRate = value;
	}

	public void setQuality(long value) {
		quality = value;
	}

	public void setHasIoqueue(boolean value) {
		hasIoqueue = value;
	}

	public void setIlbcMode(long value) {
		ilbcMode = value;
	}

	public void setTxDropPct(long value) {
		txDropPct = value;
	}

	public void setRxDropPct(long value) {
		rxDropPct = value;
	}

	public void setVidPreviewEnableNative(boolean value) {
		vidPreviewEnableNative = value;
	}
}

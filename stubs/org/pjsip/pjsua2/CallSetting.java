// Stand-in for the pjsua2 SIP library: media counts of a call (one audio stream unless set).
package org.pjsip.pjsua2;

public class CallSetting {
	long audioCount = 1;
	long videoCount;

	public void setAudioCount(long value) {
		audioCount = value;
	}

	public void setVideoCount(long value) {
		videoCount = value;
	}
}

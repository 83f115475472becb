// Stand-in for the pjsua2 SIP library: the sound device of the endpoint (settings kept, no sound).
package org.pjsip.pjsua2;

public class AudDevManager {
	private final AudioMedia playbackDevMedia = new AudioMedia();
	boolean cng;
	boolean plc;
	pjmedia_aud_dev_route outputRoute = pjmedia_aud_dev_route.PJMEDIA_AUD_DEV_ROUTE_DEFAULT;
	pjmedia_aud_dev_route inputRoute = pjmedia_aud_dev_route.PJMEDIA_AUD_DEV_ROUTE_DEFAULT;

	/** Port 0 of the bridge: the sound device. */
	public AudioMedia getPlaybackDevMedia() throws Exception {
		return playbackDevMedia;
	}

	public void setCng(boolean enable) throws Exception {
		cng = enable;
	}

	public void setPlc(boolean enable) throws Exception {
		plc = enable;
	}

	public void setOutputRoute(pjmedia_aud_dev_route route) throws Exception {
		outputRoute = route;
	}

	public void setInputRoute(pjmedia_aud_dev_route route) throws Exception {
		inputRoute = route;
	}
}

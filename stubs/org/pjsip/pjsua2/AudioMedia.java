// Stand-in for the pjsua2 SIP library: an audio port of the conference bridge. startTransmit()
// records the link from this port to the sink; no sound is carried.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AudioMedia extends Media {
	final ArrayList<AudioMedia> sinks = new ArrayList<AudioMedia>();

	public static AudioMedia typecastFromMedia(Media media) {
		return (AudioMedia) media;
	}

	public void startTransmit(AudioMedia sink) throws Exception {
		synchronized (Endpoint.LOCK) {
			if (!valid || sink == null || !sink.valid)
				throw new Exception("startTransmit: invalid media port");
			if (!sinks.contains(sink))
				sinks.add(sink);
		}
	}
}

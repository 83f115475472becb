// Stand-in for the pjsua2 SIP library: the media streams of a call.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector {
	final ArrayList<CallMediaInfo> items = new ArrayList<CallMediaInfo>();

	public long size() {
		return items.size();
	}

	public CallMediaInfo get(int i) {
		return items.get(i);
	}
}

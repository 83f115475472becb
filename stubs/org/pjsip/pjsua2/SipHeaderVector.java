// Stand-in for the pjsua2 SIP library: the extra headers sent with a request.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class SipHeaderVector {
	final ArrayList<SipHeader> items = new ArrayList<SipHeader>();

	public void add(SipHeader x) {
		items.add(x);
	}
}

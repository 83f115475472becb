// Stand-in for the pjsua2 SIP library: a list of strings (e.g. STUN servers).
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector {
	final ArrayList<String> items = new ArrayList<String>();

	public void add(String x) {
		items.add(x);
	}
}

// Stand-in for the pjsua2 SIP library: the credential list of an account.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector {
	final ArrayList<AuthCredInfo> items = new ArrayList<AuthCredInfo>();

	public void clear() {
		items.clear();
	}

	public void add(AuthCredInfo x) {
		items.add(x);
	}
}

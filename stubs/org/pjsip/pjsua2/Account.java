// Stand-in for the pjsua2 SIP library: a SIP account. Registration is kept in a registry of this
// process, keyed by the address of the account's id URI (user@host); Call.makeCall() looks the
// callee up there. The registration result comes back through onRegState() on the worker thread:
// 200 OK, or 404 Not Found for an id URI without a user part.
package org.pjsip.pjsua2;

import java.util.HashMap;

public class Account {
	private static final HashMap<String, Account> registry = new HashMap<String, Account>();

	private AccountConfig config;
	private boolean created = false;
	private boolean deleted = false;

	public Account() {
	}

	public void create(AccountConfig cfg) throws Exception {
		synchronized (Endpoint.LOCK) {
			if (!Endpoint.started())
				throw new Exception("Account.create: library not started");
			if (created || deleted)
				throw new Exception("Account.create: account already created");
			config = cfg;
			created = true;
			register(true);
		}
	}

	public void setRegistration(boolean renew) throws Exception {
		synchronized (Endpoint.LOCK) {
			if (!created)
				throw new Exception("setRegistration: account not created");
			register(renew);
		}
	}

	/** Removes the account; callbacks still queued for it are not delivered. */
	public void delete() {
		synchronized (Endpoint.LOCK) {
			unlist();
			created = false;
			deleted = true;
		}
	}

	public void onIncomingCall(OnIncomingCallParam prm) {
	}

	public void onInstantMessage(OnInstantMessageParam prm) {
	}

	public void onRegState(OnRegStateParam prm) {
	}

	/**
	 * The registrar URI and credentials are ignored; the result is decided here, whereas pjsua2
	 * sends a REGISTER to the registrar and reports the registrar's reply.
	 */
	private void register(boolean renew) {
		String address = addressOf(config.idUri);
		final OnRegStateParam prm;
		if (!renew) {
			unlist();
			prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, 0);
		} else if (address.indexOf('@') <= 0) {
			prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_NOT_FOUND, config.getRegConfig().timeoutSec);
		} else {
			registry.put(address, this);
			prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, config.getRegConfig().timeoutSec);
		}
		Endpoint.post(new Runnable() {
			public void run() {
				if (!deleted)
					onRegState(prm);
			}
		});
	}

	private void unlist() {
		if (config != null && registry.get(addressOf(config.idUri)) == this)
			registry.remove(addressOf(config.idUri));
	}

	boolean isCreated() {
		return created;
	}

	boolean isDeleted() {
		return deleted;
	}

	String idUri() {
		return config.idUri;
	}

	/** The registered account a request to this URI reaches, or null. */
	static Account find(String uri) {
		return registry.get(addressOf(uri));
	}

	static void removeAll() {
		registry.clear();
	}

	/** "user@host" of a SIP URI such as sip:user@host or "Name" <sip:user@host;transport=udp>. */
	static String addressOf(String uri) {
		String s = uri == null ? "" : uri.trim();
		int lt = s.indexOf('<');
		if (lt >= 0) {
			int gt = s.indexOf('>', lt);
			s = s.substring(lt + 1, gt < 0 ? s.length() : gt);
		}
		if (s.startsWith("sip:"))
			s = s.substring(4);
		int semi = s.indexOf(';');
		if (semi >= 0)
			s = s.substring(0, semi);
		return s.toLowerCase();
	}
}

// Stand-in for the pjsua2 SIP library: a call. makeCall() to the URI of an account registered in
// this process sends it an INVITE (onIncomingCall, with the extra headers of the CallOpParam's
// SipTxOption in the message text); to any other URI the call ends with 404 Not Found.
// answer()/hangup() move both legs of the call and fire onCallState (and onCallMediaState once
// confirmed) on both sides, on the worker thread. Each confirmed leg gets an AudioMedia port.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.HashMap;

public class Call {
	/** One side of a call; it exists before the callee's Call object is made for its id. */
	static final class Leg {
		int id;
		Call owner;
		/** false for an incoming leg until the callee makes its Call object for the id. */
		boolean bound;
		Leg peer;
		boolean incoming;
		String remoteUri = "";
		pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
		pjsip_status_code lastStatusCode;
		long audioCount;
		AudioMedia media;
	}

	/** The state change an onCallState callback reports while it runs on the worker thread. */
	private static final class Event {
		Leg leg;
		pjsip_inv_state state;
		pjsip_status_code code;
	}

	private static final ThreadLocal<Event> event = new ThreadLocal<Event>();
	private static final HashMap<Integer, Leg> legs = new HashMap<Integer, Leg>();
	private static int nextId = 0;

	private final Account account;
	private Leg leg;

	/** call_id is -1 for a new outgoing call, or the id given by onIncomingCall. */
	public Call(Account acc, int call_id) {
		account = acc;
		synchronized (Endpoint.LOCK) {
			if (call_id != -1) {
				leg = legs.get(call_id);
				if (leg != null) {
					leg.owner = this;
					leg.bound = true;
					if (leg.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
						legs.remove(call_id);
				}
			}
		}
	}

	public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
		synchronized (Endpoint.LOCK) {
			if (!Endpoint.started())
				throw new Exception("makeCall: library not started");
			if (account == null || !account.isCreated())
				throw new Exception("makeCall: invalid account");
			if (leg != null)
				throw new Exception("makeCall: call already made");
			leg = newLeg(false, dst_uri, prm.getOpt().audioCount);
			leg.owner = this;
			leg.bound = true;
			leg.state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
			fireState(leg);

			final Account callee = Account.find(dst_uri);
			if (callee == null) {
				end(leg, pjsip_status_code.PJSIP_SC_NOT_FOUND);
				return;
			}
			Leg in = newLeg(true, account.idUri(), 0);
			in.state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
			in.peer = leg;
			leg.peer = in;
			final OnIncomingCallParam param = new OnIncomingCallParam(in.id,
					new SipRxData(invite(dst_uri, account.idUri(), leg.id, prm.getTxOption().getHeaders())));
			Endpoint.post(new Runnable() {
				public void run() {
					if (!callee.isDeleted())
						callee.onIncomingCall(param);
				}
			});
		}
	}

	/** 1xx rings, 2xx confirms the call, any other code rejects it. */
	public void answer(CallOpParam prm) throws Exception {
		synchronized (Endpoint.LOCK) {
			if (leg == null || !leg.incoming || (leg.state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING
					&& leg.state != pjsip_inv_state.PJSIP_INV_STATE_EARLY))
				throw new Exception("answer: call is not ringing");
			pjsip_status_code code = prm.statusCode == null ? pjsip_status_code.PJSIP_SC_OK : prm.statusCode;
			Leg caller = leg.peer;
			if (code.swigValue() < 200) {
				for (Leg l : new Leg[] { leg, caller }) {
					l.state = pjsip_inv_state.PJSIP_INV_STATE_EARLY;
					l.lastStatusCode = code;
					fireState(l);
				}
			} else if (code.swigValue() < 300) {
				boolean audio = caller.audioCount > 0 && prm.getOpt().audioCount > 0;
				for (Leg l : new Leg[] { leg, caller }) {
					l.state = pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
					l.lastStatusCode = code;
					if (audio) {
						l.media = new AudioMedia();
						fireMedia(l);
					}
					fireState(l);
				}
			} else {
				terminate(leg, code);
			}
		}
	}

	/**
	 * Ends the call: a confirmed call with BYE, a ringing incoming call with the given code, an
	 * outgoing call not yet answered with CANCEL.
	 */
	public void hangup(CallOpParam prm) throws Exception {
		synchronized (Endpoint.LOCK) {
			if (leg == null || leg.state == pjsip_inv_state.PJSIP_INV_STATE_NULL
					|| leg.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
				throw new Exception("hangup: call is not active");
			terminate(leg, prm.statusCode);
		}
	}

	/** Releases this object; a call still going on is hung up and no callback reaches it again. */
	public void delete() {
		synchronized (Endpoint.LOCK) {
			if (leg == null)
				return;
			if (leg.owner == this)
				leg.owner = null;
			if (leg.state != pjsip_inv_state.PJSIP_INV_STATE_NULL
					&& leg.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
				terminate(leg, null);
		}
	}

	public CallInfo getInfo() throws Exception {
		synchronized (Endpoint.LOCK) {
			if (leg == null)
				throw new Exception("getInfo: invalid call");
			CallMediaInfoVector media = new CallMediaInfoVector();
			if (leg.media != null)
				media.items.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO,
						pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
			Event ev = event.get();
			if (ev != null && ev.leg == leg)
				return new CallInfo(leg.id, ev.state, leg.remoteUri, ev.code, media);
			return new CallInfo(leg.id, leg.state, leg.remoteUri, leg.lastStatusCode, media);
		}
	}

	/** The call's media port with that index, or null. */
	public Media getMedia(long med_idx) {
		synchronized (Endpoint.LOCK) {
			return leg != null && med_idx == 0 ? leg.media : null;
		}
	}

	public void onCallState(OnCallStateParam prm) {
	}

	public void onCallMediaState(OnCallMediaStateParam prm) {
	}

	static void hangupAll() {
		synchronized (Endpoint.LOCK) {
			for (Leg l : new ArrayList<Leg>(legs.values()))
				if (l.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
					terminate(l, null);
		}
	}

	private static Leg newLeg(boolean incoming, String remoteUri, long audioCount) {
		Leg l = new Leg();
		// Ids only grow and are never reused here. In pjsua a call id is a slot below maxCalls,
		// and the slot is taken again after its call ends.
		l.id = nextId++;
		l.incoming = incoming;
		l.remoteUri = remoteUri;
		l.audioCount = audioCount;
		legs.put(l.id, l);
		return l;
	}

	/**
	 * Ends leg l from its own side with code (null: the usual code) and tells the other side: 200
	 * after BYE, the rejecting code for the caller, 487 for a callee whose caller cancelled.
	 */
	private static void terminate(Leg l, pjsip_status_code code) {
		boolean confirmed = l.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
		if (code == null)
			code = confirmed ? pjsip_status_code.PJSIP_SC_OK
					: l.incoming ? pjsip_status_code.PJSIP_SC_DECLINE : pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
		end(l, code);
		Leg p = l.peer;
		if (p != null && p.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
			end(p, confirmed ? pjsip_status_code.PJSIP_SC_OK
					: l.incoming ? code : pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED);
	}

	private static void end(Leg l, pjsip_status_code code) {
		l.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
		l.lastStatusCode = code;
		if (l.media != null)
			l.media.valid = false;
		l.media = null;
		// an incoming leg ended before the callee took it stays findable by its id
		if (l.bound)
			legs.remove(l.id);
		fireState(l);
	}

	private static void fireState(Leg l) {
		final Event ev = new Event();
		ev.leg = l;
		ev.state = l.state;
		ev.code = l.lastStatusCode;
		Endpoint.post(new Runnable() {
			public void run() {
				Call c = owner(ev.leg);
				if (c == null)
					return;
				event.set(ev);
				try {
					c.onCallState(new OnCallStateParam());
				} finally {
					event.remove();
				}
			}
		});
	}

	private static void fireMedia(final Leg l) {
		Endpoint.post(new Runnable() {
			public void run() {
				Call c = owner(l);
				if (c != null)
					c.onCallMediaState(new OnCallMediaStateParam());
			}
		});
	}

	private static Call owner(Leg l) {
		synchronized (Endpoint.LOCK) {
			return l.owner;
		}
	}

	/** The text of the INVITE the callee receives. */
	private static String invite(String to, String from, int callerId, SipHeaderVector headers) {
		StringBuilder sb = new StringBuilder();
		sb.append("INVITE ").append(to).append(" SIP/2.0\r\n");
		sb.append("From: <").append(from).append(">;tag=").append(callerId).append("\r\n");
		sb.append("To: <").append(to).append(">\r\n");
		sb.append("Call-ID: ").append(callerId).append('-').append(Account.addressOf(from)).append("\r\n");
		sb.append("CSeq: 1 INVITE\r\n");
		sb.append("Contact: <").append(from).append(">\r\n");
		for (SipHeader h : headers.items)
			sb.append(h.hName).append(": ").append(h.hValue).append("\r\n");
		sb.append("Content-Length: 0\r\n\r\n");
		return sb.toString();
	}
}

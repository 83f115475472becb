// Stand-in for the pjsua2 SIP library: the library instance. It keeps the library state
// (created, initialised, started) and, once started, one worker thread that delivers the account
// and call callbacks in order, as pjsua's worker thread does. No socket is opened: accounts and
// calls meet in this process (see Account and Call).
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class Endpoint {
	/** Guards the state of the library, its accounts and its calls. */
	static final Object LOCK = new Object();
	/** The endpoint whose libCreate() succeeded and that is not destroyed yet. */
	private static Endpoint lib;
	private static ExecutorService worker;

	private static final int NONE = 0, CREATED = 1, INITIALISED = 2, STARTED = 3;
	private int state = NONE;
	private EpConfig config;
	private final HashMap<String, Short> codecPriorities = new HashMap<String, Short>();
	private int transportCount = 0;
	private final AudDevManager audDevManager = new AudDevManager();

	public void libCreate() throws Exception {
		synchronized (LOCK) {
			if (lib != null)
				throw new Exception("libCreate: library already created");
			lib = this;
			state = CREATED;
		}
	}

	public void libInit(EpConfig prm) throws Exception {
		synchronized (LOCK) {
			if (state != CREATED)
				throw new Exception("libInit: library not created or already initialised");
			config = prm;
			state = INITIALISED;
		}
	}

	public void codecSetPriority(String codecId, short priority) throws Exception {
		synchronized (LOCK) {
			if (state < INITIALISED)
				throw new Exception("codecSetPriority: library not initialised");
			codecPriorities.put(codecId, priority);
		}
	}

	/** Returns the id of the new transport. */
	public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
		synchronized (LOCK) {
			if (state < INITIALISED)
				throw new Exception("transportCreate: library not initialised");
			// type and cfg are ignored and no socket is bound. pjsua2 opens a transport of the
			// given type.
			return transportCount++;
		}
	}

	public void libStart() throws Exception {
		synchronized (LOCK) {
			if (state != INITIALISED)
				throw new Exception("libStart: library not initialised");
			worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "pjsua-worker");
					t.setDaemon(true);
					return t;
				}
			});
			state = STARTED;
		}
	}

	public AudDevManager audDevManager() {
		return audDevManager;
	}

	public void hangupAllCalls() {
		Call.hangupAll();
	}

	/** Ends all calls, drops all accounts and stops the worker after it delivered what is queued. */
	public void libDestroy() throws Exception {
		synchronized (LOCK) {
			if (lib == this) {
				Call.hangupAll();
				Account.removeAll();
				if (worker != null)
					worker.shutdown();
				worker = null;
				lib = null;
			}
			state = NONE;
		}
	}

	public void delete() {
		try {
			libDestroy();
		} catch (Exception e) {
		}
	}

	static boolean started() {
		return lib != null && lib.state == STARTED;
	}

	/** Queues a callback on the worker thread; dropped when the library is not running. */
	static void post(Runnable callback) {
		synchronized (LOCK) {
			if (worker == null)
				return;
			try {
				worker.execute(callback);
			} catch (RejectedExecutionException e) {
			}
		}
	}
}

package com.baidu.navisdk.comapi.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * Receiver of engine messages on the main thread (registered with VMsg). A subclass either
 * names the messages it wants in careAbout() by observe(what) and handles them in
 * handleMessage(Message), or overrides onRecieveMessage(what, obj), which gets every message.
 */
public class MsgHandler extends Handler {
	private final Set<Integer> mCared = new HashSet<Integer>();
	private boolean mCareAboutDone;

	/**
	 * Messages are always handled on the main thread, whatever thread creates the handler.
	 */
	public MsgHandler() {
		super(Looper.getMainLooper());
	}

	/** Names the wanted messages with observe(what); by default every message is wanted. */
	public void careAbout() {
	}

	public void observe(int what) {
		mCared.add(what);
	}

	/** True when this handler wants message what. */
	public boolean isCared(int what) {
		// careAbout runs once, on the first query and not in the constructor, so a subclass
		// override sees its own fields initialised.
		if (!mCareAboutDone) {
			mCareAboutDone = true;
			careAbout();
		}
		// An empty set means nothing was observed, so every message counts as wanted.
		return mCared.isEmpty() || mCared.contains(what);
	}

	@Override
	public void handleMessage(Message msg) {
		onRecieveMessage(msg.what, msg.obj);
	}

	public void onRecieveMessage(int what, Object obj) {
	}
}

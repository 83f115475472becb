/*
 * Keeps a list of observers, guarded by this object's lock, and calls each observer's update with
 * this subject and the (type, event, argument) triple.
 */
package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject of the SDK's observer pattern: keeps its observers and notifies them with
 * (type, event, argument).
 */
public class BNSubject {
	protected List<BNObserver> mObservers = new ArrayList<BNObserver>();

	public synchronized void addObserver(BNObserver observer) {
		// Null observers and observers already in the list are ignored, so an observer is called
		// at most once per notification.
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void deleteObserver(BNObserver observer) {
		mObservers.remove(observer);
	}

	public synchronized void deleteAllObserver() {
		mObservers.clear();
	}

	public void notifyObservers(int type, int event, Object arg) {
		List<BNObserver> copy;
		synchronized (this) {
			// A snapshot is taken under the lock. Observers can then add or remove observers
			// inside update without disturbing the loop, and their updates run outside the lock.
			copy = new ArrayList<BNObserver>(mObservers);
		}
		for (BNObserver observer : copy) {
			observer.update(this, type, event, arg);
		}
	}
}

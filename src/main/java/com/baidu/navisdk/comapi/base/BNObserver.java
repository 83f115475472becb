package com.baidu.navisdk.comapi.base;

/**
 * Observer of a BNSubject.
 */
public interface BNObserver {
	/**
	 * subject is the notifier, so one observer can tell several subjects apart.
	 */
	void update(BNSubject subject, int type, int event, Object arg);
}

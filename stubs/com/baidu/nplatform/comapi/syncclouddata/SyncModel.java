/*
 * Stand-in for the map engine's cloud-sync module: the observable that reports sync events
 * (Integer 1 login result, 2 sync result, 3 favourites full, 4 relogin, 5 error) and holds the
 * last result text.
 */
package com.baidu.nplatform.comapi.syncclouddata;

import java.util.Observable;

public class SyncModel extends Observable {
	private static final SyncModel sInstance = new SyncModel();
	private String mSyncResult;

	public static SyncModel getInstance() {
		return sInstance;
	}

	public synchronized String getSyncResult() {
		return mSyncResult;
	}

	void publish(int type, String result) {
		synchronized (this) {
			mSyncResult = result;
		}
		setChanged();
		notifyObservers(Integer.valueOf(type));
	}
}

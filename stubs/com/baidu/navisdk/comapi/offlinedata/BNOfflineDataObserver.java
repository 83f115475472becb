/*
 * Stand-in for the navigation engine's offline-data store: the observer interface through which
 * the store reports changes.
 */
package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Observer of BNOfflineDataManager. Types: 1 data changed, 2 download progress (data is a
 * DownloadArg), 3 error (event 270 storage error, 271 storage full).
 */
public interface BNOfflineDataObserver extends BNObserver {

	/** Progress of the running task: the province name and its progress in percent. */
	public static class DownloadArg {
		public String mName;
		public int mProgress;

		public DownloadArg(String name, int progress) {
			mName = name;
			mProgress = progress;
		}
	}
}

package com.baidu.navisdk.comapi.userdata;

/** Told how a favourites clean-up or cloud sync went (type as in SyncModel's events). */
public interface IBNSyncDataListener {
	void onLocalCleanComplete();

	/**
	 * Only this callback reports success; the clean-up one carries no status.
	 */
	void onLocalSyncComplete(boolean success);

	void onCloudSyncComplete(int type, String result);
}

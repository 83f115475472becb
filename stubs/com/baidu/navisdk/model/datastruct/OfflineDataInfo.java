/*
 * Stand-in for the navigation engine: one offline-data package (a province; id 0 is the
 * national common package) as its offline-data engine reports it.
 */
package com.baidu.navisdk.model.datastruct;

public class OfflineDataInfo {
	public int mProvinceId;
	public String mName;
	/** 0 not downloaded, 1 downloading, 2 finished, 3 update waiting, 4 updating. */
	public int mStatus;
	public int mTaskStatus;
	public int mProgress;
	public int mUpProgress;
	public int mSize;
	public int mUpSize;
	public boolean mIsNewVer;
	public boolean mIsRequest;
	public String mStrSize;

	/** Fills the size text from the package size. */
	public void formatStatusTips() {
		int size = mIsNewVer ? mUpSize : mSize;
		mStrSize = String.format(java.util.Locale.US, "%.1fM", size / (1024.0 * 1024.0));
	}
}

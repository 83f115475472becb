/*
 * Stand-in for the navigation engine's offline-data store: the result of its new-version check.
 */
package com.baidu.navisdk.model.datastruct;

/** Whether a new app or new data exists, and how many packages have new data. */
public class CheckNewInfo {
	public boolean mNewApp;
	public boolean mNewData;
	public int mCount;

	public CheckNewInfo() {
	}
}

/*
 * Stand-in for the navigation engine: a recorded trajectory, filled by its native side.
 */
package com.baidu.navisdk.comapi.trajectory;

import java.util.ArrayList;

public class NaviTrajectory {
	public String mId;
	public String mName;
	public String mUserId;
	public String mStartName;
	public String mEndName;
	public int mPathType;
	public long mStartTime;
	public double mDistance;
	public boolean mSynced;
	/** Fixes as {longitude, latitude, speed, bearing, accuracy}. */
	public ArrayList<double[]> mPoints = new ArrayList<double[]>();

	public void copyFrom(NaviTrajectory t) {
		mId = t.mId;
		mName = t.mName;
		mUserId = t.mUserId;
		mStartName = t.mStartName;
		mEndName = t.mEndName;
		mPathType = t.mPathType;
		mStartTime = t.mStartTime;
		mDistance = t.mDistance;
		mSynced = t.mSynced;
		mPoints = new ArrayList<double[]>(t.mPoints);
	}
}

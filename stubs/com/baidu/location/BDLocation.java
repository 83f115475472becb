/*
 * Stand-in for the location SDK: a location result (type 161 = network fix; network type "wf" =
 * Wi-Fi, "cl" = cell), built from the values it is given.
 */
package com.baidu.location;

public class BDLocation {
	private final int mLocType;
	private final String mNetworkLocationType;
	private final float mRadius;
	private final double mLongitude;
	private final double mLatitude;

	public BDLocation(int locType, String networkLocationType, float radius, double longitude, double latitude) {
		mLocType = locType;
		mNetworkLocationType = networkLocationType;
		mRadius = radius;
		mLongitude = longitude;
		mLatitude = latitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getNetworkLocationType() {
		return mNetworkLocationType;
	}

	public float getRadius() {
		return mRadius;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}
}

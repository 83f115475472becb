/*
 * Stand-in for the navigation engine: its geographic point. Coordinates are integers in
 * degrees * 100000 (the SDK names them ...E6); a point at (0, 0) counts as invalid.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
	private int mLongitudeE6;
	private int mLatitudeE6;

	public GeoPoint() {
	}

	public GeoPoint(int longitudeE6, int latitudeE6) {
		mLongitudeE6 = longitudeE6;
		mLatitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		mLongitudeE6 = longitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		mLatitudeE6 = latitudeE6;
	}

	public boolean isValid() {
		return (mLongitudeE6 != 0 || mLatitudeE6 != 0)
				&& Math.abs(mLongitudeE6) <= 18000000 && Math.abs(mLatitudeE6) <= 9000000;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + mLongitudeE6 + "," + mLatitudeE6 + ")";
	}
}

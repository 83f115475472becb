/*
 * Stand-in for the navigation engine: the cruiser's engine control. The car is the last valid
 * fix and its heading the bearing between the last two fixes; the rotate mode (0 car-up, 1
 * north-up), browse status and cruise settings (CloseSpeedLimit, CloseCamera, CloseTrafficSign)
 * are kept as set.
 */
package com.baidu.navisdk.ui.cruise.control;

import android.location.Location;
import android.os.Bundle;

import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class CruiseEngineControlProxy {
	private static CruiseEngineControlProxy sInstance;
	private GeoPoint mLastCar;
	private GeoPoint mPrevCar;
	private int mRotateMode;
	private boolean mBrowsing;
	private final Bundle mSettings = new Bundle();

	public static synchronized CruiseEngineControlProxy getInstance() {
		if (sInstance == null) {
			sInstance = new CruiseEngineControlProxy();
		}
		return sInstance;
	}

	public synchronized GeoPoint getCarGeoPoint() {
		GeoPoint p = BNSysLocationManager.getInstance().getLastValidLocation();
		if (p != null && (mLastCar == null || p.getLongitudeE6() != mLastCar.getLongitudeE6()
				|| p.getLatitudeE6() != mLastCar.getLatitudeE6())) {
			mPrevCar = mLastCar;
			mLastCar = p;
		}
		return p;
	}

	/** Degrees clockwise from north, 0 until the car has moved. */
	public synchronized float GetCarRotateAngle() {
		getCarGeoPoint();
		if (mPrevCar == null || mLastCar == null) {
			return 0;
		}
		float[] r = new float[2];
		Location.distanceBetween(mPrevCar.getLatitudeE6() / 100000.0, mPrevCar.getLongitudeE6() / 100000.0,
				mLastCar.getLatitudeE6() / 100000.0, mLastCar.getLongitudeE6() / 100000.0, r);
		return (r[1] + 360) % 360;
	}

	public synchronized void setRotateMode(int mode) {
		mRotateMode = mode;
	}

	public synchronized int getRotateMode() {
		return mRotateMode;
	}

	public synchronized void setBrowseStatus(boolean browsing) {
		mBrowsing = browsing;
	}

	public synchronized boolean isBrowseStatus() {
		return mBrowsing;
	}

	public synchronized void setCruiseSetting(Bundle settings) {
		mSettings.putAll(settings);
	}

	public synchronized Bundle getCruiseSetting() {
		return new Bundle(mSettings);
	}
}

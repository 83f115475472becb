/*
 * Stand-in for the navigation engine: its system-location manager; the fixes are those of the
 * engine's geolocation.
 */
package com.baidu.navisdk.util.location;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNSysLocationManager {
	private static BNSysLocationManager sInstance;

	public static synchronized BNSysLocationManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNSysLocationManager();
		}
		return sInstance;
	}

	public GeoPoint getLastValidLocation() {
		return BNGeoLocateManager.getInstance().getLastValidLocation();
	}
}

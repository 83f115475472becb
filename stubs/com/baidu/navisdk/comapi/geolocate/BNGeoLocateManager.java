/*
 * Stand-in for the navigation engine: its geolocation. Fixes come from the system location
 * service (GPS, network, passive), are turned into the engine's coordinates (GCJ02, degrees *
 * 100000) and handed to the registered listeners; the last valid fix is kept.
 */
package com.baidu.navisdk.comapi.geolocate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class BNGeoLocateManager implements LocationListener {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private static BNGeoLocateManager sInstance;
	private final List<ILocationChangeListener> mListeners = new ArrayList<ILocationChangeListener>();
	private GeoPoint mLastValid;

	public static synchronized BNGeoLocateManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNGeoLocateManager();
		}
		return sInstance;
	}

	/** The last valid fix, or null when none is known. */
	public synchronized GeoPoint getLastValidLocation() {
		LocationManager lm = locationManager();
		if (lm != null) {
			Location newest = null;
			for (String provider : PROVIDERS) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (newest == null || l.getTime() > newest.getTime())) {
						newest = l;
					}
				} catch (SecurityException | IllegalArgumentException e) {
					// provider not usable
				}
			}
			if (newest != null) {
				keep(newest);
			}
		}
		return mLastValid;
	}

	public synchronized void addLocationListener(ILocationChangeListener listener) {
		if (listener == null || mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		if (mListeners.size() == 1) {
			LocationManager lm = locationManager();
			if (lm != null) {
				try {
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this,
							Looper.getMainLooper());
				} catch (SecurityException | IllegalArgumentException e) {
					// no GPS: fixes only from getLastValidLocation
				}
			}
		}
	}

	public synchronized void removeLocationListener(ILocationChangeListener listener) {
		mListeners.remove(listener);
		if (mListeners.isEmpty()) {
			LocationManager lm = locationManager();
			if (lm != null) {
				lm.removeUpdates(this);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		List<ILocationChangeListener> copy;
		LocData data;
		synchronized (this) {
			GeoPoint p = keep(location);
			data = new LocData();
			data.longitude = p.getLongitudeE6() / 100000.0;
			data.latitude = p.getLatitudeE6() / 100000.0;
			data.altitude = location.getAltitude();
			data.speed = location.getSpeed();
			data.direction = location.getBearing();
			data.accuracy = location.getAccuracy();
			Bundle extras = location.getExtras();
			data.satellitesNum = extras == null ? 0 : extras.getInt("satellites", 0);
			copy = new ArrayList<ILocationChangeListener>(mListeners);
		}
		for (ILocationChangeListener l : copy) {
			l.onLocationChange(data);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private GeoPoint keep(Location location) {
		GeoPoint p = CoordinateTransformUtil.transferWGS84ToGCJ02(location.getLongitude(),
				location.getLatitude());
		if (p.isValid()) {
			mLastValid = p;
		}
		return p;
	}

	private static LocationManager locationManager() {
		Context context = BNaviModuleManager.getContext();
		return context == null ? null
				: (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}

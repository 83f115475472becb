/*
 * The constructor starts the looper and binds a LocationHandler to it, so startUpdates runs on
 * this thread when 1003 arrives. Each provider request names that same looper, so PositionListener
 * calls updateLocation there too. Fixes from either provider overwrite the same PositionInfo
 * fields, so location holds whichever fix came last.
 */
package com.example.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.conference.model.PositionInfo;
import com.example.conference.sender.ConferenceSender;

/**
 * Looper thread that keeps the current position in location. On 1003 it asks the GPS and the
 * network providers (those the device has) for updates; 1004 stops them.
 */
public class LocationThread extends HandlerLooper {
	public PositionInfo location = new PositionInfo();
	Handler uiHandler;
	ConferenceSender sender;
	PackageManager packageManager;
	LocationManager locationManager;
	ConnectivityManager connectivityManager;
	Context context;
	PositionListener positionListener;

	public LocationThread(Handler uiHandler, ConferenceSender sender, PackageManager packageManager,
			LocationManager locationManager, ConnectivityManager connectivityManager, Context context) {
		this.uiHandler = uiHandler;
		this.sender = sender;
		this.packageManager = packageManager;
		this.locationManager = locationManager;
		this.connectivityManager = connectivityManager;
		this.context = context;
		handler = new LocationHandler(this, startLooper());
	}

	/** Starts the updates of every provider the device has, beginning with its last fix. */
	void startUpdates() {
		// The listener is set first, and a non-null listener is what LocationHandler checks on
		// 1003 and 1004.
		positionListener = new PositionListener(this);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (!locationManager.getAllProviders().contains(provider)) {
				continue;
			}
			try {
				// The last known fix fills location at once, before the first update arrives.
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					updateLocation(last);
				}
				// An update comes after at least 5000 ms and 10 m of movement.
				locationManager.requestLocationUpdates(provider, 5000L, 10f, positionListener, looper);
			} catch (SecurityException e) {
				Log.i("ProcessLog", "无定位权限：" + provider);
			}
		}
	}

	void updateLocation(Location fix) {
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		location.altitude = fix.getAltitude();
		location.speed = fix.getSpeed();
	}

	@Override
	public void run() {
		super.run();
		Log.i("ProcessLog", "结束定位线程");
	}
}

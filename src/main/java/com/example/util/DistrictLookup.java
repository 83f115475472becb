/*
 * Finds the province and city ids for the last valid navigation location. lookupCity is
 * synchronized, so only one lookup runs at a time. It starts a GeocodeTask on a geocoder URL built
 * from the location thread's coordinates, then runs two reverse-geocode queries through
 * BNPoiSearcher. After each query is accepted it waits on lock for PoiSearchObserver, which writes
 * the static fields and calls notifyAll. startCityCheck runs the lookup on a CityCheckThread.
 */
package com.example.util;

import android.util.Pair;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.pmyihang.CMainActivity;

public class DistrictLookup {
	public static final int defaultCityId =
			BNMapController.ITS_CITY_ID[2];
	public static int currentProvinceId = 19;
	public static int currentCityId =
			defaultCityId;
	
	public static String cityName = "";
	public static String address = "";

	/**
	 * Monitor shared with PoiSearchObserver, which notifies on it when a query replies.
	 */
	static final Object lock = new Object();
	
	static BNPoiSearcherObserver observer = new PoiSearchObserver();
	
	/**
	 * Tells the observer which query is replying: true for the first query, false for the second.
	 */
	static boolean nearbySearch = true;

	public static void startCityCheck() {
		Thread cityCheckThread = new CityCheckThread();
		cityCheckThread.start();
	}

	public synchronized static Pair<Integer, Integer> lookupCity() {
		GeoPoint locationTemp1 = BNGeoLocateManager.getInstance().getLastValidLocation();
		// 通过百度地理编码接口获取地址
		address = "";
        new GeocodeTask().execute("http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK"
        		+"&coordtype=wgs84ll&location="
        		+CMainActivity.locationThread.location.latitude+","+CMainActivity.locationThread.location.longitude+"&output=json&pois=0");
		BNPoiSearcher.getInstance().cancelQuery();
		// The observer deregisters itself on each reply, so it is added again before every query.
		BNPoiSearcher.getInstance().addObserver(observer);
		nearbySearch = true;
		if (BNPoiSearcher.getInstance().asynGetPoiByPoint(
				locationTemp1, 0)) {
			synchronized (lock) {
				try {
					// Waits up to 10 s; on timeout the lookup moves on with whatever the fields
					// already hold.
					lock.wait(10000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
		BNPoiSearcher.getInstance().addObserver(observer);
		nearbySearch = false;
		if (BNPoiSearcher.getInstance().asynGetPoiByPoint(
			locationTemp1, 1)) {
				synchronized (lock) {
					try {
						// The second query may wait up to 120 s.
						lock.wait(120000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
		}
		// If neither query updates the fields, this returns the previous values, at first 19 and
		// defaultCityId.
		return new Pair<Integer, Integer>(currentProvinceId, currentCityId);
	}

}

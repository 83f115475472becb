/*
 * Stand-in for the navigation engine: a route node (start, via or end) in degrees * 100000.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RoutePlanNode {
	public GeoPoint mGeoPoint;
	public int mFrom;
	public String mName;
	public String mDescription;

	public RoutePlanNode(int latitudeE6, int longitudeE6, int from, String name, String description) {
		mGeoPoint = new GeoPoint(longitudeE6, latitudeE6);
		mFrom = from;
		mName = name;
		mDescription = description;
	}

	public int getLatitudeE6() {
		return mGeoPoint.getLatitudeE6();
	}

	public int getLongitudeE6() {
		return mGeoPoint.getLongitudeE6();
	}

	public void setFrom(int from) {
		mFrom = from;
	}
}

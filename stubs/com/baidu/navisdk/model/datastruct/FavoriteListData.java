/*
 * Stand-in for the navigation engine: one row of the favourites list model.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class FavoriteListData {
	public String mFavKey;
	public String mFavName;
	public String mFavCityName;
	public String mFavAddr;
	public String mFavTime;
	public boolean mFavHasSync;
	public GeoPoint mPoint = new GeoPoint();
}

/*
 * Stand-in for the navigation engine: a POI as its searcher returns it.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class SearchPoi {
	public int mId;
	public String mName;
	public String mAddress;
	public String mPhone;
	public int mDistrictId;
	public GeoPoint mViewPoint = new GeoPoint();
	public GeoPoint mGuidePoint = new GeoPoint();
}

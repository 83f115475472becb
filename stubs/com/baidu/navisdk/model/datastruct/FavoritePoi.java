/*
 * Stand-in for the navigation engine: a point of its old favourites store.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class FavoritePoi {
	public int mId;
	public int mType;
	public GeoPoint mStPos = new GeoPoint();
	public String mStrName;
	public String mStrAlias;
	public String mStrDesc;
	public String mStrAddr;
	public String mStrTels;
}

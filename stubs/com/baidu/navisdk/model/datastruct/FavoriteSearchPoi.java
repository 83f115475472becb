/*
 * Stand-in for the navigation engine: a favourite point given back as a search POI.
 */
package com.baidu.navisdk.model.datastruct;

public class FavoriteSearchPoi extends SearchPoi {
	public int mActionType;
	public int mPoiId;
}

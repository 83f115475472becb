/*
 * Stand-in for the navigation engine: the model holding the last POI search result.
 */
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

public class PoiSearchModel {
	private ArrayList<SearchPoi> mPoiList = new ArrayList<SearchPoi>();

	public synchronized ArrayList<SearchPoi> getPoiList() {
		return mPoiList;
	}

	public synchronized void setPoiList(ArrayList<SearchPoi> poiList) {
		mPoiList = poiList == null ? new ArrayList<SearchPoi>() : poiList;
	}
}

/*
 * Stand-in for the navigation engine: observer of the POI searcher. Types: 1 name search,
 * 2 nearby name search, 3 space (catalog) search, 5 reverse geocode; events 258 success, 259
 * failure.
 */
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

public interface BNPoiSearcherObserver extends BNObserver {

	/** Result of a search: the net mode used (0 offline, 1 online) and the POIs found. */
	public static class SearchArg {
		public int mNetMode;
		public ArrayList<SearchPoi> mPoiList;
	}

	/** Result of a reverse geocode: the place found. */
	public static class AntiGeoArg {
		public SearchPoi mAntiGeoPoi;
	}
}

/*
 * Stand-in for the navigation engine: its data engine, which hands out the models it fills by
 * name ("RoutePlanModel", "PoiSearchModel", "UserDataModel").
 */
package com.baidu.navisdk.model;

import java.util.HashMap;

public class NaviDataEngine {
	private static NaviDataEngine sInstance;
	private final HashMap<String, Object> mModels = new HashMap<String, Object>();

	private NaviDataEngine() {
		mModels.put("RoutePlanModel", new RoutePlanModel());
		mModels.put("PoiSearchModel", new PoiSearchModel());
		mModels.put("UserDataModel", new FavoriteModel());
	}

	public static synchronized NaviDataEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataEngine();
		}
		return sInstance;
	}

	public Object getModel(String name) {
		return mModels.get(name);
	}
}

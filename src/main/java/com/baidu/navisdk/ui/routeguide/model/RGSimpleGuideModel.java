package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.navisdk.ui.routeguide.subview.BNavR;

/**
 * Data of the simple-guide panel (turn icon, distance to the turn, next road, route totals).
 * sSimpleGuideBundle holds the latest values.
 */
public class RGSimpleGuideModel {

	/**
	 * The update-type key uses the same string as the assist bundles.
	 */
	public static final String KEY_UPDATE_TYPE = "updatetype";
	public static final String KEY_RES_ID = "resid";
	public static final String KEY_REMAIN_DIST = "remain_dist";
	public static final String KEY_ROAD_NAME = "road_name";
	public static final String KEY_TOTAL_DIST = "total_dist";
	public static final String KEY_START_DIST = "start_dist";

	/** Latest simple-guide values */
	public static Bundle sSimpleGuideBundle = new Bundle();

	private static RGSimpleGuideModel sInstance = null;

	public static synchronized RGSimpleGuideModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGSimpleGuideModel();
		}
		return sInstance;
	}

	/**
	 * The latest values with the update type and the two distances replaced.
	 */
	public Bundle getData(int updateType, int remainDist, int startDist) {
		// Works on a copy, so changing the result never changes sSimpleGuideBundle.
		Bundle bundle = new Bundle(sSimpleGuideBundle);
		bundle.putInt(KEY_UPDATE_TYPE, updateType);
		bundle.putInt(KEY_REMAIN_DIST, remainDist);
		bundle.putInt(KEY_START_DIST, startDist);
		return bundle;
	}

	/**
	 * Values of a newly planned route: the turn type picks the turn icon.
	 */
	public Bundle getDataFromRouteResult(int turnType, int remainDist, String roadName,
			int totalDist, int startDist) {
		// Built from scratch: the latest values in sSimpleGuideBundle are neither read nor
		// changed.
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_UPDATE_TYPE, 1);
		// A turn type outside the table gets the straight-on icon.
		bundle.putInt(KEY_RES_ID, BNavR.getTurnIconId(turnType));
		bundle.putInt(KEY_REMAIN_DIST, remainDist);
		bundle.putString(KEY_ROAD_NAME, roadName);
		bundle.putInt(KEY_TOTAL_DIST, totalDist);
		bundle.putInt(KEY_START_DIST, startDist);
		return bundle;
	}
}

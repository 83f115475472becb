package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

/**
 * Data of the HUD view that does not come from the simple guide: the heading of the car.
 */
public class RGHUDDataModel {

	private static RGHUDDataModel sInstance = null;

	/**
	 * One bundle is reused, and getData hands it out live, so a later setHeadAngle also changes
	 * bundles already returned.
	 */
	private final Bundle mData = new Bundle();

	public static synchronized RGHUDDataModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGHUDDataModel();
		}
		return sInstance;
	}

	/**
	 * Stores the car heading in degrees (0 north, clockwise) as the compass text shown by the
	 * HUD, e.g. 90 gives "东 90°".
	 */
	public void setHeadAngle(float direction) {
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		// Rounds, then folds any angle into 0..359, e.g. -90.4 gives -90, then 270.
		int degree = ((Math.round(direction) % 360) + 360) % 360;
		// Each name covers 45° centred on its bearing. 23 gives (23+22)/45 = 1, 东北; 338 gives
		// 360/45 = 8, wrapped to 0, 北.
		mData.putString("hud_head_angle", names[((degree + 22) / 45) % 8] + " " + degree + "°");
	}

	public Bundle getData() {
		return mData;
	}
}

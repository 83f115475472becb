package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

/**
 * Builds the bundles read by RGAssistGuideView.updateData.
 */
public class RGAssistGuideModel {

	private static RGAssistGuideModel sInstance = null;

	public static synchronized RGAssistGuideModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGAssistGuideModel();
		}
		return sInstance;
	}

	/**
	 * @param updateType 1 show, 2 update progress, 3 hide
	 * @param assistType assist icon type
	 * @param speed speed limit, sub type or progress, depending on the update type
	 */
	public Bundle getData(int updateType, int assistType, int speed) {
		// Each call builds a new bundle, so a caller changing it leaves bundles from earlier calls
		// untouched.
		Bundle bundle = new Bundle();
		bundle.putInt("updatetype", updateType);
		bundle.putInt("assisttype", assistType);
		bundle.putInt("speed", speed);
		return bundle;
	}
}

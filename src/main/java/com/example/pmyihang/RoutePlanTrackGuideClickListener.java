/*
 * On a click, stores track_locate_guide as false in the SDK preferences and then starts navigation
 * on the route plan activity.
 */
package com.example.pmyihang;

import android.view.View;

import com.baidu.navisdk.util.common.PreferenceHelper;

class RoutePlanTrackGuideClickListener implements View.OnClickListener {

	final CRoutePlanActivity activity;

	RoutePlanTrackGuideClickListener(CRoutePlanActivity cRoutePlanActivity) {
		activity = cRoutePlanActivity;
	}

	public void onClick(View v) {
		PreferenceHelper.getInstance(activity.getApplicationContext()).putBoolean(
				"track_locate_guide", false);
		activity.startNavigation();
	}
}

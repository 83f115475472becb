/*
 * Opens the offline data download screen from the route plan activity when the route planner asks
 * to jump to downloads.
 */
package com.example.pmyihang;

import android.content.Intent;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

class RoutePlanDownloadJumpListener implements
		RoutePlanObserver.IJumpToDownloadListener {

	final CRoutePlanActivity activity;

	RoutePlanDownloadJumpListener(CRoutePlanActivity cRoutePlanActivity) {
		activity = cRoutePlanActivity;
	}

	public void onJumpToDownloadOfflineData() {
		activity.startActivity(new Intent(activity, CDownloadActivity.class));
	}
}

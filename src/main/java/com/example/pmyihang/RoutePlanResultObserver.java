/*
 * Receives route planning results from the navigation SDK and records them in
 * CRoutePlanActivity.routeState: 4 when cancelled, 0 on failure and 2 on success. On success it
 * also switches the map layer, keeps the route model on the activity and starts the 1054
 * start-navigation countdown from AppConfig.navCountdown. Yaw replanning results only show a
 * toast.
 */
package com.example.pmyihang;

import android.os.Message;
import android.widget.Toast;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

class RoutePlanResultObserver implements IRouteResultObserver {

	final CRoutePlanActivity activity;

	RoutePlanResultObserver(CRoutePlanActivity cRoutePlanActivity) {
		activity = cRoutePlanActivity;
	}

	public void onRoutePlanCanceled() {
		CommonUtil.showToast(activity, "取消路线规划", Toast.LENGTH_SHORT);
		CRoutePlanActivity.routeState = 4;
	}

	public void onRoutePlanFail() {
		CommonUtil.showToast(activity, "正常规划失败", Toast.LENGTH_SHORT);
		CRoutePlanActivity.routeState = 0;
	}

	public void onRoutePlanStart() {
	}

	public void onRoutePlanSuccess() {
		CRoutePlanActivity.routeState = 2;
		BNMapController.getInstance().setLayerMode(5);

		activity.routePlanModel = ((RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel"));

		// Pending countdown ticks are removed, so the new countdown runs alone from its full
		// value.
		activity.handler.removeMessages(1054);
		Message msg = activity.handler.obtainMessage();
		msg.what = 1054;
		msg.arg1 = AppConfig.navCountdown;

		activity.handler.sendMessage(msg);
	}

	public void onRoutePlanYawingFail() {
		CommonUtil.showToast(activity, "偏航规划失败", Toast.LENGTH_SHORT);
	}

	public void onRoutePlanYawingSuccess() {
		CommonUtil.showToast(activity, "偏航规划成功", Toast.LENGTH_SHORT);
	}
}

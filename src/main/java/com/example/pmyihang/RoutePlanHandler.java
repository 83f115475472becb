/*
 * Runs the route screen's timers on the activity's own handler. 1054 counts arg1 down once a
 * second on the start button and starts navigation at 0. 1136 counts down the simulate prompt and,
 * at 0, plans a simulated route as if it had been confirmed. 1134 polls
 * CRoutePlanActivity.routeState every second while it is 1, cancels planning at 0, and at 3 starts
 * the 1054 countdown from AppConfig.navCountdown.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.example.util.AppConfig;

@SuppressLint("MyhandlerLeak")
class RoutePlanHandler extends Handler{

	final CRoutePlanActivity activity;

	RoutePlanHandler(CRoutePlanActivity cRoutePlanActivity) {
		activity = cRoutePlanActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1054:
			// Each tick first removes any queued 1054, so a restarted countdown replaces the old
			// one instead of running beside it.
			activity.handler.removeMessages(1054);
			if (msg.arg1 == 0) {
				activity.startNavigation();
			} else {
				activity.realButton.setText("开始导航  (" + msg.arg1 + ")");

				Message newMsg = activity.handler.obtainMessage();
				newMsg.what = 1054;
				newMsg.arg1 = msg.arg1 - 1;
				activity.handler.sendMessageDelayed(newMsg, 1000);
			}

			break;

		case 1136:
			activity.handler.removeMessages(1136);
			if (msg.arg1 == 0) {
				// These are the same steps as SimulateNavConfirmListener, taken automatically when
				// the dialog gets no answer in time.
				activity.locateMode = 2;
				// The spinner position indexes planModeValues, which turns the chosen mode into
				// the value passed to planRoute.
				int plan_mode = CRoutePlanActivity.planModeValues[activity.modeSpinner
						.getSelectedItemPosition()];
				activity.planRoute(2, plan_mode);

				activity.realButton.setText("模拟导航  (" + AppConfig.navCountdown + ")");
				activity.dialog.dismiss();
			} else {
				String msg1 = "处于wifi网络环境，是否模拟导航？";
				msg1 += "\r\n                           (" + msg.arg1 + ")秒";
				activity.dialog.setMessage(msg1);

				Message newMsg = activity.handler.obtainMessage();
				newMsg.what = 1136;
				newMsg.arg1 = msg.arg1 - 1;
				activity.handler.sendMessageDelayed(newMsg, 1000);
			}
			break;

		case 1134:
			activity.handler.removeMessages(1134);
			// Any other routeState value, such as 2 or 4, ends the polling with nothing else done.
			switch (CRoutePlanActivity.routeState) {
			case 0:
				BNRoutePlaner.getInstance().cancleCalcRouteRequest();
				BNRoutePlaner.getInstance().setRouteResultObserver(null);
				break;

			case 1:
				// 规划进行中，稍后再检查
				activity.handler.sendEmptyMessageDelayed(1134, 1000);
				break;

			case 3:
				BNMapController.getInstance().setLayerMode(5);
				activity.routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
						.getModel("RoutePlanModel");

				activity.handler.removeMessages(1054);
				Message newMsg = activity.handler.obtainMessage();
				newMsg.what = 1054;
				newMsg.arg1 = AppConfig.navCountdown;

				activity.handler.sendMessage(newMsg);
				break;
			}

			break;
		}
	}
}

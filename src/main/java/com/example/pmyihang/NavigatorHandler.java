/*
 * Handles navigation-screen messages: icon refreshes, turning the traffic layer on or off, and a
 * countdown for a destination received as a PositionInfo. The countdown (1049) re-posts itself
 * every AppConfig.retryDelay ms until CMainActivity.sourceFlag is IDLE or NAVIGATE. It then counts
 * arg1 down once a second from AppConfig.countdownSeconds, speaking and opening a prompt dialog on
 * the first tick, updating the dialog text on later ticks, and calling exitNavigation at 0.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.PositionInfo;
import com.example.util.AppConfig;
import com.example.util.AppState;

@SuppressLint("HandlerLeak")
class NavigatorHandler extends Handler {

	final CNavigatorActivity activity;

	NavigatorHandler(CNavigatorActivity navigatorActivity) {
		activity = navigatorActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1041:
			activity.updateDialogStateIcon();
			break;

		case 1085:
			// Both map calls read the shared flag, which keeps the map and
			// AppConfig.trafficEnabled in step.
			AppConfig.trafficEnabled = true;
			BNMapController.getInstance().switchITSMode(AppConfig.trafficEnabled);
			BNMapController.getInstance().showTrafficMap(AppConfig.trafficEnabled);
			break;

		case 1086:
			AppConfig.trafficEnabled = false;
			BNMapController.getInstance().switchITSMode(AppConfig.trafficEnabled);
			BNMapController.getInstance().showTrafficMap(AppConfig.trafficEnabled);
			break;

		case 1041:
			activity.updateTalkStateIcon();
			break;

		case 1080:
			activity.updateMainIcons();
			break;

		case 1049:
			// Queued 1049 messages are cleared first, so only the copy posted below stays pending
			// and two countdowns do not run side by side.
			activity.navigatorHandler.removeMessages(1049);
			boolean needContinue = true;
			if (CMainActivity.sourceFlag == AppState.IDLE
					|| CMainActivity.sourceFlag == AppState.NAVIGATE) {
				needContinue = false;
			}
			// 尚未就绪，稍后重试
			if (needContinue) {
				// A fresh Message is built because the one being handled is recycled once
				// handleMessage returns.
				Message configMsg = new Message();
				configMsg.arg1 = msg.arg1;
				configMsg.obj = msg.obj;
				configMsg.what = 1049;
				activity.navigatorHandler.sendMessageDelayed(configMsg, AppConfig.retryDelay);
				break;
			}

			PositionInfo posInfo = (PositionInfo) msg.obj;
			// arg1 equal to countdownSeconds marks the first tick: speak the prompt and open the
			// dialog; later ticks only update the text.
			if (msg.arg1 == AppConfig.countdownSeconds) {
				// Setting NAVIGATE here means a re-posted message passes the readiness check
				// above.
				CMainActivity.sourceFlag = AppState.NAVIGATE;

				String content = "收到新目的地：" + posInfo.address;
				if (posInfo.remark != null) {
					content += ";途经:" + posInfo.remark;
				}

				// posInfo.level indexes planModeNames directly, so it must lie within that array's
				// range.
				String modeName = CRoutePlanActivity.planModeNames[posInfo.level];
				content += ",导航方式：" + modeName + ";是否进行导航。";
				BNTTSPlayer.playTTSText(content, -1);

				if (CMainActivity.promptDialog != null
						&& CMainActivity.promptDialog.isShowing()) {
					CMainActivity.promptDialog.dismiss();
				}

				CMainActivity.promptDialog = activity
						.createNavigationDialog((PositionInfo) msg.obj);
				CMainActivity.promptDialog.setCanceledOnTouchOutside(false);
				CMainActivity.promptDialog.setCancelable(false);
				// An overlay window lets the dialog show over other apps.
				CMainActivity.promptDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				CMainActivity.promptDialog.show();

				Message newMsg = new Message();
				// Example: with countdownSeconds 10, the first tick posts arg1 9, later ticks post
				// 8, 7 and so on, and the tick with arg1 0 calls exitNavigation.
				newMsg.arg1 = msg.arg1 - 1;
				newMsg.obj = msg.obj;
				newMsg.what = 1049;
				activity.navigatorHandler.sendMessageDelayed(newMsg, 1000);
			} else if (msg.arg1 == 0) {
				activity.exitNavigation((PositionInfo) msg.obj);
			} else {
				String message = posInfo.address;
				if (posInfo.remark != null) {
					message += "\r\n" + posInfo.remark;
				}
				// The remaining seconds go on their own line after the address and remark, for
				// example (5)秒.
				message += "\r\n                           (" + msg.arg1 + ")秒";
				// Assumes promptDialog was created on the first tick of this same countdown.
				CMainActivity.promptDialog.setMessage(message);

				Message newMsg = new Message();
				newMsg.arg1 = msg.arg1 - 1;
				newMsg.obj = msg.obj;
				newMsg.what = 1049;
				activity.navigatorHandler.sendMessageDelayed(newMsg, 1000);
			}
			break;
		}
	}
}

/*
 * Starts automatic navigation to a chosen ItemInfo: logs it, resets the prompt state, then builds
 * a Bundle with the end point and an optional via point and opens the route planning screen.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.model.ItemInfo;
import com.example.util.AppState;
import com.example.util.CommonUtil;

import java.util.Date;

class SearchPoiRouteListener implements DialogInterface.OnClickListener {
	final CSearchPoiActivity activity;
	private final ItemInfo route;

	SearchPoiRouteListener(CSearchPoiActivity activity, ItemInfo route) {
		this.activity = activity;
		this.route = route;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BNTTSPlayer.playTTSText("", 1);
		String endName = route.title;
		// With a via point the logged name joins the title and the via name, e.g. title A with
		// iconPath B logs "A-途经-B".
		if (route.iconPath != null)
			endName += "-途经-" + route.iconPath;
		SysLogDao.insert(new HistoryRecord(-1, new Date(
				System.currentTimeMillis()),
				200, "自动导航", 0, endName));
		CMainActivity.sourceFlag = AppState.IDLE;
		CMainActivity.promptDialog.dismiss();
		CommonUtil.setNavigator(activity, true);
		Bundle bundle = new Bundle();
		// positionX is stored under EndY and positionY under EndX, both truncated to int; the via
		// point below uses the same crosswise pairing.
		bundle.putInt("EndY", (int) route.positionX);
		bundle.putInt("EndX", (int) route.positionY);
		bundle.putString("EndName", route.title);
		bundle.putString("EndDescription", route.subtitle);
		// A non-null iconPath marks a via point, whose coordinates are carried in itemWidth
		// (longitude) and itemHeight (latitude).
		if (route.iconPath != null) {
			bundle.putInt("ViaY",  (int) route.itemWidth);
			bundle.putInt("ViaX",(int) route.itemHeight);
			bundle.putString("ViaName", route.iconPath);
		}
		// NaviMode 0 and IsAuto true are fixed for every route started here.
		bundle.putInt("NaviMode", 0);
		bundle.putBoolean("IsAuto", true);
		Intent intent = new Intent(activity, CRoutePlanActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		// Started from the application context, hence the NEW_TASK flag above.
		activity.getApplicationContext().startActivity(intent);
	}
}

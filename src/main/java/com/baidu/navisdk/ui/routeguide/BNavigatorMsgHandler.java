/*
 * Turns route-guider messages into screen updates. A guide-info message builds a bundle with the
 * next node's turn icon, its rounded distance from the car and its name, plus the route's
 * remaining distance and time taken from the message arguments. That bundle is merged into the
 * shared simple-guide bundle and pushed to the simple guide and the route description, and also to
 * the HUD and AR views while they are shown. An arrival message only opens the exit dialog.
 * careAbout registers exactly these two message kinds.
 */
package com.baidu.navisdk.ui.routeguide;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.BNavR;

/**
 * Guidance messages of the route guider: each guide update refreshes the simple guide (next
 * node as the next turn, remaining distance and time of the route, HUD); arrival opens the
 * auto-exit dialog.
 */
class BNavigatorMsgHandler extends MsgHandler {

	/** Turn types of BNavR.gTurnIconID: straight on, destination */
	private static final int TURN_FRONT = 0;
	private static final int TURN_DEST = 19;

	/**
	 * Supplies the context used to resolve node names.
	 */
	final BNavigator navigator;

	BNavigatorMsgHandler(BNavigator bnavigator) {
		navigator = bnavigator;
	}

	@Override
	public void careAbout() {
		observe(BNRouteGuider.MSG_GUIDE_INFO);
		observe(BNRouteGuider.MSG_ARRIVED);
	}

	@Override
	public void handleMessage(Message msg) {
		RGViewController controller = RGViewController.getInstance();
		if (msg.what == BNRouteGuider.MSG_GUIDE_INFO) {
			Bundle bundle = new Bundle();
			// With no next node, only the route totals are sent, and the turn fields of the
			// previous update stay in the shared bundle.
			RoutePlanNode next = BNRouteGuider.getInstance().getNextNode();
			if (next != null) {
				RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
				// Reference comparison: only the model's own end-node object gets the destination
				// icon, and any other node gets straight-on.
				boolean isEnd = next == model.getEndNode();
				bundle.putInt(RGSimpleGuideModel.KEY_RES_ID, BNavR.getTurnIconId(isEnd ? TURN_DEST : TURN_FRONT));
				// Rounded to the nearest whole unit, e.g. 1234.6 becomes 1235.
				bundle.putInt(RGSimpleGuideModel.KEY_REMAIN_DIST, (int) Math.round(BNPoiSearcher.distance(
						BNRouteGuider.getInstance().getCarPoint(), next.mGeoPoint)));
				bundle.putString(RGSimpleGuideModel.KEY_ROAD_NAME, model.getNodeName(navigator.mContext, next, false));
			}
			bundle.putInt(RGSimpleGuideModel.KEY_TOTAL_DIST, msg.arg1);
			bundle.putInt("total_time", msg.arg2);
			// putAll merges, so keys missing from this update keep their last values for the HUD
			// and AR. The simple guide gets only this update's keys and leaves absent ones as
			// shown.
			RGSimpleGuideModel.sSimpleGuideBundle.putAll(bundle);
			controller.updateSimpleGuideInfo(bundle);
			controller.updateRouteDescDistanceAndTime(msg.arg1, msg.arg2);
			// The HUD is fed only while it is shown, through its own conversion of the merged
			// bundle.
			if (controller.getHudShowStatus()) {
				controller.updateHudInfo(controller.simpleGuideToHUD(RGSimpleGuideModel.sSimpleGuideBundle));
			}
			if (controller.getARShowStatus()) {
				controller.updateARInfo(RGSimpleGuideModel.sSimpleGuideBundle);
			}
		} else if (msg.what == BNRouteGuider.MSG_ARRIVED) {
			controller.showExitDialogWhenArrival();
		}
	}
}

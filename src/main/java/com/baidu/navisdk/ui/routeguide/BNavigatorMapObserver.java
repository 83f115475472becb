package com.baidu.navisdk.ui.routeguide;

import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

/**
 * Map events during guidance: a tap closes the menu, or else shows the control panel, which
 * hides again after 5 s (not while a point is picked or space search is open: there the tap
 * belongs to those panels).
 */
class BNavigatorMapObserver implements BNMapObserver {

	@Override
	public boolean onTap(MotionEvent event) {
		RGViewController controller = RGViewController.getInstance();
		// While the menu is open a tap only closes it; the control panel is not shown.
		if (controller.isMenuVisible()) {
			controller.hideMenu();
		} else {
			String state = RouteGuideFSM.getInstance().getCurrentState();
			if (!"PickPoint".equals(state) && !"SpaceSearch".equals(state)) {
				// The same 5 s delay is used when the FSM returns from a panel to guidance.
				controller.autoHideControlPanelView(5000);
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleClick(int x, int y) {
		return false;
	}

	@Override
	public boolean onLongPress(int x, int y) {
		return false;
	}

	@Override
	public boolean onLoadMapStyleFinish() {
		return false;
	}

	@Override
	public void onMapStatusChange(Bundle bundle) {
		// This runs on every map status change, so each pan or zoom redraws the control panel.
		RGViewController.getInstance().updateControlPanelView();
	}

	@Override
	public void onNaviLayerStatusChange(Bundle bundle) {
	}

	@Override
	public void onMapLoadError(int error) {
	}
}

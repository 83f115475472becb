package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;

class BNavigator$15
	implements IRouteResultObserver
{

	BNavigator$15(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void onRoutePlanCanceled()
	{
		RGViewController.getInstance().dismissQuitDialog();
		navigator.jumpWhenRoutePlanFail();
	}

	public void onRoutePlanFail()
	{
		RGViewController.getInstance().dismissQuitDialog();
		navigator.jumpWhenRoutePlanFail();
	}

	public void onRoutePlanStart()
	{
		// A new route plan is starting, so the current guidance is stopped before any result
		// arrives.
		LogUtil.e("RouteGuide", "onRoutePlanStart, MUST stopRouteGuide!");
		BNRouteGuider.getInstance().stopRouteGuide();
	}

	public void onRoutePlanSuccess()
	{
		// The branch depends on the current state machine state. Only the pick-point state fires a
		// transition before the layer setup.
		if("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState()))
		{
			RGViewController.getInstance().handleSpaceSearchRoutePlanSuccess();
		} else
		if("PickPoint".equals(RouteGuideFSM.getInstance().getCurrentState()))
		{
			RouteGuideFSM.getInstance().run("[\u8FD4\u56DE]\u6309\u94AE\u70B9\u51FB");
			NMapControlProxy.getInstance().setLayerMode(3);
			NMapControlProxy.getInstance().showLayer(3, true);
			NMapControlProxy.getInstance().showLayer(4, true);
			// The same layer setup appears in the default branch, so keep both in step when
			// changing layer numbers.
			NMapControlProxy.getInstance().showLayer(14, false);
			RGViewController.getInstance().initFirstRGInfo();
			RGViewController.getInstance().showRouteDescWindow();
		} else
		{
			NMapControlProxy.getInstance().setLayerMode(3);
			NMapControlProxy.getInstance().showLayer(3, true);
			NMapControlProxy.getInstance().showLayer(4, true);
			NMapControlProxy.getInstance().showLayer(14, false);
			RGViewController.getInstance().initFirstRGInfo();
			RGViewController.getInstance().showRouteDescWindow();
		}
	}

	public void onRoutePlanYawingFail()
	{
		// Yawing failure also records statistics event 10169 and dismisses the loading view rather
		// than the quit dialog.
		BNStatisticsManager.onEvent(navigator.mContext, "10169", "10169");
		RGViewController.getInstance().dismissLoading();
		navigator.jumpWhenRoutePlanFail();
	}

	public void onRoutePlanYawingSuccess()
	{
	}

	final BNavigator navigator;
}

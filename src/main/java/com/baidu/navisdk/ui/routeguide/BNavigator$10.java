package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;

class BNavigator$10
	implements Runnable
{

	BNavigator$10(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void run()
	{
		// Caches the current zoom as the user's chosen scale and passes the same value to the
		// route guider.
		int i = NMapControlProxy.getInstance().getZoomLevel();
		RGCacheStatus.sMapScaleLevelByUser = i;
		BNRouteGuider.getInstance().setUserMapScale(i);
	}

	final BNavigator navigator;
}

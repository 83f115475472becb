package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;

class BNavigator$7
	implements ILocationChangeListener
{

	BNavigator$7(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void onLocationChange(LocData locdata)
	{
		// The listener is optional. Guidance still receives the location when it is null.
		if(navigator.mBNavigatorListener != null)
			navigator.mBNavigatorListener.notifyLoacteData(locdata.clone());
		// Degrees become integer units of 1e-5, truncated toward zero. For example, 116.5 gives
		// 11650000.
		BNRouteGuider.getInstance().triggerGPSDataChange((int)(locdata.longitude * 100000D), (int)(locdata.latitude * 100000D), locdata.speed, locdata.direction, locdata.accuracy, (float)locdata.altitude);
		RGViewController.getInstance().updateSatelliteNum(locdata.satellitesNum);
	}

	final BNavigator navigator;
}

package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Callbacks from the route-guide screen to the hosting activity.
 */
public interface IBNavigatorListener {

	public void notifyGPSStatusData(int status);

	public void notifyLoacteData(LocData data);

	/**
	 * One raw NMEA sentence, passed on as text.
	 */
	public void notifyNmeaData(String nmeaSentence);

	public void notifySensorData(SensorData sd);

	public void notifyStartNav();

	/**
	 * viewMode is passed on as the route guide reports it; this interface defines no values for
	 * it.
	 */
	public void notifyViewModeChanged(int viewMode);

	/**
	 * 1 guidance ended, 2 quit or route plan failed, 3 route plan menu, 4 route detail menu.
	 */
	public void onPageJump(int jumpTo, Object arg);

	public void onYawingRequestStart();

	public void onYawingRequestSuccess();
}

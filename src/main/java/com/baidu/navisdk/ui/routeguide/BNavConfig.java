package com.baidu.navisdk.ui.routeguide;

/**
 * Settings of the current route-guide session, filled by BNavigator.init from the start bundle.
 */
public class BNavConfig {

	/** 1 real location, 2 simulated guidance */
	public static int pRGLocateMode = 1;

	/** 0 route details / route plan menu entries, 1 set end / set via entries */
	public static int pRGMenuType = 0;

	public static boolean pRGNetRefreshEnable = false;

	public static boolean pRGRoadConditionEnable = true;

	/** "calroute_done" of the start bundle: 0 the route is planned again from start and end */
	public static int pRGCalcDone = 0;

	/**
	 * Coordinates are longitude (X) and latitude (Y) times 100000, as given in the start bundle.
	 */
	public static int pRGStartX = 0;

	public static int pRGStartY = 0;

	public static int pRGEndX = 0;

	public static int pRGEndY = 0;

	public static String pRGStartName = null;

	public static String pRGEndName = null;

	/**
	 * init sets it to the bundle value or, when absent, to the planner's current mode.
	 */
	public static int pRGCalcMode = 1;
}

package com.baidu.navisdk.ui.cruise.model;

/**
 * State shared by the cruise views: whether the map mode is shown, whether the added distance is
 * shown instead of the distance to the next camera, that distance (metres), and the map centre
 * (Mercator) used while no valid fix is known, set by the cruiser when it starts (0 until then).
 */
public class CruiseCacheStatus {
	public static boolean sIfMapMode = false;
	public static boolean sShowAddDist = false;
	public static int sAssistRemainDist = 0;
	/**
	 * Both stay 0 until the cruiser sets them, so a 0 pair means no centre has been set yet.
	 */
	public static int sInitLongitudeMC = 0;
	public static int sInitLatitudeMC = 0;
}

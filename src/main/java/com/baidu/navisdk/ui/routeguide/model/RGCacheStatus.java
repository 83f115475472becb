package com.baidu.navisdk.ui.routeguide.model;

import android.content.res.Configuration;

/**
 * Values cached while the route-guide screen runs.
 */
public class RGCacheStatus {

	/** Size of the route-guide root view, set after its first layout */
	public static int sWidth = 0;

	/**
	 * Both stay 0 until the root view is first laid out.
	 */
	public static int sHeight = 0;

	/** Volume saved while a phone call mutes guidance */
	public static int sCurrentVolume = 0;

	/** Zoom level the user chose */
	public static int sMapScaleLevelByUser = 0;

	/** Screen orientation (Configuration.ORIENTATION_*) */
	public static int sOrientation = Configuration.ORIENTATION_PORTRAIT;

	/** 2 pick the end point, 1 pick a via point */
	public static int sPickPointType = 0;
}

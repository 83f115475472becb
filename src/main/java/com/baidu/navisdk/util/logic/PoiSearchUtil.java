package com.baidu.navisdk.util.logic;

import java.util.Locale;

/**
 * Distance text for POI lists.
 */
public class PoiSearchUtil {
	/** Metres per unit of a GeoPoint coordinate (degrees * 100000), along a meridian. */
	private static final double METRES_PER_UNIT = 1.1132;

	/**
	 * The distance between two points given as their coordinate differences (degrees * 100000)
	 * as text: "850米" or "12.3公里".
	 */
	public static String getDistance(int dx, int dy) {
		double metres = Math.sqrt((double) dx * dx + (double) dy * dy) * METRES_PER_UNIT;
		if (metres < 1000) {
			return (int) Math.round(metres) + "米";
		}
		return String.format(Locale.US, "%.1f公里", metres / 1000.0);
	}
}

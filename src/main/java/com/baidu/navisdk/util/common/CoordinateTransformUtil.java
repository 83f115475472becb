package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Converts coordinates to GCJ02 (the map's system) with the standard formulas: WGS84 (GPS) through
 * the GCJ02 offset polynomials on the Krasovsky ellipsoid, BD09 by undoing its rotation and shift.
 * Input in degrees; the GeoPoint holds degrees * 100000. Points outside China need no offset.
 */
public class CoordinateTransformUtil {
	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/** Krasovsky 1940: semi-major axis and eccentricity squared. */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	/** Sphere radius of the map's Mercator projection. */
	private static final double EARTH_R = 6378137.0;

	public static GeoPoint transferWGS84ToGCJ02(double longitude, double latitude) {
		if (outOfChina(longitude, latitude)) {
			return toGeoPoint(longitude, latitude);
		}
		double dLat = transformLat(longitude - 105.0, latitude - 35.0);
		double dLng = transformLng(longitude - 105.0, latitude - 35.0);
		double radLat = latitude / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return toGeoPoint(longitude + dLng, latitude + dLat);
	}

	public static GeoPoint transferBD09ToGCJ02(double longitude, double latitude) {
		double x = longitude - 0.0065;
		double y = latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return toGeoPoint(z * Math.cos(theta), z * Math.sin(theta));
	}

	private static GeoPoint toGeoPoint(double longitude, double latitude) {
		return new GeoPoint((int) Math.round(longitude * 100000), (int) Math.round(latitude * 100000));
	}

	private static boolean outOfChina(double lng, double lat) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}

	/** Longitude/latitude in degrees to the map's Mercator units (metres); keys "MCx", "MCy". */
	public static Bundle LL2MC(double longitude, double latitude) {
		Bundle b = new Bundle();
		b.putInt("MCx", (int) Math.round(Math.toRadians(longitude) * EARTH_R));
		b.putInt("MCy", (int) Math.round(Math.log(Math.tan(PI / 4 + Math.toRadians(latitude) / 2))
				* EARTH_R));
		return b;
	}

	/** A GeoPoint's coordinates (degrees * 100000) to Mercator; keys "MCx", "MCy". */
	public static Bundle LLE62MC(int longitudeE6, int latitudeE6) {
		return LL2MC(longitudeE6 / 100000.0, latitudeE6 / 100000.0);
	}

	/** Mercator to a GeoPoint's coordinates (degrees * 100000); keys "LLx", "LLy". */
	public static Bundle MC2LLE6(int x, int y) {
		Bundle b = new Bundle();
		b.putInt("LLx", (int) Math.round(Math.toDegrees(x / EARTH_R) * 100000));
		b.putInt("LLy", (int) Math.round(Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_R)) - PI / 2)
				* 100000));
		return b;
	}
}

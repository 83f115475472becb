package com.baidu.navisdk.util.logic;

import java.util.Locale;

/**
 * Formatting for route distances.
 */
public class RoutePlanUtil {
	public enum UnitLangEnum {
		ZH, EN
	}

	/** Appends the distance in metres to sb: under 1 km in metres, else in km with one decimal. */
	public static void formatDistance(int metres, UnitLangEnum lang, StringBuffer sb) {
		boolean zh = lang == UnitLangEnum.ZH;
		if (metres < 1000) {
			sb.append(Math.max(0, metres)).append(zh ? "米" : "m");
		} else {
			sb.append(String.format(Locale.US, "%.1f", metres / 1000.0)).append(zh ? "公里" : "km");
		}
	}
}

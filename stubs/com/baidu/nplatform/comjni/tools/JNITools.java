/*
 * Stand-in for the map engine's native tools: TransGeoStr2Pt turns the geo string of a route-plan
 * result ("x,y" in Mercator units, or "type|x,y;...") under "strkey" into the int point "ptx",
 * "pty" (nothing is written when the string holds no point).
 */
package com.baidu.nplatform.comjni.tools;

import android.os.Bundle;

public class JNITools {
	public static void TransGeoStr2Pt(Bundle bundle) {
		String geo = bundle.getString("strkey");
		if (geo == null) {
			return;
		}
		int bar = geo.indexOf('|');
		String first = (bar >= 0 ? geo.substring(bar + 1) : geo).split(";")[0];
		String[] xy = first.split(",");
		if (xy.length < 2) {
			return;
		}
		try {
			bundle.putInt("ptx", (int) Double.parseDouble(xy[0].trim()));
			bundle.putInt("pty", (int) Double.parseDouble(xy[1].trim()));
		} catch (NumberFormatException e) {
		}
	}
}

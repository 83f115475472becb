package com.baidu.navisdk.util.common;

import android.content.Context;

/**
 * Usage statistics: each event is written to the log.
 */
public class BNStatisticsManager {
	public static void onEvent(Context context, String eventId, String label) {
		LogUtil.e("BNStatistics", eventId + ":" + label);
	}
}

package com.baidu.navisdk.ui.routeguide.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Keeps the nodes still ahead of the current guidance (via points and end), so an interrupted
 * navigation can be continued. Stored in preferences as "lng,lat,from,name" entries.
 */
public class ContinueNaviHistoryHelper {

	private static final String PREF_NAME = "continue_navi_history";

	private static final String KEY_COUNT = "count";

	private static ContinueNaviHistoryHelper sInstance = null;

	private final SharedPreferences mPrefs;

	private ContinueNaviHistoryHelper(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ContinueNaviHistoryHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContinueNaviHistoryHelper(context);
		}
		return sInstance;
	}

	public synchronized void clearAllHistories() {
		// This also removes count, so numbering starts again at node0.
		mPrefs.edit().clear().commit();
	}

	public synchronized void addHistory(RoutePlanNode node) {
		// Entries are node0, node1, ... in the order added; count is the next free index.
		int count = mPrefs.getInt(KEY_COUNT, 0);
		String name = node.mName == null ? "" : node.mName;
		// commit writes synchronously, so the next addHistory already reads the raised count.
		mPrefs.edit()
				.putString("node" + count, node.getLongitudeE6() + "," + node.getLatitudeE6() + ","
						+ node.mFrom + "," + name)
				.putInt(KEY_COUNT, count + 1).commit();
	}
}

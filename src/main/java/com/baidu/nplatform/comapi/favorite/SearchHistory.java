/*
 * Declares a key-addressed search-history store: loading it; reading, adding, updating and
 * deleting FavHistoryInfo entries; listing keys; and saving, closing or resuming its cache.
 */
package com.baidu.nplatform.comapi.favorite;

import java.util.ArrayList;

/** A search-history store (POI or route history). */
interface SearchHistory {
	boolean addHistoryInfo(String strKey, FavHistoryInfo hisInfo);

	boolean clear();

	boolean closeCache();

	boolean deleteHistoryInfo(String strKey);

	void destroy();

	ArrayList<String> getAllHistoryInfoKeys();

	FavHistoryInfo getHistoryInfo(String strKey);

	ArrayList<String> getHistoryInfos(String strKey, int nNum);

	boolean isExistHisKey(String strKey);

	boolean loadHistory();

	boolean resumeCache();

	boolean saveCache();

	boolean updateHistoryInfo(String strKey, FavHistoryInfo hisInfo);
}

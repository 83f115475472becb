package com.baidu.nplatform.comapi.favorite;

import com.baidu.nplatform.comapi.basestruct.Point;

/**
 * Favourite point record, the POI twin of FavSyncRoute. pt is in Mercator units, content is
 * "address<br/>phone", addTimesec is the store key (epoch ms). Action types as for routes: 0 added
 * locally, 1 renamed after sync, 2 marked deleted until the delete is uploaded, 3 synced.
 */
public class FavSyncPoi {
	public String poiName;
	public String content;
	public Point pt;
	public int cityid;
	public int poiStyle;
	public boolean isSync;
	public String addTimesec;
	public int poiId;
	public String poiJsonData;
	int nId;
	int actionType;
	int dataVersion;

	public int getActionType() {
		return actionType;
	}

	public int getNID() {
		return nId;
	}

	public int getVersion() {
		return dataVersion;
	}
}

/*
 * Stand-in for the navigation engine's old favourites store (native): points kept in memory by id,
 * in the order they were added. Type 3 counts every type. 0 means success.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.FavoritePoi;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JNIFavoriteControl {
	private static final LinkedHashMap<Integer, Bundle> sPois = new LinkedHashMap<Integer, Bundle>();

	private static ArrayList<Bundle> ofType(int type) {
		ArrayList<Bundle> list = new ArrayList<Bundle>();
		for (Bundle b : sPois.values()) {
			if (type == 3 || b.getInt("type") == type) {
				list.add(b);
			}
		}
		return list;
	}

	public synchronized int getPOICnt(int handle, int type, Bundle out) {
		out.putInt("count", ofType(type).size());
		return 0;
	}

	public synchronized int addPOI(int handle, Bundle poi) {
		int id = poi.getInt("poiId");
		if (sPois.containsKey(id)) {
			return 1;
		}
		sPois.put(id, new Bundle(poi));
		return 0;
	}

	public synchronized int removePOI(int handle, int id) {
		return sPois.remove(id) != null ? 0 : 1;
	}

	public synchronized int modifyPOI(int handle, Bundle poi) {
		int id = poi.getInt("poiId");
		if (!sPois.containsKey(id)) {
			return 1;
		}
		sPois.put(id, new Bundle(poi));
		return 0;
	}

	public synchronized int getPOIByType(int handle, int type, ArrayList<FavoritePoi> out, int[] count) {
		ArrayList<Bundle> list = ofType(type);
		for (Bundle b : list) {
			FavoritePoi poi = new FavoritePoi();
			poi.mId = b.getInt("poiId");
			poi.mType = b.getInt("type");
			poi.mStPos.setLongitudeE6(b.getInt("longitude"));
			poi.mStPos.setLatitudeE6(b.getInt("latitude"));
			poi.mStrName = b.getString("name");
			poi.mStrAlias = b.getString("alias");
			poi.mStrDesc = b.getString("desc");
			poi.mStrAddr = b.getString("addr");
			poi.mStrTels = b.getString("tels");
			out.add(poi);
		}
		count[0] = list.size();
		return 0;
	}

	public synchronized int getPOIByIdx(int handle, int type, int index, Bundle out) {
		ArrayList<Bundle> list = ofType(type);
		if (index < 0 || index >= list.size()) {
			return 1;
		}
		out.putAll(list.get(index));
		return 0;
	}

	/** Puts the id of the point with this name and position under "poiId", if there is one. */
	public synchronized int findIsPOIExist(int handle, Bundle in, Bundle out) {
		for (Bundle b : sPois.values()) {
			if (b.getInt("longitude") == in.getInt("longitude") && b.getInt("latitude") == in.getInt("latitude")
					&& String.valueOf(b.getString("name")).equals(in.getString("name"))) {
				out.putInt("poiId", b.getInt("poiId"));
				return 0;
			}
		}
		return 0;
	}
}

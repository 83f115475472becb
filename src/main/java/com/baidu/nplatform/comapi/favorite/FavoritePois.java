/*
 * Keeps favourite points in one native AppFavorite store and converts each record between JSON
 * text and FavSyncPoi. The store is created on the first getPoiInstance() call. Local edits set an
 * action type: 0 new, 1 renamed, 2 delete pending. A later sync uploads those changes, and
 * handleSyncResult() writes the server's answer back: it marks uploaded points 3, applies
 * downloaded points and stores the new data version. Every public method is synchronized, and each
 * one that writes ends with SaveCache(). Deletes, renames, account cleanup and sync results also
 * invalidate the FavInfoCacheController point cache.
 */
package com.baidu.nplatform.comapi.favorite;

import android.os.Bundle;

import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comjni.map.favorite.AppFavorite;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for favourite points in an AppFavorite store ("fav_poi"), the POI twin of
 * FavoriteRoutes: each point is keyed by its addtimesec, the value is
 * {"Fav_Sync": metadata, "Fav_Content": point data}, and the "data_version" entry holds the last
 * sync version.
 */
public class FavoritePois {
	/**
	 * addFavPoiInfo checks this cap only against points not marked deleted.
	 */
	public static final int MAX_FAV_POIS = 500;
	private static final String KEY_VERSION = "data_version";
	private static FavoritePois sInstance;
	private AppFavorite mStore;

	private FavoritePois() {
	}

	public static synchronized FavoritePois getPoiInstance() {
		if (sInstance == null) {
			sInstance = new FavoritePois();
			AppFavorite store = new AppFavorite();
			// If Create() fails, the instance is still kept with a null mStore and creation is
			// never retried. Every method then returns its no-store answer (null, -1, 0, false or
			// "0").
			if (store.Create() != 0) {
				store.Load(SysOSAPI.GetModuleFileName() + "/", "fav_poi", "fifo", 10, MAX_FAV_POIS + 1, -1);
				sInstance.mStore = store;
			}
		}
		return sInstance;
	}

	/** Every point key, newest first; null without a store or points. */
	public synchronized ArrayList<String> getFavPoiGenInfo() {
		if (mStore == null) {
			return null;
		}
		Bundle b = new Bundle();
		mStore.GetAll(b);
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : b.getStringArray("rstString")) {
			if (!KEY_VERSION.equals(key)) {
				keys.add(key);
			}
		}
		// Keys are millisecond counts, so comparing them as longs in reverse puts the newest
		// first; for example "2000" sorts before "1000".
		Collections.sort(keys, (a, c) -> Long.compare(Long.parseLong(c), Long.parseLong(a)));
		// An empty result becomes null, so callers test for null rather than for an empty list.
		return keys.isEmpty() ? null : keys;
	}

	/** The keys of points not marked deleted, newest first. */
	public synchronized ArrayList<String> getFavPoiValidGenInfo() {
		ArrayList<String> keys = getFavPoiGenInfo();
		if (keys == null) {
			return null;
		}
		ArrayList<String> valid = new ArrayList<String>();
		for (String key : keys) {
			FavSyncPoi poi = getFavPoiInfo(key);
			// Unreadable records (null) and points with action 2, which are waiting for their
			// delete upload, are left out.
			if (poi != null && poi.actionType != 2) {
				valid.add(key);
			}
		}
		return valid;
	}

	public synchronized FavSyncPoi getFavPoiInfo(String key) {
		if (mStore == null || key == null || KEY_VERSION.equals(key)) {
			return null;
		}
		String json = mStore.GetValue(key);
		if (json == null) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(json);
			JSONObject sync = root.getJSONObject("Fav_Sync");
			// The point fields come from Fav_Content, and the sync metadata from Fav_Sync is laid
			// over them.
			FavSyncPoi poi = readContent(root.getJSONObject("Fav_Content"));
			poi.nId = sync.optInt("nid");
			poi.actionType = sync.optInt("nactiontype");
			poi.isSync = sync.optBoolean("bissync");
			poi.dataVersion = sync.optInt("ndataversion");
			// If the record lacks addtimesec, the store key is used instead.
			poi.addTimesec = sync.optString("addtimesec", key);
			poi.poiId = sync.optInt("nid");
			poi.poiJsonData = json;
			return poi;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The key of a point not marked deleted with the same name, or within 5 units of pt. */
	public synchronized String getExistKeyByInfo(FavSyncPoi info) {
		ArrayList<String> keys = getFavPoiValidGenInfo();
		if (keys == null || info == null) {
			return null;
		}
		for (String key : keys) {
			FavSyncPoi poi = getFavPoiInfo(key);
			// The search runs newest first and the first match wins. A point matches if the names
			// are equal or if both points lie within 5 units on each axis: (100,200) against
			// (104,195) matches, but (106,200) does not.
			boolean sameName = info.poiName != null && info.poiName.equals(poi.poiName);
			boolean samePt = info.pt != null && poi.pt != null && Math.abs(info.pt.x - poi.pt.x) <= 5
					&& Math.abs(info.pt.y - poi.pt.y) <= 5;
			if (sameName || samePt) {
				return key;
			}
		}
		return null;
	}

	/** 1 added, 0 not written, -1 no store or name, -2 full. A synced point keeps its key. */
	public synchronized int addFavPoiInfo(String name, FavSyncPoi poi) {
		if (mStore == null || name == null || name.length() == 0 || poi == null) {
			return -1;
		}
		ArrayList<String> valid = getFavPoiValidGenInfo();
		// A point waiting for its delete upload does not count, so it does not block a new point.
		if (valid != null && valid.size() >= MAX_FAV_POIS) {
			return -2;
		}
		poi.poiName = name;
		// A point already known to the cloud keeps its nid, action type and key. A new local point
		// gets nid 0, action 0 and a fresh key.
		if (!poi.isSync) {
			poi.nId = 0;
			poi.actionType = 0;
			long now = System.currentTimeMillis();
			// The millisecond key is bumped until it is unused, so two adds in the same
			// millisecond get keys 1000 and 1001 instead of one overwriting the other.
			while (mStore.IsExist(String.valueOf(now))) {
				now++;
			}
			poi.addTimesec = String.valueOf(now);
		}
		boolean ok = mStore.Add(poi.addTimesec, toJson(poi));
		mStore.SaveCache();
		return ok ? 1 : 0;
	}

	/** A synced point is only marked deleted (action 2) until the delete is uploaded. */
	public synchronized boolean deleteFavPoi(String key) {
		FavSyncPoi poi = getFavPoiInfo(key);
		if (poi == null) {
			return false;
		}
		boolean ok;
		// A synced point must stay in the store until handleSyncResult sees its delete
		// acknowledged. A point that was never synced is removed at once.
		if (poi.isSync) {
			poi.actionType = 2;
			ok = mStore.Update(key, toJson(poi));
		} else {
			ok = mStore.Remove(key);
		}
		FavInfoCacheController.inValidPoiCache();
		mStore.SaveCache();
		return ok;
	}

	/** 1 renamed, -1 empty or used name, 0 unknown key. A synced point becomes action 1. */
	public synchronized int reName(String key, String name) {
		if (name == null || name.length() == 0) {
			return -1;
		}
		FavSyncPoi poi = getFavPoiInfo(key);
		if (poi == null) {
			return 0;
		}
		// This check covers every point, including marked-deleted ones and the point itself, so
		// renaming a point to its current name returns -1.
		for (String other : getFavPoiGenInfo()) {
			if (name.equals(getFavPoiInfo(other).poiName)) {
				return -1;
			}
		}
		poi.poiName = name;
		// A point that was never synced stays at action 0, so it is still uploaded as new. A
		// synced point becomes action 1 (renamed).
		poi.actionType = poi.isSync ? 1 : 0;
		boolean ok = mStore.Update(key, toJson(poi));
		FavInfoCacheController.inValidPoiCache();
		mStore.SaveCache();
		return ok ? 1 : 0;
	}

	public synchronized boolean updateDetailFavPoiInfo(String key, FavSyncPoi poi) {
		if (mStore == null || poi == null || !mStore.IsExist(key)) {
			return false;
		}
		// The key is forced into addtimesec so the stored record matches its store key.
		poi.addTimesec = key;
		boolean ok = mStore.Update(key, toJson(poi));
		mStore.SaveCache();
		return ok;
	}

	/** Removes every synced point and resets the data version; local points stay. */
	public synchronized boolean cleanAccountSyncData() {
		if (mStore == null) {
			return false;
		}
		ArrayList<String> keys = getFavPoiGenInfo();
		if (keys != null) {
			for (String key : keys) {
				// Only cloud-synced points are removed; points added locally and never synced stay
				// in the store.
				if (getFavPoiInfo(key).isSync) {
					mStore.Remove(key);
				}
			}
		}
		setDataVersion(0);
		FavInfoCacheController.inValidPoiCache();
		mStore.SaveCache();
		return true;
	}

	public synchronized String getDataVersion() {
		if (mStore == null || !mStore.IsExist(KEY_VERSION)) {
			return "0";
		}
		try {
			return new JSONObject(mStore.GetValue(KEY_VERSION)).optString(KEY_VERSION);
		} catch (JSONException e) {
			return "0";
		}
	}

	/**
	 * Applies a sync answer {"upload": {"size", "arrdata": [{"id"}], "version"}, "download":
	 * {"size", "arrdata": [{"action", "id", "data"}], "version"}}; upload results pair by index with
	 * the points sent. Returns 0, or -1 on a malformed answer.
	 */
	public synchronized int handleSyncResult(String json, ArrayList<FavSyncPoi> sent) {
		if (mStore == null) {
			return -1;
		}
		try {
			JSONObject root = new JSONObject(json);
			JSONObject upload = root.getJSONObject("upload");
			JSONObject download = root.getJSONObject("download");
			JSONArray up = upload.optJSONArray("arrdata");
			// The loop runs to the smaller of the reported size and the sent list, so an upload
			// size of 3 with 2 points sent handles only 2. If arrdata is shorter, the
			// JSONException returns -1, but the updates already made stay and are saved in
			// finally.
			for (int i = 0; up != null && sent != null && i < Math.min(upload.optInt("size"), sent.size()); i++) {
				FavSyncPoi poi = sent.get(i);
				// The server acknowledged the delete, so the record is now really removed.
				if (poi.actionType == 2) {
					mStore.Remove(poi.addTimesec);
					continue;
				}
				// Only a new point (action 0) takes the server id; a renamed point already has its
				// nid.
				if (poi.actionType == 0) {
					poi.nId = up.getJSONObject(i).optInt("id");
				}
				poi.actionType = 3;
				poi.isSync = true;
				mStore.Update(poi.addTimesec, toJson(poi));
			}
			JSONArray down = download.optJSONArray("arrdata");
			long now = System.currentTimeMillis();
			for (int i = 0; down != null && i < download.optInt("size"); i++) {
				JSONObject item = down.getJSONObject(i);
				int nid = item.optInt("id");
				String local = keyOfNid(nid);
				// Action 2 removes the local copy. Action 1 replaces the local copy with the
				// downloaded data. Any other action adds the point only if no local point has that
				// nid.
				if (item.optInt("action") == 2 || item.optInt("action") == 1) {
					if (local != null) {
						mStore.Remove(local);
					}
					if (item.optInt("action") == 2) {
						continue;
					}
				} else if (local != null) {
					continue;
				}
				FavSyncPoi poi = readContent(new JSONObject(item.optString("data")));
				poi.nId = nid;
				poi.actionType = 3;
				poi.isSync = true;
				// Keys now, now+1, and so on keep the points from one download distinct and in
				// download order.
				poi.addTimesec = String.valueOf(now + i);
				mStore.Add(poi.addTimesec, toJson(poi));
			}
			// The larger version is stored: upload 7 and download 9 store "9".
			setDataVersion(Math.max(upload.optInt("version"), download.optInt("version")));
			FavInfoCacheController.inValidPoiCache();
			return 0;
		} catch (JSONException e) {
			return -1;
		} finally {
			// The cache is saved even when the answer is malformed, so changes applied before the
			// error are kept.
			mStore.SaveCache();
		}
	}

	/**
	 * nid 0 marks a point not yet on the server and never matches. Otherwise the newest key with
	 * that nid is returned.
	 */
	private String keyOfNid(int nid) {
		ArrayList<String> keys = getFavPoiGenInfo();
		if (keys != null && nid != 0) {
			for (String key : keys) {
				if (getFavPoiInfo(key).nId == nid) {
					return key;
				}
			}
		}
		return null;
	}

	private void setDataVersion(int version) {
		try {
			String value = new JSONObject().put(KEY_VERSION, String.valueOf(version)).toString();
			// If Update reports failure, Add creates the version entry instead.
			if (!mStore.Update(KEY_VERSION, value)) {
				mStore.Add(KEY_VERSION, value);
			}
		} catch (JSONException e) {
		}
	}

	/** The point data as sent to and received from the cloud. */
	static JSONObject writeContent(FavSyncPoi poi) throws JSONException {
		JSONObject content = new JSONObject();
		content.put("name", poi.poiName);
		content.put("content", poi.content);
		// x and y are written only when pt is set. readContent restores pt only if "x" is present,
		// so a missing pt comes back as null.
		if (poi.pt != null) {
			content.put("x", poi.pt.x);
			content.put("y", poi.pt.y);
		}
		content.put("cityid", poi.cityid);
		content.put("poistyle", poi.poiStyle);
		return content;
	}

	private static FavSyncPoi readContent(JSONObject content) {
		FavSyncPoi poi = new FavSyncPoi();
		// The null fallback keeps a missing name or content null instead of an empty string.
		poi.poiName = content.optString("name", null);
		poi.content = content.optString("content", null);
		if (content.has("x")) {
			poi.pt = new Point(content.optInt("x"), content.optInt("y"));
		}
		poi.cityid = content.optInt("cityid");
		poi.poiStyle = content.optInt("poistyle");
		return poi;
	}

	private static String toJson(FavSyncPoi poi) {
		try {
			JSONObject sync = new JSONObject();
			sync.put("nid", poi.nId);
			sync.put("nactiontype", poi.actionType);
			sync.put("bissync", poi.isSync);
			sync.put("ndataversion", poi.dataVersion);
			sync.put("addtimesec", poi.addTimesec);
			return new JSONObject().put("Fav_Sync", sync).put("Fav_Content", writeContent(poi)).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}

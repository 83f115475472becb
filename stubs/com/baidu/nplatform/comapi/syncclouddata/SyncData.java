/*
 * Stand-in for the map engine's cloud sync of favourite points, with the cloud kept in memory: it
 * needs a user (setUserInfo), gives each new point an id, applies renames and deletes, and answers
 * with the points other devices stored since the version the caller names. The answer is
 * published through SyncModel as event 2 (or 4 when no user is set).
 */
package com.baidu.nplatform.comapi.syncclouddata;

import com.baidu.nplatform.comapi.favorite.FavSyncPoi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncData {
	private static final SyncData sInstance = new SyncData();
	/** The cloud: point data by id, and the version each was last written at. */
	private final LinkedHashMap<Integer, String> mCloud = new LinkedHashMap<Integer, String>();
	private final LinkedHashMap<Integer, Integer> mCloudVersion = new LinkedHashMap<Integer, Integer>();
	private int mVersion;
	private int mNextId = 1;
	private String mUser;

	public static SyncData getInstance() {
		return sInstance;
	}

	public synchronized boolean setUserInfo(String bduss) {
		mUser = bduss == null || bduss.length() == 0 ? null : bduss;
		return mUser != null;
	}

	public boolean cancelSyncData() {
		return true;
	}

	/** Stores a point in the cloud as another device would; returns its id. */
	public synchronized int putCloudPoi(String contentJson) {
		int id = mNextId++;
		mCloud.put(id, contentJson);
		mCloudVersion.put(id, ++mVersion);
		return id;
	}

	public boolean syncDataPoi(ArrayList<FavSyncPoi> pois, String version) {
		String answer;
		synchronized (this) {
			if (mUser == null) {
				answer = null;
			} else {
				try {
					answer = sync(pois, Integer.parseInt(version));
				} catch (Exception e) {
					answer = null;
				}
			}
		}
		SyncModel.getInstance().publish(answer == null ? (mUser == null ? 4 : 5) : 2, answer);
		return answer != null;
	}

	private String sync(ArrayList<FavSyncPoi> pois, int since) throws JSONException {
		JSONArray up = new JSONArray();
		ArrayList<Integer> sentIds = new ArrayList<Integer>();
		for (FavSyncPoi poi : pois) {
			int id = poi.getNID();
			JSONObject content = new JSONObject().put("name", poi.poiName).put("content", poi.content)
					.put("cityid", poi.cityid).put("poistyle", poi.poiStyle);
			if (poi.pt != null) {
				content.put("x", poi.pt.x).put("y", poi.pt.y);
			}
			if (poi.getActionType() == 2) {
				mCloud.remove(id);
				mCloudVersion.remove(id);
			} else {
				if (poi.getActionType() == 0 || !mCloud.containsKey(id)) {
					id = mNextId++;
				}
				mCloud.put(id, content.toString());
				mCloudVersion.put(id, ++mVersion);
			}
			sentIds.add(id);
			up.put(new JSONObject().put("id", id));
		}
		JSONArray down = new JSONArray();
		for (Iterator<Map.Entry<Integer, String>> it = mCloud.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, String> e = it.next();
			if (mCloudVersion.get(e.getKey()) > since && !sentIds.contains(e.getKey())) {
				down.put(new JSONObject().put("action", 0).put("id", e.getKey()).put("data", e.getValue()));
			}
		}
		return new JSONObject()
				.put("upload", new JSONObject().put("size", up.length()).put("arrdata", up).put("version", mVersion))
				.put("download", new JSONObject().put("size", down.length()).put("arrdata", down).put("version", mVersion))
				.toString();
	}
}

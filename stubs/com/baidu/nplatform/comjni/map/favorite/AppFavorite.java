/*
 * Stand-in for the map engine's key/value favourites store (native): string values by key in
 * insertion order, at most maxCount of them (the oldest go first, "fifo"), written to
 * <dir>/<name> as JSON by SaveCache and read back by Load.
 */
package com.baidu.nplatform.comjni.map.favorite;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFavorite {
	private static int sNextHandle = 1;
	private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();
	private File mFile;
	private int mMaxCount = Integer.MAX_VALUE;
	private int mType;
	private int mHandle;

	public synchronized int Create() {
		mHandle = sNextHandle++;
		return mHandle;
	}

	public synchronized void Release() {
		mValues.clear();
		mHandle = 0;
	}

	public void SetType(int type) {
		mType = type;
	}

	public synchronized boolean Load(String dir, String name, String policy, int cacheCount, int maxCount, int unused) {
		mFile = new File(dir, name);
		mMaxCount = maxCount > 0 ? maxCount : Integer.MAX_VALUE;
		mValues.clear();
		if (!mFile.exists()) {
			return true;
		}
		try {
			JSONArray arr = new JSONArray(new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				mValues.put(o.getString("k"), o.getString("v"));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized boolean Add(String key, String value) {
		if (key == null || value == null || mValues.containsKey(key)) {
			return false;
		}
		mValues.put(key, value);
		Iterator<String> it = mValues.keySet().iterator();
		while (mValues.size() > mMaxCount && it.hasNext()) {
			it.next();
			it.remove();
		}
		return true;
	}

	public synchronized boolean Update(String key, String value) {
		if (key == null || value == null || !mValues.containsKey(key)) {
			return false;
		}
		mValues.put(key, value);
		return true;
	}

	public synchronized boolean Remove(String key) {
		return mValues.remove(key) != null;
	}

	public synchronized boolean IsExist(String key) {
		return key != null && mValues.containsKey(key);
	}

	public synchronized boolean Clear() {
		mValues.clear();
		return true;
	}

	public synchronized String GetValue(String key) {
		return mValues.get(key);
	}

	/** Every key, newest first, under "rstString"; returns how many. */
	public synchronized int GetAll(Bundle out) {
		ArrayList<String> keys = new ArrayList<String>(mValues.keySet());
		java.util.Collections.reverse(keys);
		out.putStringArray("rstString", keys.toArray(new String[0]));
		return keys.size();
	}

	/** At most max keys, newest first, whose key or value contains the text (every key for ""). */
	public synchronized int GetRelations(String text, Bundle out, int max) {
		ArrayList<String> keys = new ArrayList<String>();
		String t = text == null ? "" : text.toLowerCase();
		for (Map.Entry<String, String> e : mValues.entrySet()) {
			if (e.getKey().toLowerCase().contains(t) || e.getValue().toLowerCase().contains(t)) {
				keys.add(0, e.getKey());
			}
		}
		while (max >= 0 && keys.size() > max) {
			keys.remove(keys.size() - 1);
		}
		out.putStringArray("rstString", keys.toArray(new String[0]));
		return keys.size();
	}

	public synchronized boolean SaveCache() {
		if (mFile == null) {
			return false;
		}
		try {
			JSONArray arr = new JSONArray();
			for (Map.Entry<String, String> e : mValues.entrySet()) {
				arr.put(new JSONObject().put("k", e.getKey()).put("v", e.getValue()));
			}
			mFile.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(mFile);
			out.write(arr.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean ResumeCache() {
		return mHandle != 0;
	}

	public boolean CloseCache() {
		return mHandle != 0;
	}
}

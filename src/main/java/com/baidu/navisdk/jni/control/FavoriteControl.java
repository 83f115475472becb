/*
 * Wraps a native favorites store behind one lazily created instance. Most methods first ask the
 * engine manager for the favorites handle and return -1 when it is 0. Otherwise they copy POI
 * fields to or from a Bundle under the shared key constants and pass it to the native layer.
 * addPOI checks the stored total against a cap before adding, and assigns ids from a process-wide
 * counter. Lookups fill caller-supplied objects or lists, and a native status of 0 is treated as
 * success throughout.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIFavoriteControl;
import com.baidu.navisdk.model.datastruct.FavoritePoi;

import java.util.ArrayList;

public class FavoriteControl {
	/**
	 * Cap on stored POIs across all types: with 200 already stored, addPOI returns -2 instead of
	 * adding a 201st.
	 */
	private static final int MAX_NUM_OF_POI = 200;//max poi count
	/**
	 * Type value passed to the native count query when addPOI checks the cap.
	 */
	private static final int TYPE_ALL = 3;
	/**
	 * Bundle keys shared by the add, modify, read-by-index and find calls, so each Bundle sent to
	 * or read from the native side uses these same strings.
	 */
	private static final String KEY_ID = "poiId";
	private static final String KEY_TYPE = "type";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_NAME = "name";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_DESC = "desc";
	private static final String KEY_ADDR = "addr";
	private static final String KEY_TELS = "tels";
	
	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static FavoriteControl mInstance;
	/**
	 * Last id returned by nextPoiId, kept only in memory, so each new process starts from 0 and
	 * the clock value takes over.
	 */
	private static int sLastPoiId = 0;
	private JNIFavoriteControl mJNIFavoriteControl = new JNIFavoriteControl();

	private FavoriteControl() {
	}

	/**
	 * Returns the current epoch second unless it is not above the last id, in which case it
	 * returns last plus one; for example, with the clock at 500 and the last id 500, the result is
	 * 501. It is synchronized so concurrent callers get distinct ids.
	 */
	private static synchronized int nextPoiId() {
		int id = (int) (System.currentTimeMillis()/1000);
		if (id <= sLastPoiId) {
			id = sLastPoiId + 1;
		}
		sLastPoiId = id;
		return id;
	}

	public static FavoriteControl getInstance() {
		if (mInstance == null) {
			mInstance = new FavoriteControl();
		}
		return mInstance;
	}

	/**
	 * Returns the new id on success, 0 if the native add fails, -1 with no handle and -2 when the
	 * store is full. The count query's own status is ignored, so a failed count reads as 0 and
	 * does not block the add.
	 */
	public int addPOI(FavoritePoi stPoiInfo) {
		int nPoiID = 0;
		int nHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (nHandle == 0) {
			return -1;
		}

		Bundle outBundle = new Bundle();
		mJNIFavoriteControl.getPOICnt(nHandle, TYPE_ALL, outBundle);
		if (outBundle.getInt("count", 0) >= MAX_NUM_OF_POI) {
			return -2;
		}
		
		// The id is seconds since the epoch, bumped past the last id handed out in this process;
		// the id is written to the caller's object even if the add then fails.
		stPoiInfo.mId = nextPoiId();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, stPoiInfo.mId);
		bundle.putInt(KEY_TYPE, stPoiInfo.mType);
		bundle.putInt(KEY_LONGITUDE, stPoiInfo.mStPos.getLongitudeE6());
		bundle.putInt(KEY_LATITUDE,stPoiInfo.mStPos.getLatitudeE6());
		bundle.putString(KEY_NAME, stPoiInfo.mStrName);
		bundle.putString(KEY_ALIAS, stPoiInfo.mStrAlias);
		bundle.putString(KEY_DESC, stPoiInfo.mStrDesc);
		bundle.putString(KEY_ADDR, stPoiInfo.mStrAddr);
		bundle.putString(KEY_TELS, stPoiInfo.mStrTels);
		// A native status of 0 means success, and any other status yields 0.
		nPoiID = mJNIFavoriteControl.addPOI(nHandle, bundle) == 0 ? stPoiInfo.mId : 0;
		return nPoiID;
	}

	/**
	 * Returns -1 with no handle, otherwise the native status unchanged.
	 */
	public int removePOI(int poiID) {
		int nHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		return nHandle == 0 ? -1 : mJNIFavoriteControl.removePOI(nHandle,poiID);
	}

	/**
	 * Sends every field including mId, so the object's id must name the stored POI, and mStPos
	 * must be non-null; returns -1 with no handle or the native status.
	 */
	public int modifyPOI(FavoritePoi stPoiInfo) {
		int nHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (nHandle == 0) {
			return -1;
		}
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ID, stPoiInfo.mId);
		bundle.putInt(KEY_TYPE, stPoiInfo.mType);
		bundle.putInt(KEY_LONGITUDE, stPoiInfo.mStPos.getLongitudeE6());
		bundle.putInt(KEY_LATITUDE,stPoiInfo.mStPos.getLatitudeE6());
		bundle.putString(KEY_NAME, stPoiInfo.mStrName);
		bundle.putString(KEY_ALIAS, stPoiInfo.mStrAlias);
		bundle.putString(KEY_DESC, stPoiInfo.mStrDesc);
		bundle.putString(KEY_ADDR, stPoiInfo.mStrAddr);
		bundle.putString(KEY_TELS, stPoiInfo.mStrTels);
		int nRet = mJNIFavoriteControl.modifyPOI(nHandle, bundle);
		return nRet;
	}

	/**
	 * The native call fills result and reports its size through the one-element array; that size
	 * is returned on status 0, and -1 on failure or with no handle.
	 */
	public int getPOIByType(int nType, ArrayList<FavoritePoi> result) {
		 int nHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		 if (nHandle == 0) {
			 return -1;
		 }
		 int[] count = new int[1];
		 int nRet = mJNIFavoriteControl.getPOIByType(nHandle, nType, result, count);
		 return nRet == 0 ? count[0] : -1;
	}

	/**
	 * The Bundle is copied into stPoiInfo even when the native status is non-zero, so on failure
	 * the fields become Bundle defaults (0 for ints, null for strings); callers must check the
	 * returned status before trusting the object.
	 */
	public int getPOIByIdx(int nType, int index, FavoritePoi stPoiInfo) {
		int nHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (nHandle == 0) {
			return -1;
		}
		Bundle bundle = new Bundle();
		int nRet = mJNIFavoriteControl.getPOIByIdx(nHandle, nType, index, bundle);
		stPoiInfo.mId = bundle.getInt(KEY_ID);
		stPoiInfo.mType = bundle.getInt(KEY_TYPE);
		stPoiInfo.mStPos.setLongitudeE6(bundle.getInt(KEY_LONGITUDE));
		stPoiInfo.mStPos.setLatitudeE6(bundle.getInt(KEY_LATITUDE));
		stPoiInfo.mStrName = bundle.getString(KEY_NAME);
		stPoiInfo.mStrAlias = bundle.getString(KEY_ALIAS);
		stPoiInfo.mStrDesc = bundle.getString(KEY_DESC);
		stPoiInfo.mStrAddr = bundle.getString(KEY_ADDR);
		stPoiInfo.mStrTels = bundle.getString(KEY_TELS);
		return nRet;
	}

	/**
	 * Returns the native count for the type, or -1 on failure or with no handle; a missing count
	 * key reads as 0.
	 */
	public int getPOICnt(int nType) {
		int count = -1;
		int nHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (nHandle == 0) {
			return count;
		}

		Bundle bundle = new Bundle();
		int ret = mJNIFavoriteControl.getPOICnt(nHandle, nType, bundle);
		count = ret == 0 ? bundle.getInt("count", 0) : -1;
		return count;
	}

	public int getPOIByID(int nPoiID, Bundle stPoiInfo) {
		return 0;
	}

	public int findPOIByName(Bundle item, FavoritePoi stPoiInfo) {
		return 0;
	}

	/**
	 * Returns the id the native lookup reports for a match on name and E6 position, 0 when the
	 * lookup's status is non-zero, and -1 with no handle.
	 */
	public int findPOIByNameAndPostion(int longitudeE6, int latitudeE6,
			String strName) {
		int poiID = 0;
		int handle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (handle == 0) {
			return -1;
		}
		Bundle inBundle = new Bundle();
		inBundle.putInt(KEY_LONGITUDE, longitudeE6);
		inBundle.putInt(KEY_LATITUDE, latitudeE6);
		inBundle.putString(KEY_NAME, strName);
		Bundle outBundle = new Bundle();
		int nRet = mJNIFavoriteControl.findIsPOIExist(handle, inBundle, outBundle);
		if (nRet == 0) {
			poiID = outBundle.getInt(KEY_ID);
		}
		return poiID;
	}
}

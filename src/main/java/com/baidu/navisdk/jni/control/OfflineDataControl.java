/*
 * Wraps the native offline data manager. Each call fetches the data-manager handle and returns a
 * failure value when it is 0 (-1, false or 0, depending on the method); otherwise it forwards to
 * the native layer. A static list caches the type 2 item table, guarded by a static flag. It is
 * filled either by the first non-empty getItemTable call for that type or lazily by
 * isProvinceDownload, and removeDownloadData prunes it. Once the flag is set, isProvinceDownload
 * answers from the cache alone.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIOfflineDataControl;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import java.util.ArrayList;

public class OfflineDataControl {
	private static OfflineDataControl mInstance;
	/**
	 * Both references are set once in the private constructor and kept for the instance's life.
	 */
	private JNIOfflineDataControl mJNIDataManagerControl;
	private BNaviEngineManager mNaviManager;
	/**
	 * Once true, getItemTable stops adding to the cache and isProvinceDownload stops reloading it.
	 */
	private static boolean bHaveGetDownload = false;
	private static ArrayList<OfflineDataInfo> mDownloadProvince = new ArrayList<OfflineDataInfo>();

	private OfflineDataControl() {
		mJNIDataManagerControl = new JNIOfflineDataControl();
		mNaviManager = BNaviEngineManager.getInstance();
	}

	/**
	 * Synchronized, so concurrent first callers share a single instance.
	 */
	synchronized public static OfflineDataControl getInstance() {
		if (mInstance == null) {
			mInstance = new OfflineDataControl();
		}
		return mInstance;
	}

	/**
	 * 检查是否有新版本
	 */
	public boolean checkNewVer(CheckNewInfo info, ApkInfo apkInfo, int[] updataDataID) {
		// The native status is ignored: true only means a handle existed. A flag becomes true only
		// for the value 1, and missing keys give false flags and a count of 0.
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return false;
		}
		Bundle bundle = new Bundle();
		mJNIDataManagerControl.checkNewVer(handle, bundle, apkInfo, updataDataID);
		info.mNewApp = bundle.getInt("newApp", 0) == 1;
		info.mNewData = bundle.getInt("newData", 0) == 1;
		info.mCount = bundle.getInt("count", 0);
		return true;
	}

	/**
	 * Returns 0 with no handle, otherwise the native result unchanged.
	 */
	public int checkVer(int[] appId, int[] dataId) {
		int nRet = 0;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return nRet;
		}
		nRet = mJNIDataManagerControl.checkVer(handle, appId, dataId);
		return nRet;
	}

	/**
	 * Returns -1 in every case, so the result is the contents of outItemList, which the native
	 * call fills only when a handle exists.
	 */
	public int getItemTable(int type, ArrayList<OfflineDataInfo> outItemList) {
		int handle = mNaviManager.getDataManagerHandle();
		if (handle != 0) {
			mJNIDataManagerControl.getItemTable(handle, type, outItemList);
		}

		// the first non-empty type 2 list is cached as the downloaded provinces
		if (bHaveGetDownload == false) {
			// Copies the list's elements into the cache, so later removals from the caller's list
			// do not affect it.
			if (type == 2 && outItemList != null && outItemList.size() > 0) {
				mDownloadProvince.addAll(outItemList);
				bHaveGetDownload = true;
			}
		}
		return -1;

	}

	/**
	 * download data by id
	 */
	public int downloadData(int nDataID) {
		// Returns -1 with no handle, otherwise the native status; the download, request, update,
		// pause and suspend wrappers below follow the same pattern.
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.downloadData(handle, nDataID);
		return nRet;
	}

	public int downloadDataRequest(int nDataID) {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.downloadDataRequest(handle, nDataID);
		return nRet;
	}

	public int downLoadAppData() {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.downLoadAppData(handle);
		return nRet;
	}

	/**
	 * pause app data download
	 */
	public int pauseAppDataDownLoad() {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.pauseAppDataDownLoad(handle);
		return nRet;
	}

	/**
	 * suspend offline data download
	 */
	public int suspendDownloadData(int nDataID) {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.suspendDownloadData(handle, nDataID);
		return nRet;
	}
	
	/**
	 * remove downloaded data by id and drop it from the cached province list
	 */
	public int removeDownloadData(int dataId) {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		
		// The cache is pruned before the native removal runs, whether or not that removal
		// succeeds.
		removeDownloadProvince(dataId);
		nRet = mJNIDataManagerControl.removeDownloadData(handle, dataId);
		return nRet;
	}

	public int updateData(int nDataID) {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.updateData(handle, nDataID);
		return nRet;
	}

	public int removeAppData() {
		int nRet = -1;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return -1;
		}
		nRet = mJNIDataManagerControl.removeAppData(handle);
		return nRet;
	}
	
	// 检测某城市离线包是否下载
	public boolean checkCitySpeakDataDownload(int nCityID, int type) {
		// Returns false with no handle, so a missing engine reads as not downloaded.
		boolean bRet = false;
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return false;
		}
		bRet = mJNIDataManagerControl.checkCitySpeakDataDownload(handle, nCityID, type);
		return bRet;
	}

	/**
	 * Returns false with no handle, otherwise the native result.
	 */
	public boolean cancelUpdateData(int id) {
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return false;
		}
		return mJNIDataManagerControl.cancelUpdateData(handle, id);
	}

	/**
	 * Drops cache entries whose province id matches and whose status is 2, and returns true
	 * because the list exists.
	 */
	private boolean removeDownloadProvince(int id) {
		if (mDownloadProvince == null) {
			return false;
		}
		
		for (int i = 0; i < mDownloadProvince.size(); i++) {
			if (mDownloadProvince.get(i).mProvinceId == id
					&& mDownloadProvince.get(i).mStatus == 2) {
				mDownloadProvince.remove(i);
			}
		}
		return true;
	}
	
	public boolean isProvinceDownload(int provinceid) {
		if (bHaveGetDownload == false) {
			int handle = mNaviManager.getDataManagerHandle();
			if (handle != 0) {
				// Fills the shared cache directly; the flag is set only if something was returned,
				// so an empty result is loaded again on a later call.
				mJNIDataManagerControl.getItemTable(handle, 2,
						mDownloadProvince);
				bHaveGetDownload = mDownloadProvince.size() > 0;
			}
		}
		// Both the entry with province id 0 and the requested province need status 2. For province
		// 5, entries {0, 2} and {5, 2} give true, while {5, 2} alone gives false.
		boolean bDefalutDownload = false;
		boolean bCurProvinceDownload = false;
		for (int i = 0; i < mDownloadProvince.size(); i++) {
			if (mDownloadProvince.get(i).mProvinceId == 0
					&& mDownloadProvince.get(i).mStatus == 2) {
				bDefalutDownload = true;
			}
			if (mDownloadProvince.get(i).mProvinceId == provinceid
					&& mDownloadProvince.get(i).mStatus == 2) {
				bCurProvinceDownload = true;
			}
		}

		if (bCurProvinceDownload == true && bDefalutDownload == true) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * fileId and commonFileId are passed straight to the native call; returns false with no
	 * handle.
	 */
	public boolean getProvinceMapFileId(int provinceId,
			int[] fileId, int[] commonFileId) {
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return false;
		}
		return mJNIDataManagerControl.getProvinceMapFileId(handle,
				provinceId, fileId, commonFileId);
	}
	
	
	/**
	 * Returns false with no handle, otherwise the native result; copyProvinceMapData below behaves
	 * the same way.
	 */
	public boolean renameProvinceData(int provinceId) {
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return false;
		}
		return mJNIDataManagerControl.renameProvinceData(handle, provinceId);
	}
	
	public boolean copyProvinceMapData(int provinceId) {
		int handle = mNaviManager.getDataManagerHandle();
		if (handle == 0) {
			return false;
		}
		return mJNIDataManagerControl.CopyProvinceMapData(handle, provinceId);
	}

}

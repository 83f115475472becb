/*
 * Stand-in for the navigation engine's offline-data store: the native calls of OfflineDataControl,
 * answered from the province store kept by BNOfflineDataManager (the handle is not needed there).
 * The store holds map-data packages only: no app package and no speech packages.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import java.util.ArrayList;

public class JNIOfflineDataControl {

	private static BNOfflineDataManager store() {
		return BNOfflineDataManager.getInstance();
	}

	/** Fills newApp/newData/count and the ids of the packages with an update. */
	public int checkNewVer(int handle, Bundle out, ApkInfo apkInfo, int[] dataIds) {
		int count = 0;
		for (OfflineDataInfo info : store().getDownloadedList()) {
			if (info.mTaskStatus == 10) {
				if (dataIds != null && count < dataIds.length) {
					dataIds[count] = info.mProvinceId;
				}
				count++;
			}
		}
		out.putInt("newApp", 0);
		out.putInt("newData", count > 0 ? 1 : 0);
		out.putInt("count", count);
		return 0;
	}

	/** Number of downloaded packages with an update; their ids go to dataId. */
	public int checkVer(int handle, int[] appId, int[] dataId) {
		Bundle out = new Bundle();
		checkNewVer(handle, out, null, dataId);
		return out.getInt("count");
	}

	/** Type 1: packages not downloaded; type 2: downloaded packages; any other type: all. */
	public int getItemTable(int handle, int type, ArrayList<OfflineDataInfo> out) {
		if (type != 2) {
			out.addAll(store().getUndowloadList());
		}
		if (type != 1) {
			out.addAll(store().getDownloadedList());
		}
		return 0;
	}

	public int downloadData(int handle, int id) {
		return store().downloadProvinceData(id);
	}

	public int downloadDataRequest(int handle, int id) {
		return store().startDownloadRequest(id);
	}

	public int downLoadAppData(int handle) {
		return -1;
	}

	public int pauseAppDataDownLoad(int handle) {
		return -1;
	}

	public int suspendDownloadData(int handle, int id) {
		return store().suspendDownloadProvinceData(id);
	}

	public int removeDownloadData(int handle, int id) {
		return store().removeProvinceData(id);
	}

	public int updateData(int handle, int id) {
		return store().updateProvinceData(id);
	}

	public int removeAppData(int handle) {
		return -1;
	}

	public boolean checkCitySpeakDataDownload(int handle, int cityId, int type) {
		return false;
	}

	public boolean cancelUpdateData(int handle, int id) {
		return store().cancelUpdateData(id);
	}

	/** The map file of a downloaded province is named by its id. */
	public boolean getProvinceMapFileId(int handle, int provinceId, int[] fileId, int[] commonFileId) {
		if (!store().isProvinceDataDownload(provinceId)) {
			return false;
		}
		fileId[0] = provinceId;
		commonFileId[0] = 0;
		return true;
	}

	public boolean renameProvinceData(int handle, int provinceId) {
		return store().isProvinceDataDownload(provinceId);
	}

	public boolean CopyProvinceMapData(int handle, int provinceId) {
		return store().isProvinceDataDownload(provinceId);
	}
}

/*
 * Wraps the native trajectory recorder and sync service behind a single instance held by a lazily
 * loaded class. Most operations fetch the trajectory handle from the engine manager, and when it
 * is 0 they log and return TRAJECTORY_FAILED (or an empty string). Otherwise they forward their
 * arguments to the native layer and return its result. startRecord generates a fresh UUID and
 * keeps it, so getCurrentUUID reports the id sent with the latest startRecord.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.Utils;

import java.util.ArrayList;

public class TrajectoryControl {
	private static final String TAG = "Trajectory";
	/**
	 * Returned when no handle exists; native results are passed back as they come.
	 */
	public final static int TRAJECTORY_FAILED = -1;
	public final static int TRAJECTORY_SUCCESS = 0;
	private JNITrajectoryControl mJNITrajectoryControl;
	private BNaviEngineManager mNaviManager;
	/**
	 * Replaced by each startRecord even when the native start fails, and null until the first
	 * call.
	 */
	private String mUUID;

	/**
	 * Package-private, so code outside the package gets the instance through getInstance; the
	 * engine manager is captured once here.
	 */
	TrajectoryControl() {
		mJNITrajectoryControl = new JNITrajectoryControl();
		mNaviManager = BNaviEngineManager.getInstance();
	}

	/**
	 * LazyHolder is initialized on the first call, so the instance is built lazily and only once
	 * by the JVM's class initialization.
	 */
	public static TrajectoryControl getInstance() {
		return LazyHolder.sInstance;
	}

	/**
	 * Returns the native status, or TRAJECTORY_FAILED with no handle.
	 */
	public int startRecord(String userId, String startName, int defaultPathType) {
		LogUtil.e(TAG, "[startRecord] startpointname:" + startName);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[startRecord] trajectory handle is null");
			return nRet;
		}
		if (TextUtils.isEmpty(userId)) {
		}
		// A new UUID is generated for every start with a handle, before the native call, so it
		// replaces the previous one even if that call fails.
		mUUID = Utils.getChangeableUUID();
		nRet = mJNITrajectoryControl.startRecord(handle, userId, mUUID,
				startName, defaultPathType);
		return nRet;
	}

	public int endRecord(String endName) {
		LogUtil.e(TAG, "[endRecord] endPointName:" + endName);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[endRecord] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.endRecord(handle, endName);
		return nRet;
	}

	public int cancelSync() {
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[cancelSync] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.cancelSync(handle);
		return nRet;
	}

	/**
	 * Returns the initial empty string with no handle or on a non-zero status; on success it
	 * returns the string under "count", which is null if that key is absent.
	 */
	public String getLastSyncTime(String bduss) {
		String nRet = "";
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[getLastSyncTime] trajectory handle is null");
			return nRet;
		}
		Bundle b = new Bundle();
		int ret = mJNITrajectoryControl.getLastSyncTime(handle, bduss, b);
		if (ret == 0) {
			nRet = b.getString("count");
		}
		return nRet;
	}

	public int logoutCleanUp() {
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[logoutCleanUp] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.logoutCleanUp(handle);
		return nRet;
	}

	/**
	 * outIndexList is passed to the native call; the native status is returned.
	 */
	public int getAllDisplayTrajectory(String containerNo, String path,
			ArrayList<NaviTrajectory> outIndexList) {
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[getAllDisplayTrajectory] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.getTrajectoryList(handle, containerNo,
				path, outIndexList);
		return nRet;
	}

	/**
	 * Each point is logged at error level before the handle check, so it is logged even when
	 * nothing is recorded.
	 */
	public int recording(double x, double y, float speed, float bearing,
			float accuracy) {
		LogUtil.e(TAG, "[recording] longitude:" + x + ",latitude:" + y
				+ ", speed:" + speed + ", bearing:" + bearing + ", accuracy:"
				+ accuracy);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[recording] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.recording(handle, x, y, speed,
				bearing, accuracy);
		return nRet;
	}

	public int getTrajectoryById(String naviTrajectoryID,
			NaviTrajectory outTraj) {
		LogUtil.e(TAG, "[getTrajectoryById] uuid:" + naviTrajectoryID);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[getTrajectoryById] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.getTrajectoryById(
				handle, naviTrajectoryID, outTraj);
		return nRet;
	}

	/**
	 * delete one trajectory by id
	 */
	public int delete(String naviTrajectoryID) {
		LogUtil.e(TAG, "[delete] uuid:" + naviTrajectoryID);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[delete] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.delete(handle, naviTrajectoryID);
		return nRet;
	}

	/**
	 * delete several trajectories by id
	 */
	public int patchDelete(ArrayList<String> naviTrajectoryIDList) {
		// A null list fails before the handle is fetched, while an empty list still reaches the
		// native call.
		if (naviTrajectoryIDList == null) {
			LogUtil.e(TAG, "[patchDelete] uuidList is null");
			return TRAJECTORY_FAILED;
		}
		for (int i = 0; i < naviTrajectoryIDList.size(); i++) {
			LogUtil.e(TAG, "[patchDelete] uuid:" + naviTrajectoryIDList.get(i));
		}
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[patchDelete] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.patchDelete(handle, naviTrajectoryIDList);
		return nRet;
	}

	/**
	 * Null until startRecord has run with a handle.
	 */
	public String getCurrentUUID() {
		return mUUID;
	}

	public int loadGpsList(String gpsData) {
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[loadGpsList] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.loadGpsList(handle, gpsData);
		return nRet;
	}

	public int rename(String id, String newname) {
		LogUtil.e(TAG, "[rename] uuid:" + id + ", newname:" + newname);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[rename] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.rename(handle, id, newname);
		return nRet;
	}

	/**
	 * Logs only after the handle check, unlike rename; updateEndName below does the same.
	 */
	public int updateStartName(String id, String startName) {
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[updateStartName] trajectory handle is null");
			return nRet;
		}
		LogUtil.e(TAG, "uuid:" + id + ", startName:" + startName);

		nRet = mJNITrajectoryControl.updateStartName(handle, id, startName);
		return nRet;
	}

	public int updateEndName(String id, String endName) {
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[updateEndName] trajectory handle is null");
			return nRet;
		}
		LogUtil.e(TAG, "uuid:" + id + ", endName:" + endName);

		nRet = mJNITrajectoryControl.updateEndName(handle, id, endName);
		return nRet;
	}

	/**
	 * bduss goes only to the native call and is not logged, while userId is logged.
	 */
	public int startSync(String bduss, String userId) {
		LogUtil.e(TAG, "startSync userId:" + userId);
		int nRet = TRAJECTORY_FAILED;
		int handle = mNaviManager.getTrajectoryHandle();
		if (handle == 0) {
			LogUtil.e(TAG, "[startSync] trajectory handle is null");
			return nRet;
		}
		nRet = mJNITrajectoryControl.startSync(handle, bduss, userId);
		return nRet;
	}

	/**
	 * sInstance is built when getInstance first touches this class.
	 */
	private static class LazyHolder {
		static final TrajectoryControl sInstance = new TrajectoryControl();

		private LazyHolder() {
		}
	}
}

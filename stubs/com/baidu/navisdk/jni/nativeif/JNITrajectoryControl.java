/*
 * Stand-in for the navigation engine's trajectory recorder (native): trajectories kept in memory,
 * each with its id, user, start and end names and the fixes recorded while it was open. 0 means
 * success; a call naming an unknown trajectory, or recording with none open, gives 1.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JNITrajectoryControl {
	private static final LinkedHashMap<String, NaviTrajectory> sTracks = new LinkedHashMap<String, NaviTrajectory>();
	private static NaviTrajectory sOpen;
	private static long sLastSyncTime;

	public synchronized int startRecord(int handle, String userId, String uuid, String startName, int pathType) {
		NaviTrajectory t = new NaviTrajectory();
		t.mId = uuid;
		t.mUserId = userId;
		t.mName = startName;
		t.mStartName = startName;
		t.mPathType = pathType;
		t.mStartTime = System.currentTimeMillis();
		sTracks.put(uuid, t);
		sOpen = t;
		return 0;
	}

	public synchronized int endRecord(int handle, String endName) {
		if (sOpen == null) {
			return 1;
		}
		sOpen.mEndName = endName;
		sOpen.mName = sOpen.mStartName + "-" + endName;
		sOpen = null;
		return 0;
	}

	public synchronized int recording(int handle, double x, double y, float speed, float bearing, float accuracy) {
		if (sOpen == null) {
			return 1;
		}
		sOpen.mPoints.add(new double[] { x, y, speed, bearing, accuracy });
		if (sOpen.mPoints.size() > 1) {
			double[] a = sOpen.mPoints.get(sOpen.mPoints.size() - 2);
			float[] d = new float[1];
			android.location.Location.distanceBetween(a[1], a[0], y, x, d);
			sOpen.mDistance += d[0];
		}
		return 0;
	}

	/** Every finished trajectory of the user named by containerNo (all when it is empty). */
	public synchronized int getTrajectoryList(int handle, String containerNo, String path, ArrayList<NaviTrajectory> out) {
		for (NaviTrajectory t : sTracks.values()) {
			if (t != sOpen && (containerNo == null || containerNo.length() == 0 || containerNo.equals(t.mUserId))) {
				out.add(t);
			}
		}
		return 0;
	}

	public synchronized int getTrajectoryById(int handle, String id, NaviTrajectory out) {
		NaviTrajectory t = sTracks.get(id);
		if (t == null) {
			return 1;
		}
		out.copyFrom(t);
		return 0;
	}

	public synchronized int delete(int handle, String id) {
		return sTracks.remove(id) != null ? 0 : 1;
	}

	public synchronized int patchDelete(int handle, ArrayList<String> ids) {
		int ret = 0;
		for (String id : ids) {
			ret |= delete(handle, id);
		}
		return ret;
	}

	public synchronized int rename(int handle, String id, String name) {
		NaviTrajectory t = sTracks.get(id);
		if (t == null) {
			return 1;
		}
		t.mName = name;
		return 0;
	}

	public synchronized int updateStartName(int handle, String id, String name) {
		NaviTrajectory t = sTracks.get(id);
		if (t == null) {
			return 1;
		}
		t.mStartName = name;
		return 0;
	}

	public synchronized int updateEndName(int handle, String id, String name) {
		NaviTrajectory t = sTracks.get(id);
		if (t == null) {
			return 1;
		}
		t.mEndName = name;
		return 0;
	}

	/** "lng,lat;lng,lat;..." fixes appended to the open trajectory. */
	public synchronized int loadGpsList(int handle, String gpsData) {
		if (sOpen == null || gpsData == null) {
			return 1;
		}
		for (String fix : gpsData.split(";")) {
			String[] p = fix.split(",");
			if (p.length >= 2) {
				recording(handle, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), 0, 0, 0);
			}
		}
		return 0;
	}

	/** There is no cloud here: a sync marks every finished trajectory of the user as synced. */
	public synchronized int startSync(int handle, String bduss, String userId) {
		for (NaviTrajectory t : sTracks.values()) {
			if (t != sOpen && String.valueOf(userId).equals(String.valueOf(t.mUserId))) {
				t.mSynced = true;
			}
		}
		sLastSyncTime = System.currentTimeMillis();
		return 0;
	}

	public synchronized int cancelSync(int handle) {
		return 0;
	}

	public synchronized int getLastSyncTime(int handle, String bduss, Bundle out) {
		out.putString("count", String.valueOf(sLastSyncTime));
		return 0;
	}

	/** Drops the synced trajectories, as after a logout. */
	public synchronized int logoutCleanUp(int handle) {
		java.util.Iterator<NaviTrajectory> it = sTracks.values().iterator();
		while (it.hasNext()) {
			if (it.next().mSynced) {
				it.remove();
			}
		}
		return 0;
	}
}

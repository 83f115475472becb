/*
 * Stand-in for the navigation engine's offline-data store: keeps one record per province package
 * (0 = national common package) and moves it through the engine's task states from the actions it
 * is given (download request, download, pause, pause-all, update, cancel update, remove). One task
 * runs at a time, the others wait in request order; the running task's progress advances on a
 * main-looper timer at a fixed transfer rate. A new data release comes out every
 * RELEASE_PERIOD_MS of the device's clock; a package downloaded under an older release then shows
 * an update (a patch of a fifth of its size). Observers get type 1 (data changed) and type 2
 * (progress, DownloadArg) on the main thread.
 */
package com.baidu.navisdk.comapi.offlinedata;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class BNOfflineDataManager extends BNLogicController {

	private static final String[] NAMES = { "全国基础数据", "北京", "天津", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西",
			"甘肃", "青海", "宁夏", "新疆", "香港", "澳门" };
	/** Package sizes in MB, by province id. */
	private static final int[] SIZES_MB = { 58, 36, 22, 74, 47, 63, 61, 41, 57, 29, 92, 88, 60,
			55, 49, 96, 82, 66, 64, 131, 53, 17, 34, 87, 43, 58, 21, 52, 38, 19, 14, 45, 9, 4 };

	private static final int TICK_MS = 500;
	/** Bytes transferred per tick (4 MB/s). */
	private static final int BYTES_PER_TICK = 2 * 1024 * 1024;
	private static final long RELEASE_PERIOD_MS = 30 * 60 * 1000L;
	private static final int REQUEST_MS = 300;

	private static BNOfflineDataManager sInstance;

	private final OfflineDataInfo[] mItems = new OfflineDataInfo[NAMES.length];
	/** Bytes done of the package or of the update patch, by province id. */
	private final long[] mDoneBytes = new long[NAMES.length];
	/** Release each package was downloaded or updated under; 0 when not downloaded. */
	private final long[] mRelease = new long[NAMES.length];
	private final LinkedList<Integer> mQueue = new LinkedList<Integer>();
	private OfflineDataInfo mRunning;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	private BNOfflineDataManager() {
		for (int i = 0; i < NAMES.length; i++) {
			OfflineDataInfo info = new OfflineDataInfo();
			info.mProvinceId = i;
			info.mName = NAMES[i];
			info.mSize = SIZES_MB[i] * 1024 * 1024;
			info.mUpSize = info.mSize / 5;
			info.mStatus = 0;
			info.mTaskStatus = 1;
			info.formatStatusTips();
			mItems[i] = info;
		}
	}

	public static synchronized BNOfflineDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNOfflineDataManager();
		}
		return sInstance;
	}

	private static long currentRelease() {
		return SystemClock.elapsedRealtime() / RELEASE_PERIOD_MS;
	}

	private OfflineDataInfo item(int id) {
		return (id >= 0 && id < mItems.length) ? mItems[id] : null;
	}

	/** An update that stopped on an error: the base package is complete. */
	private static boolean isUpdateError(OfflineDataInfo info) {
		return (info.mTaskStatus == 6 || info.mTaskStatus == 8 || info.mTaskStatus == 9)
				&& info.mIsNewVer && info.mProgress >= 100;
	}

	private static boolean isDownloaded(OfflineDataInfo info) {
		switch (info.mTaskStatus) {
		case 5:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			return true;
		default:
			return isUpdateError(info);
		}
	}

	/** Finished packages from an older release get an update offered. */
	private void checkReleases() {
		long release = currentRelease();
		for (OfflineDataInfo info : mItems) {
			if (info.mTaskStatus == 5 && mRelease[info.mProvinceId] < release) {
				info.mTaskStatus = 10;
				info.mStatus = 3;
				info.mIsNewVer = true;
				info.mUpProgress = 0;
				mDoneBytes[info.mProvinceId] = 0;
				info.formatStatusTips();
			}
		}
	}

	public synchronized ArrayList<OfflineDataInfo> getDownloadedList() {
		checkReleases();
		ArrayList<OfflineDataInfo> list = new ArrayList<OfflineDataInfo>();
		for (OfflineDataInfo info : mItems) {
			if (isDownloaded(info)) {
				list.add(info);
			}
		}
		return list;
	}

	public synchronized ArrayList<OfflineDataInfo> getUndowloadList() {
		checkReleases();
		ArrayList<OfflineDataInfo> list = new ArrayList<OfflineDataInfo>();
		for (OfflineDataInfo info : mItems) {
			if (!isDownloaded(info)) {
				list.add(info);
			}
		}
		return list;
	}

	public synchronized OfflineDataInfo getDataInfoByProvinceId(int provinceId) {
		checkReleases();
		return item(provinceId);
	}

	public synchronized boolean isCommonDataDownload() {
		return isDownloaded(mItems[0]);
	}

	/** The common package may go only while no province package is kept or loading. */
	public synchronized boolean isDeleteCommonDataVailid() {
		for (int i = 1; i < mItems.length; i++) {
			if (mItems[i].mTaskStatus != 1) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean isProvinceDataDownload(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		return info != null && isDownloaded(info) && isDownloaded(mItems[0]);
	}

	/** Asks for an undownloaded package: marked as requesting, then queued for download. */
	public synchronized int startDownloadRequest(final int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null || info.mTaskStatus != 1 || info.mIsRequest) {
			return -1;
		}
		info.mIsRequest = true;
		changed();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (BNOfflineDataManager.this) {
					OfflineDataInfo requested = item(provinceId);
					if (requested.mIsRequest) {
						requested.mIsRequest = false;
						downloadProvinceData(provinceId);
					}
				}
			}
		}, REQUEST_MS);
		return 0;
	}

	/** Queues the package download; a paused or failed one goes on from where it stopped. */
	public synchronized int downloadProvinceData(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null || isUpdateError(info)) {
			return -1;
		}
		switch (info.mTaskStatus) {
		case 1:
		case 4:
		case 6:
		case 8:
		case 9:
			info.mIsRequest = false;
			info.mTaskStatus = 3;
			info.mStatus = 1;
			mQueue.add(provinceId);
			schedule();
			changed();
			return 0;
		default:
			return -1;
		}
	}

	/** Queues the update of a package with a newer release. */
	public synchronized int updateProvinceData(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null) {
			return -1;
		}
		if (info.mTaskStatus == 10 || info.mTaskStatus == 13 || isUpdateError(info)) {
			info.mTaskStatus = 11;
			info.mStatus = 4;
			mQueue.add(provinceId);
			schedule();
			changed();
			return 0;
		}
		return -1;
	}

	public synchronized int suspendDownloadProvinceData(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null || (info.mTaskStatus != 2 && info.mTaskStatus != 3)) {
			return -1;
		}
		unqueue(info);
		info.mTaskStatus = 4;
		schedule();
		changed();
		return 0;
	}

	public synchronized int suspendUpdateProvinceData(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null || (info.mTaskStatus != 11 && info.mTaskStatus != 12)) {
			return -1;
		}
		unqueue(info);
		info.mTaskStatus = 13;
		schedule();
		changed();
		return 0;
	}

	/** Pauses every waiting and running download and update. */
	public synchronized void suspendBatchDownload() {
		for (OfflineDataInfo info : mItems) {
			if (info.mTaskStatus == 2 || info.mTaskStatus == 3) {
				info.mTaskStatus = 4;
			} else if (info.mTaskStatus == 11 || info.mTaskStatus == 12) {
				info.mTaskStatus = 13;
			}
		}
		mQueue.clear();
		mRunning = null;
		mHandler.removeCallbacks(mTick);
		changed();
	}

	/** Drops a pending, running or paused update; the package stays at its old release. */
	public synchronized boolean cancelUpdateData(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null || !(info.mTaskStatus == 11 || info.mTaskStatus == 12
				|| info.mTaskStatus == 13 || isUpdateError(info))) {
			return false;
		}
		unqueue(info);
		info.mTaskStatus = 10;
		info.mStatus = 3;
		info.mUpProgress = 0;
		mDoneBytes[provinceId] = 0;
		info.formatStatusTips();
		schedule();
		changed();
		return true;
	}

	/** Deletes the package data, whatever its state. */
	public synchronized int removeProvinceData(int provinceId) {
		OfflineDataInfo info = item(provinceId);
		if (info == null) {
			return -1;
		}
		unqueue(info);
		info.mTaskStatus = 1;
		info.mStatus = 0;
		info.mProgress = 0;
		info.mUpProgress = 0;
		info.mIsNewVer = false;
		info.mIsRequest = false;
		mDoneBytes[provinceId] = 0;
		mRelease[provinceId] = 0;
		info.formatStatusTips();
		schedule();
		changed();
		return 0;
	}

	private void unqueue(OfflineDataInfo info) {
		mQueue.remove(Integer.valueOf(info.mProvinceId));
		if (mRunning == info) {
			mRunning = null;
			mHandler.removeCallbacks(mTick);
		}
	}

	/** Starts the next waiting task when none is running. */
	private void schedule() {
		if (mRunning != null) {
			return;
		}
		while (!mQueue.isEmpty()) {
			OfflineDataInfo next = mItems[mQueue.removeFirst()];
			if (next.mTaskStatus == 3) {
				next.mTaskStatus = 2;
			} else if (next.mTaskStatus == 11) {
				next.mTaskStatus = 12;
			} else {
				continue;
			}
			mRunning = next;
			mHandler.postDelayed(mTick, TICK_MS);
			return;
		}
	}

	private synchronized void tick() {
		OfflineDataInfo info = mRunning;
		if (info == null) {
			return;
		}
		int id = info.mProvinceId;
		int progress;
		if (info.mTaskStatus == 2) {
			mDoneBytes[id] = Math.min(info.mSize, mDoneBytes[id] + BYTES_PER_TICK);
			progress = (int) (mDoneBytes[id] * 100 / info.mSize);
			info.mProgress = progress;
		} else {
			mDoneBytes[id] = Math.min(info.mUpSize, mDoneBytes[id] + BYTES_PER_TICK);
			progress = (int) (mDoneBytes[id] * 100 / info.mUpSize);
			info.mUpProgress = progress;
		}
		if (progress >= 100) {
			info.mTaskStatus = 5;
			info.mStatus = 2;
			info.mProgress = 100;
			info.mUpProgress = 0;
			info.mIsNewVer = false;
			mDoneBytes[id] = 0;
			mRelease[id] = currentRelease();
			info.formatStatusTips();
			mRunning = null;
			schedule();
		} else {
			mHandler.postDelayed(mTick, TICK_MS);
		}
		post(2, 0, new BNOfflineDataObserver.DownloadArg(info.mName, progress));
		changed();
	}

	private void changed() {
		post(1, 0, null);
	}

	/** Observers are told on the main thread, whichever thread made the change. */
	private void post(final int type, final int event, final Object data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyObservers(type, event, data);
			}
		});
	}
}

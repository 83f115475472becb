/*
 * Stand-in for the navigation engine: its route planner. A route through the nodes given is
 * their straight-line (great-circle) distance, its time that distance at the speed of the
 * calculation mode (1 recommended 60 km/h, 32 highway first 80 km/h, 8 economic 50 km/h,
 * 4 shortest 45 km/h). The result goes into the RoutePlanModel and is spoken as guidance; the
 * observers get type 1 with event 1 start, 2 success, 3 failure, 4 canceled, 5 failure for want
 * of offline data (no network and no common offline data); the result observer gets the matching
 * call. Results arrive on the main thread after PLAN_MS.
 */
package com.baidu.navisdk.comapi.routeplan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

public class BNRoutePlaner extends BNLogicController {
	public static final int TYPE_ROUTE_PLAN = 1;
	public static final int EVENT_START = 1;
	public static final int EVENT_SUCCESS = 2;
	public static final int EVENT_FAIL = 3;
	public static final int EVENT_CANCELED = 4;
	public static final int EVENT_FAIL_NO_OFFLINE_DATA = 5;

	private static final long PLAN_MS = 300;

	private static BNRoutePlaner sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private int mCalcMode = 1;
	private boolean mRouteSpec;
	private boolean mRoadCondition;
	private IRouteResultObserver mResultObserver;
	private Runnable mPending;
	private boolean mYawing;

	public static synchronized BNRoutePlaner getInstance() {
		if (sInstance == null) {
			sInstance = new BNRoutePlaner();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Drops a pending calculation without reporting it. */
	public void destory() {
		if (mPending != null) {
			mHandler.removeCallbacks(mPending);
			mPending = null;
		}
	}

	public void setCalcMode(int mode) {
		mCalcMode = mode;
	}

	public int getCalcMode() {
		return mCalcMode;
	}

	public void SetRouteSpec(boolean spec) {
		mRouteSpec = spec;
	}

	public void EnableRoadCondition(boolean enable) {
		mRoadCondition = enable;
	}

	/** Makes observer the only observer (none for null). */
	public synchronized void setObserver(BNObserver observer) {
		deleteAllObserver();
		addObserver(observer);
	}

	public void setRouteResultObserver(IRouteResultObserver observer) {
		mResultObserver = observer;
	}

	/** Average speed of the calculation mode in metres per second. */
	private double speed() {
		switch (mCalcMode) {
		case 32:
			return 80 / 3.6;
		case 8:
			return 50 / 3.6;
		case 4:
			return 45 / 3.6;
		default:
			return 60 / 3.6;
		}
	}

	/**
	 * Plans a route through nodes (start, vias, end). Returns false, with no result to come,
	 * when there are fewer than two nodes or one of them is not a valid point.
	 */
	public boolean setPointsToCalcRoute(final ArrayList<RoutePlanNode> nodes, int entry) {
		if (nodes == null || nodes.size() < 2) {
			return false;
		}
		for (RoutePlanNode node : nodes) {
			if (node == null || !node.mGeoPoint.isValid()) {
				return false;
			}
		}
		destory();
		final ArrayList<RoutePlanNode> input = new ArrayList<RoutePlanNode>(nodes);
		final boolean yawing = mYawing;
		mYawing = false;
		if (!yawing) {
			notifyObservers(TYPE_ROUTE_PLAN, EVENT_START, null);
			if (mResultObserver != null) {
				mResultObserver.onRoutePlanStart();
			}
		}
		mPending = new Runnable() {
			@Override
			public void run() {
				mPending = null;
				finishPlan(input, yawing);
			}
		};
		mHandler.postDelayed(mPending, PLAN_MS);
		return true;
	}

	private void finishPlan(ArrayList<RoutePlanNode> input, boolean yawing) {
		if (!networkAvailable() && !BNOfflineDataManager.getInstance().isCommonDataDownload()) {
			notifyObservers(TYPE_ROUTE_PLAN, EVENT_FAIL_NO_OFFLINE_DATA, null);
			if (mResultObserver != null) {
				if (yawing) {
					mResultObserver.onRoutePlanYawingFail();
				} else {
					mResultObserver.onRoutePlanFail();
				}
			}
			if (!yawing) {
				BNavigatorTTSPlayer.playNaviText("路径规划失败，请检查网络或下载离线数据", 0);
			}
			return;
		}
		double distance = 0;
		for (int i = 1; i < input.size(); i++) {
			distance += BNPoiSearcher.distance(input.get(i - 1).mGeoPoint, input.get(i).mGeoPoint);
		}
		int metres = (int) Math.round(distance);
		int seconds = (int) Math.round(distance / speed());
		((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel"))
				.setRouteResult(input, metres, seconds);
		notifyObservers(TYPE_ROUTE_PLAN, EVENT_SUCCESS, null);
		if (!yawing) {
			BNavigatorTTSPlayer.playNaviText("路径规划成功，全程约" + formatKm(metres) + "公里，预计用时"
					+ Math.max(1, Math.round(seconds / 60.0)) + "分钟", 0);
		}
		if (mResultObserver != null) {
			if (yawing) {
				mResultObserver.onRoutePlanYawingSuccess();
			} else {
				mResultObserver.onRoutePlanSuccess();
			}
		}
	}

	/** Plans again from the car's point to the rest of the route; reported as yawing. */
	public boolean calcYawingRoute(ArrayList<RoutePlanNode> nodes) {
		mYawing = true;
		boolean ok = setPointsToCalcRoute(nodes, 0);
		mYawing = false;
		if (!ok && mResultObserver != null) {
			mResultObserver.onRoutePlanYawingFail();
		}
		return ok;
	}

	public void cancleCalcRouteRequest() {
		if (mPending != null) {
			mHandler.removeCallbacks(mPending);
			mPending = null;
			notifyObservers(TYPE_ROUTE_PLAN, EVENT_CANCELED, null);
			if (mResultObserver != null) {
				mResultObserver.onRoutePlanCanceled();
			}
		}
	}

	/** Centres the map on the planned route at the largest level that shows all of it. */
	public void zoomToRouteBound() {
		ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel")).getRouteInput();
		if (nodes.isEmpty()) {
			return;
		}
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (RoutePlanNode n : nodes) {
			minX = Math.min(minX, n.getLongitudeE6());
			maxX = Math.max(maxX, n.getLongitudeE6());
			minY = Math.min(minY, n.getLatitudeE6());
			maxY = Math.max(maxY, n.getLatitudeE6());
		}
		BNMapController mc = BNMapController.getInstance();
		mc.locateWithAnimation((minX + maxX) / 2, (minY + maxY) / 2);
		MapGLSurfaceView view = mc.getMapController();
		int px = view == null || view.getWidth() == 0 ? 480
				: Math.min(view.getWidth(), view.getHeight());
		double lat = Math.toRadians((minY + maxY) / 200000.0);
		double spanM = Math.max((maxX - minX) / 100000.0 * 111320.0 * Math.cos(lat),
				(maxY - minY) / 100000.0 * 110540.0);
		double level = 18 - Math.log(Math.max(spanM * 1.2, 1) / (px * 0.8)) / Math.log(2);
		mc.setLevel((float) Math.floor(level));
	}

	private boolean networkAvailable() {
		if (mContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String formatKm(int metres) {
		return String.format(java.util.Locale.US, "%.1f", metres / 1000.0);
	}
}

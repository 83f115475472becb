/*
 * Stand-in for the navigation engine: its route guider. It follows the car along the planned
 * route: from GPS fixes (triggerGPSDataChange) or, when simulating, by moving the car along the
 * route at the guidance speed every TICK_MS. The remaining distance and time are worked out from
 * the car's point through the route nodes still ahead; within ARRIVE_M of the end it reports
 * arrival. Each change is posted on VMsg: MSG_GUIDE_INFO (arg1 remaining metres, arg2 remaining
 * seconds) and MSG_ARRIVED.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.vi.VMsg;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class BNRouteGuider {
	public static final int MSG_GUIDE_INFO = 4097;
	public static final int MSG_ARRIVED = 4098;
	private static final long TICK_MS = 1000;
	private static final double ARRIVE_M = 30;

	private static BNRouteGuider sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mGuiding;
	private boolean mPaused;
	private boolean mSimulate;
	private int mSpeedKmh = 60;
	private int mNextIndex = 1;
	private GeoPoint mCar;
	private int mUserMapScale;
	private int mVoiceMode;
	private boolean mOverspeedSpeak = true;
	private boolean mStraightSpeak = true;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			simulateStep();
		}
	};

	public static synchronized BNRouteGuider getInstance() {
		if (sInstance == null) {
			sInstance = new BNRouteGuider();
		}
		return sInstance;
	}

	private ArrayList<RoutePlanNode> route() {
		return ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel"))
				.getRouteInput();
	}

	/** Starts guidance from the route's start; simulate moves the car by itself. */
	public boolean startRouteGuide(boolean simulate) {
		ArrayList<RoutePlanNode> nodes = route();
		if (nodes.size() < 2) {
			return false;
		}
		mGuiding = true;
		mPaused = false;
		mSimulate = simulate;
		mNextIndex = 1;
		mCar = nodes.get(0).mGeoPoint;
		report();
		if (simulate) {
			mHandler.postDelayed(mTick, TICK_MS);
		}
		return true;
	}

	public boolean startRouteGuide() {
		return startRouteGuide(false);
	}

	public void stopRouteGuide() {
		mGuiding = false;
		mHandler.removeCallbacks(mTick);
	}

	public void pauseRouteGuide() {
		mPaused = true;
		mHandler.removeCallbacks(mTick);
	}

	public void resumeRouteGuide() {
		mPaused = false;
		if (mGuiding && mSimulate) {
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, TICK_MS);
		}
	}

	/** True while the user browses the map (guidance paused). */
	public boolean isBrowseStatus() {
		return mGuiding && mPaused;
	}

	/** Changes the simulated speed by delta km/h (at least 10 km/h). */
	public void setGuidanceSpeed(int delta) {
		mSpeedKmh = Math.max(10, mSpeedKmh + delta);
	}

	public void setUserMapScale(int level) {
		mUserMapScale = level;
	}

	public void setVoiceMode(int mode) {
		mVoiceMode = mode;
	}

	public void SetOverspeedSpeak(boolean speak) {
		mOverspeedSpeak = speak;
	}

	public void SetStraightSpeak(boolean speak) {
		mStraightSpeak = speak;
	}

	public GeoPoint getCarPoint() {
		return mCar;
	}

	/** The route node the car drives to next, or null when none is left. */
	public RoutePlanNode getNextNode() {
		ArrayList<RoutePlanNode> nodes = route();
		return mNextIndex < nodes.size() ? nodes.get(mNextIndex) : null;
	}

	/** Remaining distance in metres from the car through the nodes ahead. */
	public int getRemainDistance() {
		ArrayList<RoutePlanNode> nodes = route();
		if (mCar == null || mNextIndex >= nodes.size()) {
			return 0;
		}
		double d = BNPoiSearcher.distance(mCar, nodes.get(mNextIndex).mGeoPoint);
		for (int i = mNextIndex + 1; i < nodes.size(); i++) {
			d += BNPoiSearcher.distance(nodes.get(i - 1).mGeoPoint, nodes.get(i).mGeoPoint);
		}
		return (int) Math.round(d);
	}

	/** Remaining time in seconds at the route's average speed. */
	public int getRemainTime() {
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		if (model.getTotalDistance() == 0) {
			return 0;
		}
		return (int) ((long) model.getTotalTime() * getRemainDistance() / model.getTotalDistance());
	}

	/** A fix from the car's GPS in degrees * 100000. */
	public void triggerGPSDataChange(int longitudeE5, int latitudeE5, float speed, float direction,
			float accuracy, float altitude) {
		if (!mGuiding || mSimulate) {
			return;
		}
		mCar = new GeoPoint(longitudeE5, latitudeE5);
		ArrayList<RoutePlanNode> nodes = route();
		while (mNextIndex < nodes.size() - 1
				&& BNPoiSearcher.distance(mCar, nodes.get(mNextIndex).mGeoPoint) <= ARRIVE_M) {
			mNextIndex++;
		}
		report();
	}

	/** Plans again from the car's point through the nodes still ahead. */
	public void refreshRoute() {
		ArrayList<RoutePlanNode> nodes = route();
		if (mCar == null || mNextIndex >= nodes.size()) {
			return;
		}
		ArrayList<RoutePlanNode> rest = new ArrayList<RoutePlanNode>();
		rest.add(new RoutePlanNode(mCar.getLatitudeE6(), mCar.getLongitudeE6(), 4, "我的位置", ""));
		rest.addAll(nodes.subList(mNextIndex, nodes.size()));
		mNextIndex = 1;
		BNRoutePlaner.getInstance().calcYawingRoute(rest);
	}

	/** Plans again to the end only, dropping the via points still ahead. */
	public void resetEndNodeInNavi() {
		ArrayList<RoutePlanNode> nodes = route();
		if (mCar == null || nodes.isEmpty()) {
			return;
		}
		ArrayList<RoutePlanNode> rest = new ArrayList<RoutePlanNode>();
		rest.add(new RoutePlanNode(mCar.getLatitudeE6(), mCar.getLongitudeE6(), 4, "我的位置", ""));
		rest.add(nodes.get(nodes.size() - 1));
		mNextIndex = 1;
		BNRoutePlaner.getInstance().calcYawingRoute(rest);
	}

	private void simulateStep() {
		if (!mGuiding || mPaused) {
			return;
		}
		ArrayList<RoutePlanNode> nodes = route();
		double step = mSpeedKmh / 3.6 * TICK_MS / 1000.0;
		while (step > 0 && mNextIndex < nodes.size()) {
			GeoPoint target = nodes.get(mNextIndex).mGeoPoint;
			double d = BNPoiSearcher.distance(mCar, target);
			if (d <= step) {
				mCar = target;
				step -= d;
				mNextIndex++;
			} else {
				double f = step / d;
				mCar = new GeoPoint(
						(int) Math.round(mCar.getLongitudeE6() + f * (target.getLongitudeE6() - mCar.getLongitudeE6())),
						(int) Math.round(mCar.getLatitudeE6() + f * (target.getLatitudeE6() - mCar.getLatitudeE6())));
				step = 0;
			}
		}
		report();
		if (mGuiding) {
			mHandler.postDelayed(mTick, TICK_MS);
		}
	}

	private void report() {
		int remain = getRemainDistance();
		BNMapController.getInstance().locateWithAnimation(mCar.getLongitudeE6(), mCar.getLatitudeE6());
		if (remain <= ARRIVE_M) {
			mGuiding = false;
			mHandler.removeCallbacks(mTick);
			BNavigatorTTSPlayer.playNaviText("您已到达目的地，本次导航结束", 0);
			VMsg.postMessage(MSG_ARRIVED, 0, 0, null);
			return;
		}
		VMsg.postMessage(MSG_GUIDE_INFO, remain, getRemainTime(), null);
	}
}

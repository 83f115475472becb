package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * Entry of the route-guide screen. The hosting activity calls init, setListener and startNav,
 * forwards pause/resume, back and configuration changes, and calls quitNav and destory.
 * BNavigator$N are its helper classes (they read the package fields below); it declares no
 * inner classes itself.
 */
public class BNavigator {

	private static BNavigator sInstance = null;

	/** Root view of the route-guide screen, returned by init */
	ViewGroup mParentView = null;

	/** The hosting activity */
	Context mContext = null;

	Handler mHandler = null;

	IBNavigatorListener mBNavigatorListener = null;

	private MapGLSurfaceView mMapView = null;

	private BNavigator$2 mPhoneStateReceiver = null;

	private BNavigator$3 mQuitReceiver = null;

	private BNavigator$4 mDayNightObserver = null;

	private BNavigator$7 mLocationListener = null;

	private BNavigatorMsgHandler mMsgHandler = null;

	private BNavigatorMapObserver mMapObserver = null;

	/** True from init until quitNav released the receivers and observers */
	private boolean mRunning = false;

	public static synchronized BNavigator getInstance() {
		if (sInstance == null) {
			sInstance = new BNavigator();
		}
		return sInstance;
	}

	/**
	 * Releases the screen; safe to call again or before init.
	 */
	public static synchronized void destory() {
		// The instance is dropped after dispose, so the next getInstance builds a fresh one.
		if (sInstance != null) {
			sInstance.dispose();
			sInstance = null;
		}
	}

	/**
	 * Builds the route-guide screen around the map view. Bundle keys: locate_mode (1 real, 2
	 * simulated), calroute_done, start_x/start_y/end_x/end_y (longitude/latitude * 100000),
	 * start_name, end_name, calcroute_mode.
	 */
	public View init(Activity activity, Bundle bundle, MapGLSurfaceView mapView) {
		mContext = activity;
		// new Handler() binds to the calling thread's looper, so init must run on a looper thread
		// such as the main thread.
		mHandler = new Handler();
		mMapView = mapView;
		// Missing keys give locate mode 1 and calroute_done 0; coordinates default to 0 and names
		// to null.
		BNavConfig.pRGLocateMode = bundle.getInt("locate_mode", 1);
		BNavConfig.pRGCalcDone = bundle.getInt("calroute_done", 0);
		BNavConfig.pRGStartX = bundle.getInt("start_x");
		BNavConfig.pRGStartY = bundle.getInt("start_y");
		BNavConfig.pRGEndX = bundle.getInt("end_x");
		BNavConfig.pRGEndY = bundle.getInt("end_y");
		BNavConfig.pRGStartName = bundle.getString("start_name");
		BNavConfig.pRGEndName = bundle.getString("end_name");
		BNavConfig.pRGCalcMode = bundle.getInt("calcroute_mode", BNRoutePlaner.getInstance().getCalcMode());
		RGCacheStatus.sOrientation = activity.getResources().getConfiguration().orientation;

		mParentView = (ViewGroup) JarUtils.inflate(activity, R.layout.rg_route_guide, null);
		ViewGroup mapContainer = (ViewGroup) mParentView.findViewById(R.id.rg_map_container);
		mapContainer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		RGViewController.getInstance().initView(activity, mParentView, mapView,
				new BNavigatorSubViewListener(this));
		RGViewController.getInstance().onUpdateStyle(true);
		// The state machine is reset each time, so no state of an earlier session carries over.
		RouteGuideFSM.getInstance().reset();
		mParentView.getViewTreeObserver().addOnGlobalLayoutListener(new BNavigator$1(this));

		mPhoneStateReceiver = new BNavigator$2(this);
		activity.registerReceiver(mPhoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		mQuitReceiver = new BNavigator$3(this);
		activity.registerReceiver(mQuitReceiver, new IntentFilter("com.baidu.navi.quitnavi"));
		mDayNightObserver = new BNavigator$4(this);
		mLocationListener = new BNavigator$7(this);
		BNGeoLocateManager.getInstance().addLocationListener(mLocationListener);
		mMsgHandler = new BNavigatorMsgHandler(this);
		VMsg.registerMessageHandler(mMsgHandler);
		mMapObserver = new BNavigatorMapObserver();
		BNMapController.getInstance().addObserver(mMapObserver);
		BNRoutePlaner.getInstance().setRouteResultObserver(new BNavigator$15(this));
		// Set only after every registration, so release undoes only a complete init.
		mRunning = true;
		return mParentView;
	}

	public void setListener(IBNavigatorListener listener) {
		mBNavigatorListener = listener;
	}

	/**
	 * Plans the route (calroute_done 0) through the nodes of the planned route, or from the
	 * bundle's start to its end when none is held; guidance starts when the plan succeeds
	 * (BNavigator$15). With calroute_done 1 guidance starts on the route already planned.
	 */
	public void startNav() {
		if (BNavConfig.pRGCalcDone == 0) {
			ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel")).getRouteInput();
			// Fewer than two held nodes cannot form a route, so the bundle's start and end are
			// used instead.
			if (nodes.size() < 2) {
				nodes = new ArrayList<RoutePlanNode>();
				nodes.add(new RoutePlanNode(BNavConfig.pRGStartY, BNavConfig.pRGStartX, 4,
						BNavConfig.pRGStartName, ""));
				nodes.add(new RoutePlanNode(BNavConfig.pRGEndY, BNavConfig.pRGEndX, 4,
						BNavConfig.pRGEndName, ""));
			}
			// The mode is set before planning so the plan uses it.
			BNRoutePlaner.getInstance().setCalcMode(BNavConfig.pRGCalcMode);
			// If the plan cannot be started, the screen is left and the listener is not told of a
			// start.
			if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 0)) {
				jumpWhenRoutePlanFail();
				return;
			}
		} else {
			RGViewController.getInstance().initFirstRGInfo();
			RGViewController.getInstance().showRouteDescWindow();
		}
		// Told once planning has started, before the plan succeeds; guidance itself starts on
		// success.
		if (mBNavigatorListener != null) {
			mBNavigatorListener.notifyStartNav();
		}
	}

	public void pause() {
		RGViewController.getInstance().onPause();
	}

	public void resume() {
		RGViewController.getInstance().onResume();
	}

	/**
	 * Ends guidance: stops the guider, releases receivers and observers, clears the
	 * continue-navigation history and tells the listener that guidance ended (page 1).
	 */
	public void quitNav() {
		// The guider stops before the receivers and observers are released.
		BNRouteGuider.getInstance().stopRouteGuide();
		// release runs only once per init, so a later destory does not unregister again;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		release();
		new BNavigator$9(this).start();
		if (mBNavigatorListener != null) {
			mBNavigatorListener.onPageJump(1, null);
		}
	}

	/**
	 * Back closes the menu, leaves space search or point picking, or else asks whether to quit.
	 */
	public void onBackPressed() {
		RGViewController controller = RGViewController.getInstance();
		String state = RouteGuideFSM.getInstance().getCurrentState();
		// Checked in this order, so an open menu is closed first, even during space search or
		// point picking.
		if (controller.isMenuVisible()) {
			controller.hideMenu();
		} else if ("SpaceSearch".equals(state)) {
			controller.spaceSearchBackToRG();
		} else if ("PickPoint".equals(state)) {
			controller.pickPointBackToRG();
		} else {
			controller.showQuitDialog();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		RGCacheStatus.sOrientation = newConfig.orientation;
		RGViewController.getInstance().onOrientationChanged(newConfig);
	}

	/**
	 * The route could not be planned: leave the screen (page 2).
	 */
	void jumpWhenRoutePlanFail() {
		RGViewController.getInstance().dismissLoading();
		// Without a handler or a listener nothing jumps; the jump is posted to run after the
		// current call returns.
		if (mHandler != null && mBNavigatorListener != null) {
			mHandler.post(new BNavigator$14(this));
		}
	}

	void onUpdateStyle(boolean isDay) {
		RGViewController.getInstance().onUpdateStyle(isDay);
	}

	void updateCompassLocation(Context context) {
		RGViewController.getInstance().updateCompassLocation(context);
	}

	/**
	 * The user changed the map level: keep it as the user's scale and refresh the scale bar and
	 * zoom buttons.
	 */
	public void onMapLevelChanged() {
		// mHandler is null before init; then only the control panel is updated.
		if (mHandler != null) {
			mHandler.post(new BNavigator$10(this));
		}
		RGViewController.getInstance().updateControlPanelView();
	}

	/** Route-plan menu entry: page 3 */
	void onMenuSelectedRoutePlan() {
		// Needs init to have run, since mHandler is set there.
		mHandler.post(new BNavigator$12(this));
	}

	/** Route-detail menu entry: the whole route on the map, and page 4 */
	void onMenuSelectedRouteDetail() {
		// Both posts go to one handler, so they run in this order.
		mHandler.post(new BNavigator$16(this));
		mHandler.post(new BNavigator$13(this));
	}

	private void release() {
		if (!mRunning) {
			return;
		}
		mRunning = false;
		// mContext is the activity the receivers were registered on in init.
		mContext.unregisterReceiver(mPhoneStateReceiver);
		mContext.unregisterReceiver(mQuitReceiver);
		BNGeoLocateManager.getInstance().removeLocationListener(mLocationListener);
		VMsg.unregisterMessageHandler(mMsgHandler);
		BNMapController.getInstance().deleteObserver(mMapObserver);
		// Passing null removes this screen's route-result observer from the planner.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
	}

	private void dispose() {
		release();
		if (mHandler != null) {
			// Pending posts are dropped so none runs after the screen is released.
			mHandler.removeCallbacksAndMessages(null);
		}
		RGViewController.destory();
		// The map view is detached so a later init can add it to a new container; addView throws
		// if the child already has a parent.
		if (mMapView != null && mMapView.getParent() != null) {
			((ViewGroup) mMapView.getParent()).removeView(mMapView);
		}
		mMapView = null;
		mParentView = null;
	}
}

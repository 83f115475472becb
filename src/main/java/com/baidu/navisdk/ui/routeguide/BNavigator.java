/*
 * Hosts the route-guide screen as a single shared instance. init copies the launch bundle into
 * BNavConfig, inflates the layout around the given map view, and registers the phone, quit,
 * location, engine-message, map and route-plan callbacks. startNav then either asks the planner
 * for a route or shows guidance on one already planned. Planner results, phone calls, location
 * fixes and menu choices return through the nested classes, which read the package fields and post
 * work on mHandler. quitNav stops the guider and unregisters everything once, guarded by mRunning;
 * destory also drops queued tasks, tears down the view controller and detaches the map view.
 */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.VolumeUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * Entry of the route-guide screen. The hosting activity calls init, setListener and startNav,
 * forwards pause/resume, back and configuration changes, and calls quitNav and destory.
 * Its receivers, observers and posted tasks are the nested classes at the end; they read the
 * package fields below.
 */
public class BNavigator {

	/**
	 * Created lazily by getInstance and cleared by destory. Both are synchronized on the class, so
	 * concurrent callers cannot create two instances or dispose one twice.
	 */
	private static BNavigator sInstance = null;

	/** Root view of the route-guide screen, returned by init */
	ViewGroup mParentView = null;

	/** The hosting activity */
	Context mContext = null;

	/**
	 * Created in init on the calling thread's looper. Page-jump, scale and volume-restore tasks
	 * run on it, and dispose removes anything still queued.
	 */
	Handler mHandler = null;

	/**
	 * Null until setListener is called. It receives the start, location and page-jump
	 * notifications.
	 */
	IBNavigatorListener mBNavigatorListener = null;

	/**
	 * Kept so that dispose can remove it from whatever parent init added it to.
	 */
	private MapGLSurfaceView mMapView = null;

	/**
	 * Each callback object below is created in init and kept, so that release unregisters the very
	 * same instance.
	 */
	private PhoneStateReceiver mPhoneStateReceiver = null;

	private QuitReceiver mQuitReceiver = null;

	private DayNightObserver mDayNightObserver = null;

	private LocationListener mLocationListener = null;

	private BNavigatorMsgHandler mMsgHandler = null;

	private BNavigatorMapObserver mMapObserver = null;

	/** True from init until quitNav released the receivers and observers */
	private boolean mRunning = false;

	/**
	 * Only creates the object on the first call. The screen itself is built only when init is
	 * called on it.
	 */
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
		if (sInstance != null) {
			// dispose runs before the reference is cleared, so a later getInstance builds a fresh
			// instance with nothing registered.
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
		// The Activity is kept as the context. Receivers are registered on it and must be
		// unregistered on the same context in release.
		mContext = activity;
		mHandler = new Handler();
		mMapView = mapView;
		// The values stay in BNavConfig statics that startNav reads later. A missing locate_mode
		// gives 1, and a missing calroute_done gives 0, which makes startNav plan the route.
		BNavConfig.pRGLocateMode = bundle.getInt("locate_mode", 1);
		BNavConfig.pRGCalcDone = bundle.getInt("calroute_done", 0);
		// A missing coordinate becomes 0, because Bundle.getInt defaults to 0. A missing name
		// becomes null.
		BNavConfig.pRGStartX = bundle.getInt("start_x");
		BNavConfig.pRGStartY = bundle.getInt("start_y");
		BNavConfig.pRGEndX = bundle.getInt("end_x");
		BNavConfig.pRGEndY = bundle.getInt("end_y");
		BNavConfig.pRGStartName = bundle.getString("start_name");
		BNavConfig.pRGEndName = bundle.getString("end_name");
		// The fallback is evaluated before the lookup, so the planner's current mode is kept when
		// the bundle has no calcroute_mode.
		BNavConfig.pRGCalcMode = bundle.getInt("calcroute_mode", BNRoutePlaner.getInstance().getCalcMode());
		// Cached for the view code. onConfigurationChanged keeps it current afterwards.
		RGCacheStatus.sOrientation = activity.getResources().getConfiguration().orientation;

		// The layout is inflated without a parent, and the caller attaches the returned view. The
		// map view must not already have a parent, or addView throws IllegalStateException.
		mParentView = (ViewGroup) JarUtils.inflate(activity, R.layout.rg_route_guide, null);
		ViewGroup mapContainer = (ViewGroup) mParentView.findViewById(R.id.rg_map_container);
		mapContainer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The controller receives its sub-view callbacks through a BNavigatorSubViewListener bound
		// to this navigator.
		RGViewController.getInstance().initView(activity, mParentView, mapView,
				new BNavigatorSubViewListener(this));
		// The screen starts in day style until a style update arrives.
		RGViewController.getInstance().onUpdateStyle(true);
		// The state machine is reset for each new screen, so onBackPressed and onRoutePlanSuccess
		// start from its initial state.
		RouteGuideFSM.getInstance().reset();
		// View sizes are known only after the first layout pass. LayoutListener caches them at
		// that point and places the compass.
		mParentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

		mPhoneStateReceiver = new PhoneStateReceiver(this);
		activity.registerReceiver(mPhoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		mQuitReceiver = new QuitReceiver(this);
		// CMainActivity.startNavigation sends this action to end a guidance that is already
		// running.
		activity.registerReceiver(mQuitReceiver, new IntentFilter("com.baidu.navi.quitnavi"));
		mDayNightObserver = new DayNightObserver(this);
		mLocationListener = new LocationListener(this);
		BNGeoLocateManager.getInstance().addLocationListener(mLocationListener);
		mMsgHandler = new BNavigatorMsgHandler(this);
		// Engine messages reach BNavigatorMsgHandler until release unregisters it.
		VMsg.registerMessageHandler(mMsgHandler);
		mMapObserver = new BNavigatorMapObserver();
		BNMapController.getInstance().addObserver(mMapObserver);
		// Replaces any route-result observer set earlier. release sets it back to null.
		BNRoutePlaner.getInstance().setRouteResultObserver(new RouteResultObserver(this));
		// Set last, so release runs its unregistration only after every registration above has
		// happened.
		mRunning = true;
		return mParentView;
	}

	public void setListener(IBNavigatorListener listener) {
		mBNavigatorListener = listener;
	}

	/**
	 * Plans the route (calroute_done 0) through the nodes of the planned route, or from the
	 * bundle's start to its end when none is held; guidance starts when the plan succeeds
	 * (RouteResultObserver). With calroute_done 1 guidance starts on the route already planned.
	 */
	public void startNav() {
		// pRGCalcDone comes from the bundle read in init, so init must run before startNav.
		if (BNavConfig.pRGCalcDone == 0) {
			// The planner's model may already hold a start, via points and an end. With fewer than
			// two nodes no route can be formed, so the bundle's two endpoints are used instead.
			ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel")).getRouteInput();
			if (nodes.size() < 2) {
				nodes = new ArrayList<RoutePlanNode>();
				// RoutePlanNode receives the Y value first and then X. Both ends get the same
				// constant 4 and an empty description.
				nodes.add(new RoutePlanNode(BNavConfig.pRGStartY, BNavConfig.pRGStartX, 4,
						BNavConfig.pRGStartName, ""));
				nodes.add(new RoutePlanNode(BNavConfig.pRGEndY, BNavConfig.pRGEndX, 4,
						BNavConfig.pRGEndName, ""));
			}
			BNRoutePlaner.getInstance().setCalcMode(BNavConfig.pRGCalcMode);
			// A false result means planning did not start, so no result callback will come and the
			// failure path runs at once. On true, RouteResultObserver drives the rest.
			if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 0)) {
				jumpWhenRoutePlanFail();
				return;
			}
		} else {
			// A route is already planned, so the first guidance info and the route description are
			// shown directly.
			RGViewController.getInstance().initFirstRGInfo();
			RGViewController.getInstance().showRouteDescWindow();
		}
		// Reached on both branches once planning or guidance has begun. It is not reached when
		// planning failed to start.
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
		// The guider stops first, and then release unregisters the callbacks. On a second quitNav,
		// release does nothing, but stopRouteGuide and the history clearing run again.
		BNRouteGuider.getInstance().stopRouteGuide();
		release();
		// Each call starts a new thread.
		new ClearHistoryThread(this).start();
		if (mBNavigatorListener != null) {
			mBNavigatorListener.onPageJump(1, null);
		}
	}

	/**
	 * Back closes the menu, leaves space search or point picking, or else asks whether to quit.
	 */
	public void onBackPressed() {
		// The checks run in order. An open menu takes priority over any FSM state, so pressing
		// back during a space search with the menu open only closes the menu.
		RGViewController controller = RGViewController.getInstance();
		String state = RouteGuideFSM.getInstance().getCurrentState();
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
		// The cached orientation is updated before the controller is told, so the controller reads
		// the new value.
		RGCacheStatus.sOrientation = newConfig.orientation;
		RGViewController.getInstance().onOrientationChanged(newConfig);
	}

	/**
	 * The route could not be planned: leave the screen (page 2).
	 */
	void jumpWhenRoutePlanFail() {
		// Loading is dismissed even when no listener is set. The jump itself is posted, so it runs
		// after the current callback returns.
		RGViewController.getInstance().dismissLoading();
		if (mHandler != null && mBNavigatorListener != null) {
			mHandler.post(new PageJumpTask(this, 2));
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
		// The zoom is read in a posted task, after the current event finishes. The control panel
		// refresh below runs immediately.
		if (mHandler != null) {
			mHandler.post(new UserMapScaleTask(this));
		}
		RGViewController.getInstance().updateControlPanelView();
	}

	/** Route-plan menu entry: page 3 */
	void onMenuSelectedRoutePlan() {
		// Requires init, for mHandler, and setListener, because PageJumpTask calls the listener
		// directly.
		mHandler.post(new PageJumpTask(this, 3));
	}

	/** Route-detail menu entry: the whole route on the map, and page 4 */
	void onMenuSelectedRouteDetail() {
		// Both tasks go to the same handler, so the full-view transition runs before the page
		// jump.
		mHandler.post(new RouteFullViewTask(this));
		mHandler.post(new PageJumpTask(this, 4));
	}

	private void release() {
		// mRunning makes release run only once, so quitNav followed by destory unregisters a
		// single time. unregisterReceiver throws IllegalArgumentException for a receiver that is
		// not registered.
		if (!mRunning) {
			return;
		}
		mRunning = false;
		mContext.unregisterReceiver(mPhoneStateReceiver);
		mContext.unregisterReceiver(mQuitReceiver);
		BNGeoLocateManager.getInstance().removeLocationListener(mLocationListener);
		VMsg.unregisterMessageHandler(mMsgHandler);
		BNMapController.getInstance().deleteObserver(mMapObserver);
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
	}

	private void dispose() {
		// release is skipped if quitNav already ran. Removing callbacks afterwards drops any page
		// jump or volume restore still queued.
		release();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		RGViewController.destory();
		// Detaching the view lets a later init add the same map view to a new container.
		if (mMapView != null && mMapView.getParent() != null) {
			((ViewGroup) mMapView.getParent()).removeView(mMapView);
		}
		mMapView = null;
		mParentView = null;
	}

	static class LayoutListener
		implements android.view.ViewTreeObserver.OnGlobalLayoutListener
	{

		LayoutListener(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		public void onGlobalLayout()
		{
			// mParentView is null after dispose, so a layout callback arriving late does nothing.
			if(navigator.mParentView != null)
			{
				// Removed first so the sizes are cached and the compass is placed once, not again on
				// every later layout pass.
				navigator.mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The sizes are cached in RGCacheStatus, which the view code shares.
				RGCacheStatus.sHeight = navigator.mParentView.getHeight();
				RGCacheStatus.sWidth = navigator.mParentView.getWidth();
				LogUtil.e("RouteGuide", "updateCompassLocation onGlobalLayout()");
				navigator.updateCompassLocation(navigator.mContext);
			}
		}

		final BNavigator navigator;
	}

	/**
	 * Listens to phone state broadcasts. Volume is muted while a call rings or is active and restored
	 * after the call ends.
	 */
	static class PhoneStateReceiver extends BroadcastReceiver
	{

		PhoneStateReceiver(BNavigator bnavigator)
		{
			super();
			navigator = bnavigator;
		}

		private void pauseTTS(Context context)
		{
			// Example: a volume of 7 when the phone rings is saved and set to 0. At off-hook the
			// volume reads 0, so the saved 7 stays.
			int i = VolumeUtil.getCurrentVolume(navigator.mContext);
			LogUtil.e("RouteGuide", (new StringBuilder()).append("phone state sCurrentVolume=").append(i).toString());
			// A zero volume is not saved, so the second mute when ringing turns off-hook keeps the
			// earlier level.
			if(i != 0)
			{
				RGCacheStatus.sCurrentVolume = i;
				VolumeUtil.setVolume(navigator.mContext, 0);
			}
		}

		private void resumeTTS(Context context)
		{
			LogUtil.e("RouteGuide", (new StringBuilder()).append("phone state sCurrentVolume=").append(RGCacheStatus.sCurrentVolume).toString());
			// The restore waits 2000 ms on the navigator's handler.
			navigator.mHandler.postDelayed(new VolumeRestoreTask(this), 2000L);
		}

		public void onReceive(Context context, Intent intent)
		{
			// States other than ringing, off-hook and idle are ignored.
			String s = intent.getStringExtra("state");
			// Ringing and off-hook both mute and flag the TTS player, so speech stays silent from
			// the first ring until hang-up.
			if(TelephonyManager.EXTRA_STATE_RINGING.equals(s))
			{
				LogUtil.e("RouteGuide", "phone state change to TelephonyManager.CALL_STATE_RINGING");
				pauseTTS(context);
				BNavigatorTTSPlayer.setPhoneIn(true);
			} else
			if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(s))
			{
				LogUtil.e("RouteGuide", "phone state change to TelephonyManager.CALL_STATE_OFFHOOK");
				pauseTTS(context);
				BNavigatorTTSPlayer.setPhoneIn(true);
			} else
			if(TelephonyManager.EXTRA_STATE_IDLE.equals(s))
			{
				LogUtil.e("RouteGuide", "phone state change to TelephonyManager.CALL_STATE_IDLE");
				// The volume is restored after a delay, but the phone-in flag is cleared at once.
				resumeTTS(context);
				BNavigatorTTSPlayer.setPhoneIn(false);
			}
		}

		final BNavigator navigator;

		// Restores the volume saved before the phone call
		static class VolumeRestoreTask
			implements Runnable
		{

			VolumeRestoreTask(PhoneStateReceiver phoneStateReceiver)
			{
				receiver = phoneStateReceiver;
			}

			public void run()
			{
				// Runs 2 seconds after the call ends, using whatever RGCacheStatus.sCurrentVolume holds at
				// that moment.
				VolumeUtil.setVolume(receiver.navigator.mContext, RGCacheStatus.sCurrentVolume);
			}

			final PhoneStateReceiver receiver;
		}
	}

	/**
	 * Ends guidance when the quit-navigation broadcast arrives.
	 */
	static class QuitReceiver extends BroadcastReceiver
	{

		QuitReceiver(BNavigator bnavigator)
		{
			super();
			navigator = bnavigator;
		}

		public void onReceive(Context context, Intent intent)
		{
			// Only the quit-navigation action ends navigation. Any other action is ignored.
			if("com.baidu.navi.quitnavi".equals(intent.getAction()))
				navigator.quitNav();
		}

		final BNavigator navigator;
	}

	static class DayNightObserver
		implements BNDayNightChangedObserver
	{

		DayNightObserver(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		public void update(BNSubject subject, int type, int styleMode, Object arg)
		{
	label0:
			{
				// Only update type 1 is handled. Style 2 updates with true, style 3 with false, and
				// other styles only set the mode.
				if(type == 1)
				{
					// For every type-1 update, the map's style mode is set before the view style
					// is chosen.
					BNMapController.getInstance().setStyleMode(styleMode);
					if(2 == styleMode)
						break label0;
					if(3 == styleMode)
						navigator.onUpdateStyle(false);
				}
				return;
			}
			// Reached only through the break taken for style 2.
			navigator.onUpdateStyle(true);
		}

		final BNavigator navigator;
	}

	static class LocationListener
		implements ILocationChangeListener
	{

		LocationListener(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		/**
		 * Each fix goes to the host listener, then to the guider, then to the satellite indicator,
		 * in that order.
		 */
		public void onLocationChange(LocData locdata)
		{
			// The listener is optional. Guidance still receives the location when it is null.
			if(navigator.mBNavigatorListener != null)
				navigator.mBNavigatorListener.notifyLoacteData(locdata.clone());
			// Degrees become integer units of 1e-5, truncated toward zero. For example, 116.5 gives
			// 11650000.
			BNRouteGuider.getInstance().triggerGPSDataChange((int)(locdata.longitude * 100000D), (int)(locdata.latitude * 100000D), locdata.speed, locdata.direction, locdata.accuracy, (float)locdata.altitude);
			// The satellite count comes from the same LocData as the position.
			RGViewController.getInstance().updateSatelliteNum(locdata.satellitesNum);
		}

		final BNavigator navigator;
	}

	static class ClearHistoryThread extends Thread
	{

		ClearHistoryThread(BNavigator bnavigator)
		{
			super();
			navigator = bnavigator;
		}

		public void run()
		{
			// Runs on its own thread, so clearing the histories stays off the caller's thread.
			ContinueNaviHistoryHelper.getInstance(navigator.mContext).clearAllHistories();
		}

		final BNavigator navigator;
	}

	/**
	 * Posted by onMapLevelChanged, so it runs after the zoom change has been handled.
	 */
	static class UserMapScaleTask
		implements Runnable
	{

		UserMapScaleTask(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		public void run()
		{
			// Caches the current zoom as the user's chosen scale and passes the same value to the
			// route guider.
			int i = NMapControlProxy.getInstance().getZoomLevel();
			RGCacheStatus.sMapScaleLevelByUser = i;
			BNRouteGuider.getInstance().setUserMapScale(i);
		}

		final BNavigator navigator;
	}

	static class RoutePlanCancelListener
		implements android.content.DialogInterface.OnCancelListener
	{

		RoutePlanCancelListener(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		/**
		 * Cancelling this dialog is handled exactly like a failed route plan.
		 */
		public void onCancel(DialogInterface dialoginterface)
		{
			RGViewController.getInstance().dismissQuitDialog();
			navigator.jumpWhenRoutePlanFail();
		}

		final BNavigator navigator;
	}

	/**
	 * Page numbers posted in this class: 2 after a failed or cancelled plan, 3 from the route-plan
	 * menu and 4 from the route-detail menu.
	 */
	static class PageJumpTask
		implements Runnable
	{

		PageJumpTask(BNavigator bnavigator, int page)
		{
			navigator = bnavigator;
			this.page = page;
		}

		public void run()
		{
			// Asks the listener to jump to the page, with no page data.
			navigator.mBNavigatorListener.onPageJump(page, null);
		}

		final BNavigator navigator;

		final int page;
	}

	/**
	 * Set on the planner in init and cleared in release. Cancel and both failure callbacks end in
	 * jumpWhenRoutePlanFail.
	 */
	static class RouteResultObserver
		implements IRouteResultObserver
	{

		RouteResultObserver(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		public void onRoutePlanCanceled()
		{
			// Cancel and fail are handled the same way: the quit dialog is closed and the screen
			// leaves through page 2.
			RGViewController.getInstance().dismissQuitDialog();
			navigator.jumpWhenRoutePlanFail();
		}

		public void onRoutePlanFail()
		{
			RGViewController.getInstance().dismissQuitDialog();
			navigator.jumpWhenRoutePlanFail();
		}

		public void onRoutePlanStart()
		{
			// A new route plan is starting, so the current guidance is stopped before any result
			// arrives.
			LogUtil.e("RouteGuide", "onRoutePlanStart, MUST stopRouteGuide!");
			BNRouteGuider.getInstance().stopRouteGuide();
		}

		public void onRoutePlanSuccess()
		{
			// The branch depends on the current state machine state. Only the pick-point state fires a
			// transition before the layer setup.
			if("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState()))
			{
				RGViewController.getInstance().handleSpaceSearchRoutePlanSuccess();
			} else
			if("PickPoint".equals(RouteGuideFSM.getInstance().getCurrentState()))
			{
				// The event string is passed to the FSM unchanged before the same layer setup as
				// the default branch.
				RouteGuideFSM.getInstance().run("[\u8FD4\u56DE]\u6309\u94AE\u70B9\u51FB");
				NMapControlProxy.getInstance().setLayerMode(3);
				NMapControlProxy.getInstance().showLayer(3, true);
				NMapControlProxy.getInstance().showLayer(4, true);
				// The same layer setup appears in the default branch, so keep both in step when
				// changing layer numbers.
				NMapControlProxy.getInstance().showLayer(14, false);
				RGViewController.getInstance().initFirstRGInfo();
				RGViewController.getInstance().showRouteDescWindow();
			} else
			{
				// The layer setup for guidance is layer mode 3, with layers 3 and 4 shown and
				// layer 14 hidden.
				NMapControlProxy.getInstance().setLayerMode(3);
				NMapControlProxy.getInstance().showLayer(3, true);
				NMapControlProxy.getInstance().showLayer(4, true);
				NMapControlProxy.getInstance().showLayer(14, false);
				RGViewController.getInstance().initFirstRGInfo();
				RGViewController.getInstance().showRouteDescWindow();
			}
		}

		public void onRoutePlanYawingFail()
		{
			// Yawing failure also records statistics event 10169 and dismisses the loading view rather
			// than the quit dialog.
			BNStatisticsManager.onEvent(navigator.mContext, "10169", "10169");
			RGViewController.getInstance().dismissLoading();
			navigator.jumpWhenRoutePlanFail();
		}

		/**
		 * Nothing happens on a successful yaw re-plan.
		 */
		public void onRoutePlanYawingSuccess()
		{
		}

		final BNavigator navigator;
	}

	/**
	 * Posted by onMenuSelectedRouteDetail, ahead of the page-4 jump.
	 */
	static class RouteFullViewTask
		implements Runnable
	{

		RouteFullViewTask(BNavigator bnavigator)
		{
			navigator = bnavigator;
		}

		public void run()
		{
			// Fires a state machine transition named by its event string.
			RouteGuideFSM.getInstance().run("[\u4E00\u952E\u5168\u89C8]\u6309\u94AE\u70B9\u51FB");
		}

		final BNavigator navigator;
	}
}

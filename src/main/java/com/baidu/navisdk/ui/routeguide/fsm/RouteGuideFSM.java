/*
 * Drives the route-guide screen from button and menu events. run matches the event against the
 * current state and either ignores it, shows a dialog or panel, or moves through enter. enter
 * records the state, sets the locate and full-view icons, adjusts the map for guide and full-view
 * states, and always refreshes the control panel. enterGuide also remembers Car3D or North2D,
 * which is the mode that locate, a second full-view press and back return to. One shared instance
 * holds this state; reset starts each guidance in Car3D.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.example.pmyihang.R;

/**
 * State machine of the route-guide screen. Guidance runs in "Car3D" (car up, tilted) or
 * "North2D" (north up, flat); "BrowseMap" after the user zoomed, "Fullview" while the whole
 * route is shown, "SpaceSearch" and "PickPoint" while those panels are open. Button and menu
 * events move between the states; each state sets the locate and full-view icons on entry.
 */
public class RouteGuideFSM {

	private static final String TAG = "RouteGuide";

	public static final String STATE_CAR3D = "Car3D";
	public static final String STATE_NORTH2D = "North2D";
	public static final String STATE_BROWSE_MAP = "BrowseMap";
	public static final String STATE_FULLVIEW = "Fullview";
	public static final String STATE_SPACE_SEARCH = "SpaceSearch";
	public static final String STATE_PICK_POINT = "PickPoint";

	/**
	 * Events are matched with equals, so callers must pass these exact constants; the text also
	 * appears in the log.
	 */
	public static final String EVENT_BACK = "[返回]按钮点击";
	public static final String EVENT_FULLVIEW = "[一键全览]按钮点击";
	public static final String EVENT_LOC_CAR = "[回车位]按钮点击";
	public static final String EVENT_CAR3D = "[3D车头向上]按钮点击";
	public static final String EVENT_NORTH2D = "[2D正北]按钮点击";
	public static final String EVENT_ZOOM = "[放大缩小]按钮点击";
	public static final String EVENT_QUIT = "[退出按钮]按钮点击";
	public static final String EVENT_MENU_PICK_POINT = "更多菜单[设置终点/设中转点]点击";
	public static final String EVENT_MENU_ROUTE_DETAIL = "更多菜单[查看路线]点击";
	public static final String EVENT_MENU_ROUTE_PLAN = "更多菜单[路线规划]点击";
	public static final String EVENT_MENU_SPACE_SEARCH = "更多菜单[搜周边]点击";

	private static RouteGuideFSM sInstance = null;

	/**
	 * Starts as Car3D, but the icons and map are only applied once reset or a transition calls
	 * enter.
	 */
	private String mCurrentState = STATE_CAR3D;

	/** Car3D or North2D: where the locate button and back lead to */
	private String mGuideState = STATE_CAR3D;

	public static synchronized RouteGuideFSM getInstance() {
		if (sInstance == null) {
			sInstance = new RouteGuideFSM();
		}
		return sInstance;
	}

	public String getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Starts a new guidance in Car3D.
	 */
	public void reset() {
		// The guide mode is set first so that later locate or back events return to Car3D rather
		// than a mode left from an earlier guidance.
		mGuideState = STATE_CAR3D;
		enter(STATE_CAR3D);
	}

	public void run(String event) {
		LogUtil.e(TAG, "FSM " + mCurrentState + " <- " + event);
		String state = mCurrentState;
		// Each mode button only toggles when pressed in its own mode, e.g. Car3D button in Car3D
		// leads to North2D. In any other state it is ignored.
		if (EVENT_CAR3D.equals(event)) {
			if (STATE_CAR3D.equals(state)) {
				enterGuide(STATE_NORTH2D);
			}
		} else if (EVENT_NORTH2D.equals(event)) {
			if (STATE_NORTH2D.equals(state)) {
				enterGuide(STATE_CAR3D);
			}
		} else if (EVENT_LOC_CAR.equals(event)) {
			// Only browse and full view leave the car; in other states this button does nothing.
			if (STATE_BROWSE_MAP.equals(state) || STATE_FULLVIEW.equals(state)) {
				locateCar();
				enterGuide(mGuideState);
			}
		} else if (EVENT_ZOOM.equals(event)) {
			// Panel states keep their state on zoom, but the map-level callback below runs in
			// every state.
			if (isGuideState(state) || STATE_FULLVIEW.equals(state)) {
				enter(STATE_BROWSE_MAP);
			}
			BNavigator.getInstance().onMapLevelChanged();
		} else if (EVENT_FULLVIEW.equals(event)) {
			// Full view toggles: a second press recentres on the car and goes back to the
			// remembered guide mode.
			if (STATE_FULLVIEW.equals(state)) {
				locateCar();
				enterGuide(mGuideState);
			} else if (isGuideState(state) || STATE_BROWSE_MAP.equals(state)) {
				enter(STATE_FULLVIEW);
			}
		} else if (EVENT_QUIT.equals(event)) {
			// The state does not change here; quitting is left to the dialog.
			RGViewController.getInstance().showQuitDialog();
		} else if (EVENT_BACK.equals(event)) {
			// Back only closes the space-search or pick-point panel; in other states it is
			// ignored.
			if (STATE_SPACE_SEARCH.equals(state)) {
				RGViewController.getInstance().hideSpaceSearchView();
				showGuideViews();
				enterGuide(mGuideState);
			} else if (STATE_PICK_POINT.equals(state)) {
				RGViewController.getInstance().hidePickPointView();
				showGuideViews();
				enterGuide(mGuideState);
			}
		} else if (EVENT_MENU_PICK_POINT.equals(event)) {
			// A repeated menu event while the panel is already open is ignored.
			if (!STATE_PICK_POINT.equals(state)) {
				RGViewController.getInstance().HideAllSimpleGuideView();
				RGViewController.getInstance().showPickPointView();
				enter(STATE_PICK_POINT);
			}
		} else if (EVENT_MENU_SPACE_SEARCH.equals(event)) {
			if (!STATE_SPACE_SEARCH.equals(state)) {
				RGViewController.getInstance().HideAllSimpleGuideView();
				enter(STATE_SPACE_SEARCH);
				RGViewController.getInstance().showSpaceSearchView();
			}
		} else if (EVENT_MENU_ROUTE_DETAIL.equals(event)) {
			// Route detail and route plan open their views without changing the state.
			RGViewController.getInstance().showRouteDetail();
		} else if (EVENT_MENU_ROUTE_PLAN.equals(event)) {
			RGViewController.getInstance().showRoutePlan();
		}
	}

	private static boolean isGuideState(String state) {
		return STATE_CAR3D.equals(state) || STATE_NORTH2D.equals(state);
	}

	/**
	 * Only guide modes go through here, so browse and full view, entered with enter, keep the mode
	 * to return to.
	 */
	private void enterGuide(String state) {
		mGuideState = state;
		enter(state);
	}

	/**
	 * PickPoint sets no icons; only the control-panel refresh at the end applies to it.
	 */
	private void enter(String state) {
		mCurrentState = state;
		RGViewController controller = RGViewController.getInstance();
		if (STATE_CAR3D.equals(state)) {
			controller.setLocateIcon(R.drawable.rg_locate_car3d_day);
			controller.setFullViewBtnIcon(false);
			// Negative overlooking tilts the map for the 3D car-up view; North2D uses 0 for a flat
			// map.
			setMapView(-45);
		} else if (STATE_NORTH2D.equals(state)) {
			controller.setLocateIcon(R.drawable.rg_locate_north2d_day);
			controller.setFullViewBtnIcon(false);
			setMapView(0);
		} else if (STATE_BROWSE_MAP.equals(state)) {
			controller.setLocateIcon(R.drawable.rg_locate_car_day);
			controller.setFullViewBtnIcon(false);
		} else if (STATE_FULLVIEW.equals(state)) {
			controller.setLocateIcon(R.drawable.rg_locate_car_day);
			controller.setFullViewBtnIcon(true);
			// Fits the whole planned route on screen.
			BNRoutePlaner.getInstance().zoomToRouteBound();
		} else if (STATE_SPACE_SEARCH.equals(state)) {
			controller.setLocateIcon(R.drawable.rg_locate_car_day);
		}
		controller.updateControlPanelView();
	}

	/**
	 * North up; Car3D also tilts the map.
	 */
	private void setMapView(int overlooking) {
		// Without a map status the view is left unchanged. Rotation 0 turns north up, animated
		// over 300.
		MapStatus status = NMapControlProxy.getInstance().getMapStatus();
		if (status != null) {
			status._Rotation = 0;
			status._Overlooking = overlooking;
			NMapControlProxy.getInstance().animateTo(status, 300);
		}
	}

	/**
	 * Back on the car at the zoom level the user chose last.
	 */
	private void locateCar() {
		GeoPoint car = RGEngineControl.getInstance().getCarGeoPoint();
		// An invalid or missing car point skips recentring, but the user's zoom level is still
		// restored.
		if (car != null && car.isValid()) {
			BNMapController.getInstance().locateWithAnimation(car.getLongitudeE6(), car.getLatitudeE6());
		}
		// 0 means the user never chose a level, so the current level stays.
		if (RGCacheStatus.sMapScaleLevelByUser > 0) {
			BNMapController.getInstance().setLevel(RGCacheStatus.sMapScaleLevelByUser);
		}
	}

	private void showGuideViews() {
		RGViewController controller = RGViewController.getInstance();
		controller.showTurnInfoView();
		controller.showRouteInfoView();
		controller.showAssistView();
		// The control panel is scheduled to hide itself again after 5000.
		controller.autoHideControlPanelView(5000);
	}
}

/*
 * Builds the cruise-mode map controls: it inflates a layout into the given container, creates the
 * map-type, scale and zoom sub-views, and wires the locate, traffic and quit buttons. The locate
 * button switches between a north-up 2D view and a car-heading 3D view. Each switch stores the
 * mode in the preference "SP_Last_Cruise_Map_Status" (true means north 2D), and locateToCarPt,
 * initMapStatus and onConfigurationChanged read it back. resetLocMode enters a browse state and
 * schedules a return to the car after 5 seconds. Traffic state lives in mIsItsOpen and is mirrored
 * in "NAVI_ITS_ON_OFF", and mDayStyle picks day or night drawables.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.baidu.navisdk.ui.cruise.control.CruiseEngineControlProxy;
import com.baidu.navisdk.ui.cruise.control.CruiseMapControlProxy;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.example.pmyihang.R;

/**
 * 直巡地图模式View 包含按钮 1.回车位按钮 2.交通数据开关按钮 3.底图切换按钮
 *
 */
public class CruiseMapModeView {

	/**
	 * Values for mBtnId: 0 and 1 are the two view modes the locate button cycles through, and 2 is
	 * the browse state set by resetLocMode.
	 */
	private final int NORTH_2D_BTN = 0;
	private final int CAR_3D_BTN = 1;
	private final int LOC_CAR_BTN = 2;

	private ViewGroup mThisView;

	private Context mContext;

	private Activity mActivity;
	/** 回车位 */
	private ImageButton mLocationBtn;
	/** 转进度 */
	private ProgressBar mLocProgressBar;
	/** 交通数据开关 */
	private ImageButton mItsButton;
	/** 底图模式开关 */
	public CruiseMapTypeView mCruiseMapTypeView;
	/** 比例尺 */
	private CruiseScaleLevelView mCruiseScaleLevelView;
	/** 放大缩小 */
	private CruiseZoomButtonView mCruiseZoomButtonView;
	/** 退出直巡的按钮 */
	private ImageButton mQuitBtn;

	/** 直巡的交通开关 */
	private boolean mIsItsOpen;
	private Thread mWaitingLocTimer = null;
	/** 用于延时执行回车位操作 */
	private Handler mHandler = new Handler();

	/**
	 * Read by setLocateIcon and updateItsBtn to choose between day and night drawables; starts as
	 * day style.
	 */
	private boolean mDayStyle = true;

	// 延时回到车位的任务
	private Runnable mLocCarRunnable = new Runnable() {
		// Posted by resetLocMode with a 5000 ms delay on mHandler, which is bound to the looper of
		// the thread that built this object.
		@Override
		public void run() {
			locateToCarPt();
		}
	};

	/**
	 * Every control is created only when inflation returns a non-null view; otherwise all fields
	 * stay null and hide, show and onUpdateStyle return early.
	 */
	public CruiseMapModeView(Activity activity, ViewGroup viewGroup) {
		this.mActivity = activity;
		// 初始化Context
		try {
			// If this throws, mContext stays null and is still passed to the sub-views and
			// preference calls below.
			mContext = mActivity.getApplicationContext();
		} catch (Exception e) {
			LogUtil.e("", e.toString());
		}

		// The layout is inflated without a parent and then added to viewGroup. The ids below are
		// looked up on viewGroup, so they are found anywhere inside the container.
		mThisView = (ViewGroup) JarUtils.inflate(activity,
				R.layout.cruise_map_mode, null);
		if (mThisView != null) {
			viewGroup.addView(mThisView);
		
		// 实例化底图View
		mCruiseMapTypeView = new CruiseMapTypeView(activity, viewGroup);
		// 初始化比例尺
		mCruiseScaleLevelView = new CruiseScaleLevelView(mContext, viewGroup);
		// The scale view starts hidden until show() is called.
		mCruiseScaleLevelView.hide();
		// 初始化放大缩小按钮
		mCruiseZoomButtonView = new CruiseZoomButtonView(mContext, viewGroup);

		mLocationBtn = (ImageButton) viewGroup
				.findViewById(R.id.cruise_locate_btn);
		// With no stored value the default is true, so the first run shows the north 2D icon.
		mBtnId = PreferenceHelper.getInstance(mContext)
				.getBoolean("SP_Last_Cruise_Map_Status", true) ? NORTH_2D_BTN
				: CAR_3D_BTN;
		setLocateIcon(mBtnId);
		mLocProgressBar = (ProgressBar) viewGroup
				.findViewById(R.id.cruise_locate_progress);
		mLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a click the icon shows the mode just entered. (mBtnId + 1) % 2 turns 0
				// into 1 and 1 into 0. In the browse state, locateToCarPt resets mBtnId from the
				// preference itself.
				if (mBtnId == NORTH_2D_BTN) {
					mBtnId = (mBtnId + 1) % 2; // 3d
					changeToPerspective();
				} else if (mBtnId == CAR_3D_BTN) {
					mBtnId = (mBtnId + 1) % 2; // north 2d
					changeToTopView();
				} else if (mBtnId == LOC_CAR_BTN) {
					locateToCarPt();
				}
				setLocateIcon(mBtnId);
			}
		});

		// 交通数据开关按钮
		mItsButton = (ImageButton) viewGroup.findViewById(R.id.btn_traff);
		// The initial traffic state comes from the preference and defaults to off.
		mIsItsOpen = PreferenceHelper.getInstance(mContext).getBoolean(
				"NAVI_ITS_ON_OFF", false);
		updateItsBtn();
		mItsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// handleItsClick updates mIsItsOpen first, so the redraw that follows shows the
				// new state.
				handleItsClick();
				updateItsBtn();
			}

		});
		
		mQuitBtn = (ImageButton) viewGroup.findViewById(R.id.cruise_quit_btn);
		mQuitBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				CruiseViewController.getInstance().onClickQuitCruise();
			}
		});
		}
	}
	/** 改变视图状态的枚举类型，分别是：正北2D、车头3D、回车位 */
	int mBtnId = NORTH_2D_BTN;
	/** 改变地图中心点参数依据的变量 */
	private int mCenterPtX = 0, mCenterPtY = 0;

	/**
	 * 切换到(正北)俯视图
	 */
	void changeToTopView() {
		// Centers on the car with no rotation tilt or offset and animates there. LL2MC runs on the
		// E6 values divided by 100000; its MCx/MCy result is used only when the point is valid,
		// otherwise the cached initial Mercator position is used.
		GeoPoint geoPoint = CruiseEngineControlProxy.getInstance()
				.getCarGeoPoint();

		MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();
		if (mapStatus != null) {
			mapStatus._Rotation = 1;
			mapStatus._Overlooking = 0;
			mapStatus._Xoffset = 0;
			mapStatus._Yoffset = 0;

			Bundle point = CoordinateTransformUtil.LL2MC(geoPoint
					.getLongitudeE6() / 100000d, geoPoint.getLatitudeE6() / 100000d);
			if (geoPoint.isValid()) {
				mapStatus._CenterPtX = point.getInt("MCx");
				mapStatus._CenterPtY = point.getInt("MCy");
			} else {
				mapStatus._CenterPtX = CruiseCacheStatus.sInitLongitudeMC;
				mapStatus._CenterPtY = CruiseCacheStatus.sInitLatitudeMC;
			}

			mCenterPtX = mapStatus._CenterPtX;
			mCenterPtY = mapStatus._CenterPtY;
			// Animates over 300 ms, the same duration every view change in this class uses.
			CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
		}

		// Rotate mode 1 goes with the north 2D view and 0 with the perspective view. initMapStatus
		// and locateToCarPt use the same mapping.
		CruiseEngineControlProxy.getInstance().setRotateMode(1);

		// Stores true as the north 2D flag that the other methods and the constructor read.
		PreferenceHelper.getInstance(mContext).putBoolean("SP_Last_Cruise_Map_Status",
				true);
	}

	/**
	 * 切换到(车头朝上)透视图
	 */
	void changeToPerspective() {

		GeoPoint geoPoint = CruiseEngineControlProxy.getInstance()
				.getCarGeoPoint();

		MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();
		if (mapStatus != null) {
			// Heads the map along the car's current rotate angle and tilts it by -45.
			mapStatus._Rotation = (int) CruiseEngineControlProxy.getInstance()
					.GetCarRotateAngle();
			mapStatus._Overlooking = -45;
			mapStatus._Xoffset = 0;
			int winHeight = Math.abs(mapStatus._WinRound.bottom
					- mapStatus._WinRound.top);
			// Shifts the center downward in proportion to the window height. For example, a height
			// of 1000 gives -(1000 - 75) * 0.25 = -231.25, cast to -231. A height of 75 gives 0.
			mapStatus._Yoffset = (long) (0.0
					- (winHeight - 75)
					* 0.25);

			Bundle point = CoordinateTransformUtil.LL2MC(geoPoint
					.getLongitudeE6() / 100000d, geoPoint.getLatitudeE6() / 100000d);

			if (geoPoint.isValid()) {
				mapStatus._CenterPtX = point.getInt("MCx");
				mapStatus._CenterPtY = point.getInt("MCy");
			} else {
				mapStatus._CenterPtX = CruiseCacheStatus.sInitLongitudeMC;
				mapStatus._CenterPtY = CruiseCacheStatus.sInitLatitudeMC;
			}

			mCenterPtX = mapStatus._CenterPtX;
			mCenterPtY = mapStatus._CenterPtY;
			CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);

		}

		CruiseEngineControlProxy.getInstance().setRotateMode(0);

		// Stores false, so the next locate or configuration change restores the perspective view.
		PreferenceHelper.getInstance(mContext).putBoolean("SP_Last_Cruise_Map_Status",
				false);
	}

	/**
	 * 点击交通数据按钮后的处理
	 */
	void handleItsClick() {
		// 统计相关
		BNStatisticsManager.onEvent(mContext, "10058", "10058");
		// A click acts only when mIsItsOpen and the stored flag agree. If they disagree, neither
		// branch runs and nothing changes. The "NAVI_REAL_HISTORY_ITS" preference (default true)
		// chooses real-time data, which needs a network connection, over history data. A failed
		// real-time attempt shows an error toast and leaves the stored flag off.
		if (!mIsItsOpen
				&& PreferenceHelper.getInstance(mContext).getBoolean(
						"NAVI_ITS_ON_OFF", false) == false) {
			// 如果ITS不处于打开状态，且本地缓存的交通数据已关闭
			// 判断是否使用实时交通数据
			if (PreferenceHelper.getInstance(mContext).getBoolean(
					"NAVI_REAL_HISTORY_ITS", true)) {
				// 使用实时数据，判断此时是否能够联网
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					// 联网有交通数据，设为活动数据
					CruiseMapControlProxy.getInstance().switchITSMode(true);
					// switchITSMode(true) selects live data and switchITSMode(false) selects
					// history data. In both cases the traffic layer is then shown.
					CruiseMapControlProxy.getInstance().showTrafficMap(true);

					BNStatisticsManager.onEvent(mContext, "10059", "10059");
					PreferenceHelper.getInstance(mContext).putBoolean(
							"NAVI_ITS_ON_OFF", true);
					mIsItsOpen = true;
					TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
							R.string.show_traffic_active_succeed));
				} else {
					// 不联网，设置交通数据开启失败
					TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
							R.string.show_traffic_active_error));
					mIsItsOpen = false;
				}
			} else {
				// 开启历史交通数据
				CruiseMapControlProxy.getInstance().switchITSMode(false);
				CruiseMapControlProxy.getInstance().showTrafficMap(true);

				BNStatisticsManager.onEvent(mContext, "10059", "10059");
				PreferenceHelper.getInstance(mContext).putBoolean(
						"NAVI_ITS_ON_OFF", true);
				mIsItsOpen = true;
				TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
						R.string.show_traffic_history_succeed));
			}
		} else if (mIsItsOpen
				&& PreferenceHelper.getInstance(mContext).getBoolean(
						"NAVI_ITS_ON_OFF", false)) {
			// 交通数据处于打开状态
			CruiseMapControlProxy.getInstance().showTrafficMap(false);
			// Closing hides the traffic layer and clears both the stored flag and mIsItsOpen, so
			// the next click runs the opening branch again.
			PreferenceHelper.getInstance(mContext).putBoolean(
					"NAVI_ITS_ON_OFF", false);
			mIsItsOpen = false;
			// 统计相关
			BNStatisticsManager.onEvent(mContext, "10060", "10060");
			TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
					R.string.show_traffic_cancle));
		}

	}

	/**
	 * Called from updateView. The null check covers the case where the constructor's inflation
	 * failed.
	 */
	private void updateScale() {
		if (mCruiseScaleLevelView != null) {
			mCruiseScaleLevelView.update();
		}
	}

	private void updateZoomButton() {
		if (mCruiseZoomButtonView != null) {
			mCruiseZoomButtonView.updateZoomButton();
		}
	}

	/**
	 * 隐藏该类所有的View
	 */
	public void hide() {
		// Returns without changes if any listed control is missing. The progress bar is hidden
		// here along with the buttons and sub-views.
		if (mLocationBtn == null || mItsButton == null
				|| mCruiseZoomButtonView == null 
				|| mCruiseScaleLevelView == null || mLocProgressBar == null || mCruiseMapTypeView == null){
			return;
		}
		mLocationBtn.setVisibility(View.INVISIBLE);
		mLocProgressBar.setVisibility(View.INVISIBLE);
		mItsButton.setVisibility(View.INVISIBLE);
		mQuitBtn.setVisibility(View.INVISIBLE);
		mCruiseScaleLevelView.hide();
		mCruiseZoomButtonView.hide();
		mCruiseMapTypeView.hide();
	}

	/**
	 * 初始化 MapStatus值
	 */
	public void initMapStatus() {
		// Sets only rotation, tilt and offsets from the stored mode and leaves the center
		// unchanged. Unlike the other readers, this one defaults to false, so with no stored value
		// it picks the perspective settings while the others pick north 2D.
		MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();
		if (mapStatus != null) {
			mapStatus._Rotation = PreferenceHelper.getInstance(mContext)
					.getBoolean("SP_Last_Cruise_Map_Status", false) ? 1
					: (int) CruiseEngineControlProxy.getInstance()
							.GetCarRotateAngle();
			mapStatus._Overlooking = PreferenceHelper.getInstance(mContext)
					.getBoolean("SP_Last_Cruise_Map_Status", false) ? 0
					: -45;
			mapStatus._Xoffset = 0;
			int winHeight = Math.abs(mapStatus._WinRound.bottom
					- mapStatus._WinRound.top);
			mapStatus._Yoffset = PreferenceHelper.getInstance(mContext)
					.getBoolean("SP_Last_Cruise_Map_Status", false) ? 0
					: (long) (0.0
							- (winHeight - 75)
							* 0.25);
		}
		CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
		CruiseEngineControlProxy.getInstance().setRotateMode(
				PreferenceHelper.getInstance(mContext).getBoolean(
						"SP_Last_Cruise_Map_Status", false) ? 1
						: 0);
	}

	public void onConfigurationChanged() {
		// Reapplies the stored mode. This also recenters on the car, because both view methods
		// reset the center.
		if (PreferenceHelper.getInstance(mContext).getBoolean(
				"SP_Last_Cruise_Map_Status", true)) {
			changeToTopView();
		} else {
			changeToPerspective();
		}
	}

	public void onResume() {
		// Reloads the traffic flag from the preference so the button matches the stored value when
		// resumed.
		mIsItsOpen = PreferenceHelper.getInstance(mContext).getBoolean(
				"NAVI_ITS_ON_OFF", false);

		updateItsBtn();
		if (mCruiseMapTypeView != null) {
			mCruiseMapTypeView.onResume();
		}
	}

	/**
	 * Picks one of four icons from two flags: traffic on/off and day/night.
	 */
	void updateItsBtn() {
		if (mIsItsOpen) {
			mItsButton
					.setImageDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.rg_its_on_day) : JarUtils
							.getResources().getDrawable(
									R.drawable.rg_its_on_night));
		} else {
			mItsButton.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.rg_its_off_day) : JarUtils
					.getResources().getDrawable(R.drawable.rg_its_off_night));
		}
	}

	/**
	 * 切换日夜间样式
	 * 
	 * @param dayStyle 是否为日间样式
	 */
	public void onUpdateStyle(boolean dayStyle) {

		// The style is stored before the null check, so later icon redraws use it even if this
		// call returns early.
		mDayStyle = dayStyle;

		if (mLocationBtn == null || mItsButton == null
				|| mQuitBtn == null
				|| mCruiseZoomButtonView == null|| mCruiseScaleLevelView == null
				|| mCruiseMapTypeView == null ) {
			return;
		}

		// The quit, locate and traffic buttons share the same day or night panel background.
		mQuitBtn.setBackgroundDrawable(dayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.rg_panel_bg_day) : JarUtils
				.getResources().getDrawable(R.drawable.rg_panel_bg_night));
		
		mLocationBtn.setBackgroundDrawable(dayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.rg_panel_bg_day) : JarUtils
				.getResources().getDrawable(R.drawable.rg_panel_bg_night));

		// 回车位按钮
		setLocateIcon(mBtnId);

		mItsButton.setBackgroundDrawable(dayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.rg_panel_bg_day) : JarUtils
				.getResources().getDrawable(R.drawable.rg_panel_bg_night));
		// Re-picks the traffic icon so it matches the new style.
		updateItsBtn();

		mCruiseZoomButtonView.onUpdateStyle(dayStyle);

		mCruiseScaleLevelView.onUpdateStyle(dayStyle);

		mCruiseMapTypeView.onUpdateStyle(dayStyle);

	}

	// 进行回车位操作的具体方法
	void locateToCarPt() {
		// Uses the system's last valid location rather than the engine's car point. Rotation,
		// tilt, offset and rotate mode all follow the stored mode, which defaults to north 2D
		// here.
		GeoPoint geoPoint = BNSysLocationManager.getInstance()
				.getLastValidLocation();
		MapStatus mapStatus = CruiseMapControlProxy.getInstance().getMapStatus();
		if (mapStatus != null) {
			mapStatus._Rotation = PreferenceHelper.getInstance(mContext)
					.getBoolean("SP_Last_Cruise_Map_Status", true) ? 1
					: (int) CruiseEngineControlProxy.getInstance()
							.GetCarRotateAngle();
			mapStatus._Overlooking = PreferenceHelper.getInstance(mContext)
					.getBoolean("SP_Last_Cruise_Map_Status", true) ? 0
					: -45;
			mapStatus._Xoffset = 0;
			int winHeight = Math.abs(mapStatus._WinRound.bottom
					- mapStatus._WinRound.top);
			mapStatus._Yoffset = PreferenceHelper.getInstance(mContext)
					.getBoolean("SP_Last_Cruise_Map_Status", true) ? 0
					: (long) (0.0
							- (winHeight - 75)
							* 0.25);

			Bundle point = CoordinateTransformUtil.LL2MC(geoPoint
					.getLongitudeE6() / 100000d, geoPoint.getLatitudeE6() / 100000d);

			if (geoPoint.isValid()) {
				mapStatus._CenterPtX = point.getInt("MCx");
				mapStatus._CenterPtY = point.getInt("MCy");
			} else {
				mapStatus._CenterPtX = CruiseCacheStatus.sInitLongitudeMC;
				mapStatus._CenterPtY = CruiseCacheStatus.sInitLatitudeMC;
			}

			mCenterPtX = mapStatus._CenterPtX;
			mCenterPtY = mapStatus._CenterPtY;
			CruiseMapControlProxy.getInstance().animateTo(mapStatus, 300);
		}
		CruiseEngineControlProxy.getInstance().setRotateMode(
				PreferenceHelper.getInstance(mContext).getBoolean(
						"SP_Last_Cruise_Map_Status", true) ? 1
						: 0);
		// Leaves the browse state set by resetLocMode and restores the mode icon. Clearing the
		// browse status tells the engine to follow the car again.
		mBtnId = PreferenceHelper.getInstance(mContext).getBoolean(
				"SP_Last_Cruise_Map_Status", true) ? NORTH_2D_BTN : CAR_3D_BTN;
		setLocateIcon(mBtnId);
		CruiseEngineControlProxy.getInstance().setBrowseStatus(false);
	}

	// 进入浏览状态，5秒后回到车位
	public void resetLocMode() {
		// Each call cancels any pending return before posting a new one, so only one is queued.
		// For example, calls at 0 s and 3 s give a single return at 8 s.
		mBtnId = LOC_CAR_BTN;
		setLocateIcon(mBtnId);
		CruiseEngineControlProxy.getInstance().setBrowseStatus(true);
		if (mHandler != null && mLocCarRunnable != null) {
			mHandler.removeCallbacks(mLocCarRunnable);
			mHandler.postDelayed(mLocCarRunnable, 5000);
		}
	}

	/** 设置回车位按钮的形状 */
	public void setLocateIcon(int mBtnId) {
		// The parameter shadows the field. Values other than the three constants leave the icon
		// unchanged.
		if (mBtnId == CAR_3D_BTN) {
			mLocationBtn
					.setImageDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.bnav_bt_3d)
							: JarUtils.getResources().getDrawable(
									R.drawable.bnav_bt_3d_fg));
		} else if (mBtnId == NORTH_2D_BTN) {
			mLocationBtn
					.setImageDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.bnav_bt_north_2d)
							: JarUtils.getResources().getDrawable(
									R.drawable.bnav_bt_north_2d_fg));
		} else if (mBtnId == LOC_CAR_BTN) {
			mLocationBtn.setImageDrawable(mDayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.bnav_bt_locatecar) : JarUtils
					.getResources()
					.getDrawable(R.drawable.bnav_bt_locatecar_fg));
		}
	}

	/**
	 * 设置GPS恢复时的View样式
	 */
	public void setViewWhenGPSRecover() {
		// These GPS state methods forward to the map-type view and do nothing if it was never
		// created.
		if (mCruiseMapTypeView != null) {
			mCruiseMapTypeView.setViewWhenGPSRecover();
		}
	}

	/**
	 * 设置没有GPS时的View样式
	 */
	public void setViewWhenNoGPS() {
		if (mCruiseMapTypeView != null) {
			mCruiseMapTypeView.setViewWhenNoGPS();
		}
	}

	/**
	 * 设置未定位时的View样式
	 */
	public void setViewWhenNotLocated() {
		if (mCruiseMapTypeView != null) {
			mCruiseMapTypeView.setViewWhenNotLocated();
		}
	}

	/**
	 * 显示
	 */
	public void show() {
		if (mLocationBtn == null || mItsButton == null
				|| mCruiseZoomButtonView == null
				 || mCruiseScaleLevelView == null
				|| mCruiseMapTypeView == null) {
			return;
		}
		mLocationBtn.setVisibility(View.VISIBLE);
		mItsButton.setVisibility(View.VISIBLE);
		mQuitBtn.setVisibility(View.VISIBLE);
		mCruiseScaleLevelView.show();
		mCruiseZoomButtonView.show();
		mCruiseMapTypeView.show();
	}

	/**
	 * 更新底图模式View的数据
	 */
	public void updateData(Bundle arg1) {
		// Forwards the bundle unchanged to the map-type view.
		if (mCruiseMapTypeView != null) {
			mCruiseMapTypeView.updateData(arg1);
		}
	}

	/**
	 * Refreshes the scale and zoom controls from the current map state, then asks the map proxy to
	 * update layer 10 and the base layers.
	 */
	public void updateView() {
		// 更新比例尺
		updateScale();
		// 刷新放大缩小按钮状态
		updateZoomButton();
		// 刷新底图
		CruiseMapControlProxy.getInstance().updateLayer(10);
		CruiseMapControlProxy.getInstance().UpdataBaseLayers();
	}

}

/*
 * Runs the route-guidance control panel. It finds its buttons in a parent view, sends their clicks
 * to the route-guide FSM, the view controller, the route guider and the map proxy, and swaps their
 * icons between day and night. Most behaviour branches on BNavConfig.pRGLocateMode. In mode 2 the
 * more button pauses and resumes guidance and a speed button cycles through three levels. In other
 * modes the more button opens the menu, and refresh and traffic buttons may be set up. Several
 * fields are shared between methods: mDayStyle, btnId, mSpeedLevel and mDemoGuideState decide
 * which icon or action applies. The constructor must run first because it looks up every view.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.example.pmyihang.R;

public class RGControlPanel extends RGBaseView {

	private RGScaleLevelView mRGScaleLevelView;
	private RGZoomButtonView mRGZoomButtonView;
	private ImageButton mLocationBtn;

	/**
	 * Looked up and set to GONE in the constructor; no other method here touches it.
	 */
	private ProgressBar mLocProgressBar;

	private ImageButton mMoreBtn;
	private ImageButton mItsButton;
	private ImageButton mSpeedSetBtn;
	private ImageButton mQuitButton;

	Context mContext;

	private final static int PLAY = 1;
	private final static int PAUSE = 2;
	/**
	 * The level whose icon the speed button shows. changeSpeed steps it 1→2→3→1, and updateData
	 * sets it directly.
	 */
	private int mSpeedLevel = 1;// 巡航速度默认为正常
	private final static int SPEED_LEVEL_NORMAL = 1; // 巡航速度 正常
	private final static int SPEED_LEVEL_MIDDLE = 2; // 巡航速度
	private final static int SPEED_LEVEL_HIGH = 3; // 巡航速度
	/**
	 * PLAY or PAUSE. onClickDemoGPS toggles it, and onShow and onUpdateSytle read it to choose the
	 * more-button icon.
	 */
	private int mDemoGuideState = PLAY;
	/**
	 * Starts true, so the constructor loads day icons. Only onUpdateSytle changes it, and every
	 * later icon lookup reads it.
	 */
	private boolean mDayStyle = true;

	/**
	 * In-memory copy of the "NAVI_ITS_ON_OFF" preference. initITSBtn loads it, and handleITSClick
	 * changes it together with the preference.
	 */
	private boolean mIsItsON = false;

	// 定位3D车头向上BTN
	private final static int CAR_3D_BTN = 1;
	// 定位2d 正北BTN
	private final static int NORTH_2D_BTN = 2;
	// 定位回车位BTN
	private final static int LOC_CAR_BTN = 3;
	// 定位BTN
	int btnId;

	/**
	 * This field and the two below are assigned only when pRGLocateMode is not 2, so they may stay
	 * null. That is why onHide, onShow, onUpdateSytle and showNetRefreshBtn check them.
	 */
	private ImageButton mNetRefreshBtn; // 网络刷新
	LinearLayout mRefreshNewbieLayout;
	private ImageView mRefreshNewbieCloseIV;

	/**
	 * Read with a default of true, so the guide shows until its close button stores false.
	 */
	private static final String SP_NET_REFRESH_NEWBIE_GUIDE = "sp_net_refresh_newbie_guide";

	/**
	 * The parent view must contain every id looked up here, because findViewById results are used
	 * without null checks. Most buttons start INVISIBLE and appear only when onShow runs.
	 */
	public RGControlPanel(Context context, View parent, ISubViewListener subViewListener) {
		mContext = context;
		mSubViewListener = subViewListener;
		mRGScaleLevelView = new RGScaleLevelView(context, parent);
		mLocationBtn = (ImageButton) parent.findViewById(R.id.imageButton_footviewlocation);
		mLocationBtn.setVisibility(View.INVISIBLE);
		mLocProgressBar = (ProgressBar)parent.findViewById(R.id.progressBar_guide);
		mLocProgressBar.setVisibility(View.GONE);
		mLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 开启跟随模式
				if (RGViewController.getInstance().isMenuVisible()) { // 关闭menu界面

					RGViewController.getInstance().hideMenu();

					RGViewController.getInstance().cancleHideMenu();

					RGViewController.getInstance().cancleAutoHideControlPanel();

					RGViewController.getInstance().autoHideControlPanelView(5000);

				}

				// btnId reflects the icon last set through setLocateIcon, so the click acts on the
				// mode the button currently shows.
				switch (btnId) {

					case CAR_3D_BTN:

						// The statistics event id sent depends on whether pRGLocateMode is 2.
						if (BNavConfig.pRGLocateMode == 2) {
							BNStatisticsManager.onEvent(context, "10121", "10121");
						} else {
							BNStatisticsManager.onEvent(context, "10127", "10127");
						}

						RouteGuideFSM.getInstance().run("[3D车头向上]按钮点击");
						break;
					case NORTH_2D_BTN:
						if (BNavConfig.pRGLocateMode == 2) {
							BNStatisticsManager.onEvent(context, "10123", "10123");
						} else {
							BNStatisticsManager.onEvent(context, "10129", "10129");
						}
						RouteGuideFSM.getInstance().run("[2D正北]按钮点击");
						break;
					case LOC_CAR_BTN:
						//判断当前状态是不是空中搜索状态

						if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
							locateToCarPt();// 定位回车位
						} else {
							if (BNavConfig.pRGLocateMode == 2) {
								BNStatisticsManager.onEvent(context, "10120", "10120");
							} else {
								BNStatisticsManager.onEvent(context, "10126", "10126");
							}
							RouteGuideFSM.getInstance().run("[回车位]按钮点击");
						}
						break;
					default:
						break;
				}

			}
		});
		mRGZoomButtonView = new RGZoomButtonView(context, parent);
		mRGZoomButtonView.getLayout().setVisibility(View.INVISIBLE);

		mRGZoomButtonView.setZoomBtnClickListener(new RGZoomButtonView.OnZoomBtnClickListener() {

			@Override
			public void onZoomFullViewBtnClick() {
				// 开启鹰眼模式

				if (RGViewController.getInstance().isMenuVisible()) { // 关闭menu界面

					RGViewController.getInstance().hideMenu();

					RGViewController.getInstance().cancleHideMenu();

					RGViewController.getInstance().cancleAutoHideControlPanel();

					RGViewController.getInstance().autoHideControlPanelView(5000);
				}

				//判断当前状态是不是空中搜索状态

				if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
					BNRoutePlaner.getInstance().zoomToRouteBound();
				} else {
					RouteGuideFSM.getInstance().run("[一键全览]按钮点击");
				}
			}

			@Override
			public void onZoomInBtnClick() {

				// When the menu is open, a zoom-in click only closes it. The FSM event is sent
				// only when the menu was already closed. Zoom-out below sends the event in both
				// cases.
				if (RGViewController.getInstance().isMenuVisible()) { // 关闭menu界面

					RGViewController.getInstance().hideMenu();

					RGViewController.getInstance().cancleHideMenu();

					RGViewController.getInstance().cancleAutoHideControlPanel();

					RGViewController.getInstance().autoHideControlPanelView(5000);

				} else {
					RouteGuideFSM.getInstance().run("[放大缩小]按钮点击");
				}
			}

			@Override
			public void onZoomOutBtnClick() {

				if (RGViewController.getInstance().isMenuVisible()) { // 关闭menu界面

					RGViewController.getInstance().hideMenu();

					RGViewController.getInstance().cancleHideMenu();

					RGViewController.getInstance().cancleAutoHideControlPanel();

					RGViewController.getInstance().autoHideControlPanelView(5000);

				}
				RouteGuideFSM.getInstance().run("[放大缩小]按钮点击");
			}
		});
		mMoreBtn = (ImageButton) parent.findViewById(R.id.imageView_more);
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In SpaceSearch the more button calls onClickRefreshSpaceSearch. Otherwise, mode
				// 2 makes it play/pause and any other mode makes it a menu toggle.
				if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
					if (BNavConfig.pRGLocateMode == 2) {
						onClickDemoGPS(context);
					} else {
						onClickMoreBtn(context);
					}
				} else {
					//点击 空中搜索 中的刷新按钮

					onClickRefreshSpaceSearch();
				}
			}

		});
		// The first icon depends on locate mode and mDayStyle. onShow and onUpdateSytle repeat the
		// same choice later.
		if (BNavConfig.pRGLocateMode == 2) {
			mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(2130837739)
					: JarUtils.getResources().getDrawable(2130837740)));
		} else {

			mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837785) : JarUtils.getResources()
						.getDrawable(2130837786)));

		}
		mMoreBtn.setVisibility(View.INVISIBLE);

		mSpeedSetBtn = (ImageButton) parent.findViewById(R.id.imageView_speed);
		mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(2130837816)
				: JarUtils.getResources().getDrawable(2130837817)));
		mSpeedSetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BNStatisticsManager.onEvent(context, "10119", "10119");
				changeSpeed();
			}
		});

		// The speed button is visible only in mode 2. The refresh and traffic controls are built
		// only outside mode 2.
		if (BNavConfig.pRGLocateMode == 2) {
			mSpeedSetBtn.setVisibility(View.VISIBLE);
		} else {
			mSpeedSetBtn.setVisibility(View.INVISIBLE);

			// 刷新按钮
			mNetRefreshBtn = (ImageButton) parent.findViewById(R.id.net_refresh_btn);
			mRefreshNewbieLayout = (LinearLayout) parent.findViewById(R.id.net_refresh_newbie_guide_rl);
			mRefreshNewbieCloseIV = (ImageView) parent.findViewById(R.id.iv_refresh_newbie_guide_close_btn);

			if (BNavConfig.pRGNetRefreshEnable) {

				mNetRefreshBtn.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
						R.drawable.rg_panel_bg_night)));

				mNetRefreshBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837788) : JarUtils.getResources().getDrawable(
						2130837790)));

				mNetRefreshBtn.setVisibility(View.VISIBLE);

				// Captured by the close listener below, which writes false to the preference so
				// later panels skip the guide.
				PreferenceHelper preferenceHelper = PreferenceHelper
						.getInstance(mContext.getApplicationContext());

				// 添加新手刷新引导
				boolean isFirstOpen = preferenceHelper.getBoolean(SP_NET_REFRESH_NEWBIE_GUIDE, true);//默认是true，第一次打开导航的时候
				if (isFirstOpen) {
					// 首次进入导航页面显示刷新引导页，否则不显示
					mRefreshNewbieLayout.setVisibility(View.VISIBLE);

					// The close listener is attached only when the guide is shown. Once the
					// preference is false, the close view gets no handler.
					mRefreshNewbieCloseIV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
							// 点击关闭按钮后，不再显示引导页
							preferenceHelper.putBoolean(SP_NET_REFRESH_NEWBIE_GUIDE, false);
						}
					});
				}

				mNetRefreshBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 手动刷新其它算路数据
						BNRouteGuider.getInstance().resetEndNodeInNavi();
					}
				});

			} else {
				mNetRefreshBtn.setVisibility(View.INVISIBLE);
				mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
			}
			// 初始化ITS开启关闭按钮
			initITSBtn(parent);
		}
		// 退出导航按钮
		mQuitButton = (ImageButton) parent.findViewById(R.id.Button_guideQuit);
		mQuitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RouteGuideFSM.getInstance().run("[退出按钮]按钮点击");
			}
		});

		mQuitButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 改变模拟导航巡航速度
	 */
	final void changeSpeed() {
		switch (mSpeedLevel) {
			case SPEED_LEVEL_NORMAL:
				BNRouteGuider.getInstance().setGuidanceSpeed(20);
				mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837818) : JarUtils.getResources().getDrawable(
						2130837819)));
				mSpeedLevel = SPEED_LEVEL_MIDDLE;
				break;

			case SPEED_LEVEL_MIDDLE:
				BNRouteGuider.getInstance().setGuidanceSpeed(40);
				mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837820) : JarUtils.getResources().getDrawable(
						2130837821)));
				mSpeedLevel = SPEED_LEVEL_HIGH;
				break;

			case SPEED_LEVEL_HIGH:
				BNRouteGuider.getInstance().setGuidanceSpeed(-60);
				mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837816) : JarUtils.getResources().getDrawable(
						2130837817)));
				mSpeedLevel = SPEED_LEVEL_NORMAL;
				break;

			default:
				break;
		}
	}

	/**
	 * Toggles traffic display only when the field and the stored preference agree. If both are
	 * false it turns traffic on, provided the network is available; otherwise it shows a toast and
	 * leaves traffic off. If both are true it hides the traffic map and clears both flags. If they
	 * disagree, neither branch runs and only the icon is refreshed.
	 */
	final void handleITSClick() {
		if (!mIsItsON && !PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				// 打开ITS
				NMapControlProxy.getInstance().switchITSMode(true);
				NMapControlProxy.getInstance().showTrafficMap(true);
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
				mIsItsON = true;
				TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(2131230744));
			} else {
				TipTool.onCreateToastDialog(mContext,JarUtils.getResources().getString(2131230743));
				mIsItsON = false;
			}
		} else if (mIsItsON
				&& PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {

			NMapControlProxy.getInstance().showTrafficMap(false);
			PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
			mIsItsON = false;
			TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(2131230746));
		}
		updateITSBtn();
	}

	/**
	 * Runs only when pRGRoadConditionEnable is set. Otherwise mItsButton stays null, and
	 * updateITSBtn and showITSBtn do nothing.
	 */
	private void initITSBtn(View parent) {
		if (BNavConfig.pRGRoadConditionEnable) {
			mItsButton = (ImageButton) parent.findViewById(R.id.btn_traffic);
			mIsItsON = PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false);
			updateITSBtn();
			mItsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleITSClick();
				}
			});

			// While road condition is enabled, the more button is hidden here. onShow and
			// showMoreBtn skip it when the locate mode is also 1.
			mMoreBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 定位至当前位置
	 */
	final void locateToCarPt() {
		GeoPoint carPt = RGEngineControl.getInstance().getCarGeoPoint();
		MapStatus mapStatus = NMapControlProxy.getInstance().getMapStatus();
		if (mapStatus != null) {
			mapStatus._Rotation = 1;
			mapStatus._Overlooking = 0;
			mapStatus._Xoffset = 0;
			mapStatus._Yoffset = 0;
			// The car point's integer longitude and latitude are divided by 100000 before LL2MC.
			// The Bundle's "MCx" and "MCy" ints then become the new map center.
			Bundle bundle = CoordinateTransformUtil.LL2MC(
					(double) carPt.getLongitudeE6() / 100000,
					(double) carPt.getLatitudeE6() / 100000);
			mapStatus._CenterPtX = bundle.getInt("MCx");
			mapStatus._CenterPtY = bundle.getInt("MCy");
			NMapControlProxy.getInstance().animateTo(mapStatus, 300);
		}
	}

	/**
	 * Each branch returns at once. Without that, the PAUSE check would run on the state just set
	 * and undo the toggle within the same click.
	 */
	final void onClickDemoGPS(Context context) {
		if (mDemoGuideState == PLAY) {
			BNStatisticsManager.onEvent(context, "10116", "10116");
			BNRouteGuider.getInstance().pauseRouteGuide();
			mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837741) : JarUtils.getResources().getDrawable(
					2130837742)));
			mDemoGuideState = PAUSE;
			return;
		}
		if (mDemoGuideState == PAUSE) {
			BNStatisticsManager.onEvent(context, "10117", "10117");
			BNRouteGuider.getInstance().resumeRouteGuide();
			mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837739) : JarUtils.getResources().getDrawable(
					2130837740)));
			mDemoGuideState = PLAY;
			return;
		}
	}

	/**
	 * A 60000 ms panel auto-hide is scheduled first. If the menu is open it is closed and the
	 * auto-hide is cut to 5000 ms. Otherwise the menu is shown and left to its own auto-hide.
	 */
	final void onClickMoreBtn(Context context) {
		BNStatisticsManager.onEvent(context, "10139", "10139");
		RGViewController.getInstance().autoHideControlPanelView(60000);
		//显示menu界面
		boolean bMenuShow = RGViewController.getInstance().isMenuVisible();
		LogUtil.e("Menu", "bMenuShow = "+bMenuShow);
		if(bMenuShow){

			LogUtil.e("Menu", "onClickMoreBtn = "+bMenuShow);

			//关闭menu界面

			RGViewController.getInstance().hideMenu();

			RGViewController.getInstance().cancleHideMenu();

			RGViewController.getInstance().cancleAutoHideControlPanel();

			RGViewController.getInstance().autoHideControlPanelView(5000);

		}else {

			//显示menu界面
			LogUtil.e("Menu", "onClickMoreBtn = "+bMenuShow);
			RGViewController.getInstance().showMenu();

			RGViewController.getInstance().autoHideMenu();



		}



	}

	final void onClickRefreshSpaceSearch() {
	}

	/**
	 * Picks the on or off traffic icon from mIsItsON and mDayStyle. It does nothing before
	 * initITSBtn has found the button.
	 */
	private void updateITSBtn() {
		if (mItsButton != null) {
			if (mIsItsON) {
				mItsButton
						.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.rg_its_on_day) : JarUtils
								.getResources().getDrawable(R.drawable.rg_its_on_night)));
			} else {
				mItsButton
						.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.rg_its_off_day) : JarUtils
								.getResources().getDrawable(R.drawable.rg_its_off_night)));
			}
		}
	}

	private void updateScale() {
		mRGScaleLevelView.update();
	}

	private void updateZoomButton() {
		mRGZoomButtonView.updateZoomButton();
	}

	@Override
	public boolean isVisibility() {
		return false;
	}

	@Override
	public void updateData(Bundle bundle) {
		int speedSetLevel = bundle.getInt("SpeedSetLevel");
		switch (speedSetLevel) {
			case SPEED_LEVEL_NORMAL:
				mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837816) : JarUtils.getResources().getDrawable(
						2130837817)));
				mSpeedLevel = SPEED_LEVEL_NORMAL;
				break;

			case SPEED_LEVEL_MIDDLE:
				mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837818) : JarUtils.getResources().getDrawable(
						2130837819)));
				mSpeedLevel = SPEED_LEVEL_MIDDLE;
				break;

			case SPEED_LEVEL_HIGH:
				mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837820) : JarUtils.getResources().getDrawable(
						2130837821)));
				mSpeedLevel = SPEED_LEVEL_HIGH;
				break;

			default:
				break;
		}

	}

	@Override
	protected void onHide() {
		Animation animation = JarUtils.loadAnimation(mContext, 2130968584);
		if (mRGZoomButtonView.getLayout().isShown()) {
			mRGZoomButtonView.getLayout().setAnimation(animation);
		}
		mRGZoomButtonView.hide();

		if (mLocationBtn.isShown()) {
			mLocationBtn.setAnimation(animation);
		}
		mLocationBtn.setVisibility(View.INVISIBLE);

		if (mQuitButton.isShown()) {
			mQuitButton.setAnimation(animation);
		}
		mQuitButton.setVisibility(View.INVISIBLE);

		// This condition matches the one in onShow and showMoreBtn: when road condition is on and
		// locate mode is 1, the more button stays under initITSBtn's control.
		if (!BNavConfig.pRGRoadConditionEnable
				|| BNavConfig.pRGLocateMode != 1) {
			if (mMoreBtn.isShown()) {
				mMoreBtn.setAnimation(animation);
			}
			mMoreBtn.setVisibility(View.INVISIBLE);
		}
		// The speed button is animated only in mode 2, but it is set INVISIBLE in every mode.
		if (BNavConfig.pRGLocateMode == 2) {
			if (mSpeedSetBtn.isShown()) {
				mSpeedSetBtn.setAnimation(animation);
			}
		}
		mSpeedSetBtn.setVisibility(View.INVISIBLE);

		// 刷新按钮
		if (BNavConfig.pRGNetRefreshEnable && mNetRefreshBtn != null && mRefreshNewbieLayout != null) {
			if (mNetRefreshBtn.isShown()) {
				mNetRefreshBtn.setAnimation(animation);
			}

			if (mRefreshNewbieLayout.isShown()) {
				mRefreshNewbieLayout.setAnimation(animation);
			}

			mNetRefreshBtn.setVisibility(View.INVISIBLE);
			mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
		}
		if (BNavConfig.pRGRoadConditionEnable && mItsButton != null) {
			if (mItsButton.isShown()) {
				mItsButton.setAnimation(animation);
			}
			mItsButton.setVisibility(View.INVISIBLE);
		}
		super.onHide();
	}

	@Override
	protected void onShow() {
		Animation animation = JarUtils.loadAnimation(mContext, 2130968583);
		mRGScaleLevelView.show();
		if (!mLocationBtn.isShown()) {
			mLocationBtn.setAnimation(animation);
		}
		mLocationBtn.setVisibility(View.VISIBLE);

		if (!mQuitButton.isShown()) {
			mQuitButton.setAnimation(animation);
		}
		mQuitButton.setVisibility(View.VISIBLE);

		if (!mRGZoomButtonView.getLayout().isShown()) {
			mRGZoomButtonView.getLayout().setAnimation(animation);
		}
		mRGZoomButtonView.show();

		if (!BNavConfig.pRGRoadConditionEnable
				|| BNavConfig.pRGLocateMode != 1) {
			if (!mMoreBtn.isShown()) {
				mMoreBtn.setAnimation(animation);
			}
			mMoreBtn.setVisibility(View.VISIBLE);
		}

		// The icon is reapplied on every show so it matches mDemoGuideState and the current day or
		// night style.
		if (BNavConfig.pRGLocateMode == 2) {
			if (PLAY == mDemoGuideState) {
				mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837739) : JarUtils.getResources().getDrawable(
						2130837740)));
			} else {
				mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837741) : JarUtils.getResources().getDrawable(
						2130837742)));
			}

			if (!mSpeedSetBtn.isShown()) {
				mSpeedSetBtn.setAnimation(animation);
			}
			mSpeedSetBtn.setVisibility(View.VISIBLE);
		} else {
			mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837785) : JarUtils.getResources().getDrawable(
					2130837786)));
			mSpeedSetBtn.setVisibility(View.INVISIBLE);

			// Outside mode 2, refresh and traffic buttons reappear only if their config flag is on
			// and the view was created.
			if (BNavConfig.pRGNetRefreshEnable && mNetRefreshBtn != null) {
				// 显示刷新
				if (!mNetRefreshBtn.isShown()) {
					mNetRefreshBtn.setAnimation(animation);
				}
				mNetRefreshBtn.setVisibility(View.VISIBLE);
			}
			if (BNavConfig.pRGRoadConditionEnable && mItsButton != null) {
				if (!mItsButton.isShown()) {
					mItsButton.setAnimation(animation);
				}
				mItsButton.setVisibility(View.VISIBLE);
			}

		}
		super.onShow();
	}

	/**
	 * The style flag is stored before the null check. Even if it returns early, later icon loads
	 * use the new style.
	 */
	public void onUpdateSytle(boolean isDay) {

		this.mDayStyle = isDay;
		if (mRGScaleLevelView == null || mLocationBtn == null || mMoreBtn == null
				|| mRGZoomButtonView == null || mQuitButton == null) {
			return;
		}

		String currentState = RouteGuideFSM.getInstance().getCurrentState();

		mLocationBtn.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
				R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
				R.drawable.rg_panel_bg_night)));

		mQuitButton
				.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
						R.drawable.rg_panel_bg_night)));

		// The locate icon follows the FSM state name. Any other state leaves the current image and
		// changes only the background.
		if ("Car3D".equals(currentState)) {
			mLocationBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837770) : JarUtils.getResources().getDrawable(
					2130837771)));
		} else if ("North2D".equals(currentState)) {
			mLocationBtn
					.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
							2130837791) : JarUtils.getResources()
							.getDrawable(2130837792)));
		} else if ("BrowseMap".equals(currentState) || "SpaceSearch".equals(currentState)) {
			// 浏览地图，回车位按钮 空中搜索时定位图标图标与浏览地图一致
			mLocationBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837782) : JarUtils.getResources().getDrawable(
					2130837783)));
		}

		mMoreBtn.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
				R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
				R.drawable.rg_panel_bg_night)));

		// 更新更多-播放-暂停图标
		if (BNavConfig.pRGLocateMode == 2) {
			if (PLAY == mDemoGuideState) {
				mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837739) : JarUtils.getResources().getDrawable(
						2130837740)));
			} else {
				mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
						2130837741) : JarUtils.getResources().getDrawable(
						2130837742)));
			}
		} else {
			mMoreBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837785) : JarUtils.getResources().getDrawable(
					2130837786)));
		}

		mRGZoomButtonView.onUpdateStyle(isDay);

		if (mSpeedSetBtn != null) {
			mSpeedSetBtn.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
					R.drawable.rg_panel_bg_night)));
			// The speed icon for the stored level is reloaded in the new style, without changing
			// the guider speed.
			switch (mSpeedLevel) {
				case SPEED_LEVEL_NORMAL:
					mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
							2130837816) : JarUtils.getResources().getDrawable(
							2130837817)));
					break;
				case SPEED_LEVEL_MIDDLE:
					mSpeedSetBtn
							.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
									2130837818) : JarUtils.getResources().getDrawable(
									2130837819)));
					break;
				case SPEED_LEVEL_HIGH:
					mSpeedSetBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
							2130837820) : JarUtils.getResources().getDrawable(
							2130837821)));
					break;

				default:
					break;
			}
		}

		if (BNavConfig.pRGNetRefreshEnable && mNetRefreshBtn != null) {
			mNetRefreshBtn.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
					R.drawable.rg_panel_bg_night)));

			mNetRefreshBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837788) : JarUtils.getResources()
					.getDrawable(2130837790)));
		}

		if (BNavConfig.pRGRoadConditionEnable && mItsButton != null) {
			mItsButton.setBackgroundDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(
					R.drawable.rg_panel_bg_night)));
			updateITSBtn();
		}
		// The scale view is restyled last, after all button drawables have been swapped.
		mRGScaleLevelView.onUpdateStyle(isDay);
	}

	@Override
	public void destory() {
	}

	/**
	 * Refreshes the scale display and zoom buttons. Both calls are delegated to the child views
	 * built in the constructor.
	 */
	public void updateView() {
		updateScale();
		updateZoomButton();
	}

	public void setFullViewBtnIcon(boolean isFullView) {
		if (mRGZoomButtonView != null) {
			mRGZoomButtonView.setFullViewBtnIcon(isFullView);
		}
	}

	/**
	 * stateId is compared with the three day drawable ids that onUpdateSytle also uses. A match
	 * sets the icon and the btnId that the locate click dispatches on. Any other id leaves both
	 * unchanged.
	 */
	public void setLocateIcon(int stateId) {
		if (stateId == 2130837770) {
			mLocationBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837770) : JarUtils.getResources().getDrawable(
					2130837771)));
			btnId = CAR_3D_BTN;
		} else if (stateId == 2130837791) {
			mLocationBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837791) : JarUtils.getResources().getDrawable(
					2130837792)));
			btnId = NORTH_2D_BTN;
		} else if (stateId == 2130837782) {
			mLocationBtn.setImageDrawable((mDayStyle ? JarUtils.getResources().getDrawable(
					2130837782) : JarUtils.getResources().getDrawable(
					2130837783)));
			btnId = LOC_CAR_BTN;
		}

	}

	/**
	 * Does nothing when initITSBtn never created the button.
	 */
	public void showITSBtn(boolean isshow) {
		if (mItsButton != null) {
			if (isshow) {
				mItsButton.setVisibility(View.VISIBLE);
			} else {
				mItsButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void showLocationBtn(boolean isshow) {
		if (isshow) {
			mLocationBtn.setVisibility(View.VISIBLE);
		} else {
			mLocationBtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Returns early under the same road-condition and mode-1 rule as onShow. Unlike the other
	 * methods, hiding here uses GONE, so the button no longer takes layout space.
	 */
	public void showMoreBtn(boolean isshow) {
		if (BNavConfig.pRGRoadConditionEnable && BNavConfig.pRGLocateMode == 1) {
			return;
		}
		if (null != mMoreBtn) {
			if (isshow) {
				mMoreBtn.setVisibility(View.VISIBLE);
			} else {
				mMoreBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hiding the refresh button also hides its newbie guide. Showing it does not bring the guide
	 * back.
	 */
	public void showNetRefreshBtn(boolean isShow) {

		if (mNetRefreshBtn != null) {
			if (isShow) {
				mNetRefreshBtn.setVisibility(View.VISIBLE);
			} else {
				mNetRefreshBtn.setVisibility(View.INVISIBLE);

				if (mRefreshNewbieLayout != null) {
					mRefreshNewbieLayout.setVisibility(View.INVISIBLE);
				}
			}
		}

	}
}

/*
 * Drives the cruise-mode info bar. It finds child views inside a layout passed in by the caller
 * and becomes the click listener for the four bottom buttons. The owner then pushes data and style
 * into those views. The constructor finds the views and at once applies the layout for the current
 * orientation. After that the owner calls onUpdateStyle for day or night colours,
 * onConfigurationChanged on rotation, and the update methods for progress, distance, satellites,
 * speed and heading. Three buttons forward their clicks to listeners the owner registers, and the
 * energy-saving button shows a black mask dialog after a delay through maskHandler.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * Keeps references to views found in the layout given to the constructor and serves as their
 * shared click listener; the day flag is the only style state kept between calls.
 */
public class CruiseTextView extends View implements
		android.view.View.OnClickListener {

	/**
	 * Cast from the constructor's Context; used to build the mask dialog and to skip showing it
	 * once the activity is finishing.
	 */
	Activity mActivity;
	private Context mContext;

	// 节能模式黑色蒙板
	CruiseMaskDialog mMaskSaveEnergyDialog;
	/**
	 * Created with the default constructor, so it is bound to the Looper of the thread that builds
	 * this object. A delayed MSG_CRUISE_DELAY_MASK shows the mask only if the dialog exists and
	 * the activity is not finishing, so a message that arrives while the screen closes does
	 * nothing.
	 */
	public Handler maskHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CRUISE_DELAY_MASK:
				if (mMaskSaveEnergyDialog != null && mActivity != null
						&& !mActivity.isFinishing()) {
					mMaskSaveEnergyDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Root found first in initView; every other lookup searches under it, so the supplied layout
	 * must contain cruise_text.
	 */
	public LinearLayout mCruisePanel; // 巡航bar
	public LinearLayout mCruiseContentPanel;
	public LinearLayout mCruiseBottomPanel;

	private TextView mCruiseDistance; // 到达巡航点里程
	private TextView mCruiseDistanceAdjust;// 到达巡航点调整后里程
	private LinearLayout mCruiseNeedAdjust; // 是否比例尺调整
	private LinearLayout mCruiseTypeLayout; // 显示巡航信息类型
	private RelativeLayout mCruiseTypeText; // 显示巡航信息名字
	private TextView mCruiseTypeDesc; // 显示巡航信息描述
	private RelativeLayout mCruiseSpeedLayout; // 车速
	private TextView mCruiseSpeedDesc; // 显示巡航点限速
	private TextView mCruiseSpeedUnit; // 显示时速单位
	private ProgressBar mCameraProgress; // 巡航进度提示条
	private View mCruiseLine;
	public View mCruiseHLine1;

	// 底部栏
	private LinearLayout mBtnEnergySaving; // 节能模式
	public LinearLayout mBtnMapMode; // 全览模式
	private LinearLayout mBtnVoiceMode; // 声音模式
	private LinearLayout mBtnQuitCruise; // 退出巡航

	public ImageView mIvEnergySaving; // 节能模式
	public ImageView mIvMapMode; // 全览模式
	public ImageView mIvVoiceMode; // 声音模式
	public ImageView mIvQuitCruise; // 退出巡航

	public View mCruiseBLine1;
	public View mCruiseBLine2;
	public View mCruiseBLine3;

	private ImageView mIvVehicleDirection;
	private TextView mTvVehicleDirection;
	private ImageView mIvSatelliteNum;
	private TextView mTvSatelliteNum;
	private TextView mTvVehicleSpeed;

	public TextView mTvEnergySaving; // 节能模式
	public TextView mTvMapMode; // 全览模式
	public TextView mTvVoiceMode; // 声音模式
	public TextView mTvQuitCruise; // 退出巡航


	private IMapModeClickListener mMapModeClickListener;
	private IVoiceModeClickListener mVoiceModeClickListener;
	private IQuitCruiseClickListener mQuitCruiseClickListener;

	/**
	 * Set by onUpdateStyle and read by onConfigurationChanged to pick the divider drawable. It is
	 * false until onUpdateStyle runs, so the layout pass in the constructor picks the night
	 * drawable.
	 */
	private boolean mDayStyle;

	/**
	 * The only message code maskHandler handles; onClick removes it before posting again, so at
	 * most one mask message is pending at a time.
	 */
	private static final int MSG_CRUISE_DELAY_MASK = 1;

	/**
	 * 全览模式点击事件
	 */
	public interface IMapModeClickListener {
		public void onClickMapMode();
	}

	/**
	 * 声音模式点击事件
	 */
	public interface IVoiceModeClickListener {
		public void onClickVoiceMode();
	}

	/**
	 * 退出巡航
	 */
	public interface IQuitCruiseClickListener {
		public void onClickQuitCruise();
	}

	/**
	 * One listener of each kind is kept: a later call replaces the earlier one, and null stops
	 * forwarding for that button.
	 */
	public void setMapModeClickListener(IMapModeClickListener mapModeClick) {
		mMapModeClickListener = mapModeClick;
	}

	public void setVoiceModeClickListener(
			IVoiceModeClickListener voiceModeClick) {
		mVoiceModeClickListener = voiceModeClick;
	}

	public void setQuitCruiseClickListener(
			IQuitCruiseClickListener quitCruiseClick) {
		mQuitCruiseClickListener = quitCruiseClick;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. initView must run
	 * before onConfigurationChanged, because the latter changes layout params on the views that
	 * initView finds.
	 */
	public CruiseTextView(Context activity, View view) {
		super(activity);
		mActivity = (Activity) activity;
		mContext = activity;
		initView(view);
		onConfigurationChanged(getResources().getConfiguration());
	}

	/**
	 * 初始化views
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mCruisePanel = (LinearLayout) view.findViewById(R.id.cruise_text);

		// Built once and reused for every energy-saving tap; FLAG_FULLSCREEN hides the status bar
		// while the mask window is up, so the mask covers the whole screen.
		mMaskSaveEnergyDialog = new CruiseMaskDialog(mActivity);
		mMaskSaveEnergyDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mCruiseContentPanel = (LinearLayout) mCruisePanel
				.findViewById(R.id.content_panel);
		mCruiseBottomPanel = (LinearLayout) mCruisePanel
				.findViewById(R.id.bottom_panel);

		mCruiseHLine1 = mCruisePanel.findViewById(R.id.content_line1);

		mCruiseBLine1 = mCruisePanel.findViewById(R.id.b_line1);
		mCruiseBLine2 = mCruisePanel.findViewById(R.id.b_line2);
		mCruiseBLine3 = mCruisePanel.findViewById(R.id.b_line3);

		mTvEnergySaving = (TextView) mCruisePanel.findViewById(R.id.tv_left);
		mTvMapMode = (TextView) mCruisePanel.findViewById(R.id.tv_middle);
		mTvVoiceMode = (TextView) mCruisePanel.findViewById(R.id.tv_right);
		mTvQuitCruise = (TextView) mCruisePanel.findViewById(R.id.tv_exit);
		mIvEnergySaving = (ImageView) mCruisePanel.findViewById(R.id.iv_left);
		mIvMapMode = (ImageView) mCruisePanel.findViewById(R.id.iv_middle);
		mIvVoiceMode = (ImageView) mCruisePanel.findViewById(R.id.iv_right);
		mIvQuitCruise = (ImageView) mCruisePanel.findViewById(R.id.iv_exit);

		mIvVehicleDirection = (ImageView) mCruisePanel
				.findViewById(R.id.cruise_car_direction_iv);
		mTvVehicleDirection = (TextView) mCruisePanel
				.findViewById(R.id.cruise_car_direction_num);

		mIvSatelliteNum = (ImageView) mCruisePanel
				.findViewById(R.id.cruise_satellite_icon);
		mTvSatelliteNum = (TextView) mCruisePanel
				.findViewById(R.id.cruise_satellite_num);

		mTvVehicleSpeed = (TextView) mCruisePanel
				.findViewById(R.id.cruise_car_speed_num);

		mBtnEnergySaving = (LinearLayout) mCruisePanel
				.findViewById(R.id.left_btn);
		// All four buttons share this listener; onClick tells them apart by view id.
		mBtnEnergySaving.setOnClickListener(this);
		mBtnMapMode = (LinearLayout) mCruisePanel.findViewById(R.id.middle_btn);
		mBtnMapMode.setOnClickListener(this);
		mBtnVoiceMode = (LinearLayout) mCruisePanel
				.findViewById(R.id.right_btn);
		mBtnVoiceMode.setOnClickListener(this);
		mBtnQuitCruise = (LinearLayout) mCruisePanel.findViewById(R.id.exit_btn);
		mBtnQuitCruise.setOnClickListener(this);

		mCruiseDistanceAdjust = (TextView) mCruisePanel
				.findViewById(R.id.adjust_distance);
		mCruiseNeedAdjust = (LinearLayout) mCruisePanel
				.findViewById(R.id.need_adjust);
		mCruiseTypeLayout = (LinearLayout) mCruisePanel
				.findViewById(R.id.cruise_type_layout);
		// The distance and type views are looked up under mCruiseTypeLayout, and the speed views
		// further down under mCruiseSpeedLayout, so those ids must be nested inside those layouts
		// in the XML.
		mCruiseDistance = (TextView) mCruiseTypeLayout
				.findViewById(R.id.cruise_distance_num);
		mCruiseTypeText = (RelativeLayout) mCruiseTypeLayout
				.findViewById(R.id.cruise_type_layout1);
		mCruiseTypeDesc = (TextView) mCruiseTypeLayout
				.findViewById(R.id.cruise_type_desc);

		mCruiseLine = mCruisePanel.findViewById(R.id.cruise_line);
		mCruiseSpeedLayout = (RelativeLayout) mCruisePanel
				.findViewById(R.id.cruise_speed_layout);
		mCruiseSpeedDesc = (TextView) mCruiseSpeedLayout
				.findViewById(R.id.cruise_speed);

		mCruiseSpeedUnit = (TextView) mCruiseSpeedLayout
				.findViewById(R.id.cruise_speed_unit);

		// Starts hidden; updateData shows it for update type 1 and hides it again for type 3.
		mCameraProgress = (ProgressBar) mCruisePanel
				.findViewById(R.id.cruise_progress);

		// 滚动条不显示
		mCameraProgress.setVisibility(View.GONE);
		
	}

	/**
	 * 界面隐藏
	 */
	public void hide() {
		if (mCruisePanel != null) {
			mCruisePanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks only the panel's own visibility flag, not whether its parents are on screen.
	 */
	public boolean isShow(){
		return  mCruisePanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * 全览模式按钮点击
	 */
	public void notifyMapModeClicked() {
		// Forwarding does nothing while no listener is set; the voice and quit methods below
		// behave the same way.
		if (mMapModeClickListener != null) {
			mMapModeClickListener.onClickMapMode();
		}
	}

	/**
	 * 退出巡航按钮点击
	 */
	public void notifyQuitCruiseClicked() {
		if (mQuitCruiseClickListener != null) {
			mQuitCruiseClickListener.onClickQuitCruise();
		}
	}

	/**
	 * 声音模式按钮点击
	 */
	public void notifyVoiceModeClicked() {
		if (mVoiceModeClickListener != null) {
			mVoiceModeClickListener.onClickVoiceMode();
		}
	}

	@Override
	public void onClick(View v) {
		// Energy saving is handled here instead of being forwarded. A toast appears at once, and
		// the mask follows 3000 ms later. Removing the pending message first restarts the delay:
		// taps at 0 s and 2 s give a single mask at 5 s.
		if (v.getId() == R.id.left_btn) {

			// 节能模式

			TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
					.getString(R.string.bnav_cruise_set_mode_success_text));
			maskHandler.removeMessages(MSG_CRUISE_DELAY_MASK);

			maskHandler.sendEmptyMessageDelayed(MSG_CRUISE_DELAY_MASK, 3000L);

			// Logs the tap to statistics; the middle button logs its own event before forwarding.
			BNStatisticsManager.onEvent(mContext,"10212","10212");
		} else if (v.getId() == R.id.middle_btn) {
			// 全览模式
        	BNStatisticsManager.onEvent(mContext,"10213","10213");
			notifyMapModeClicked();
		} else if (v.getId() == R.id.right_btn) {
			// 声音模式
			notifyVoiceModeClicked();
		} else if (v.getId() == R.id.exit_btn) {
			// 退出巡航
			notifyQuitCruiseClicked();
		}
	}

	/**
	 * 屏幕旋转
	 */
	@SuppressWarnings("deprecation")
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0);
			llParams.weight = 1;
			mCruiseNeedAdjust.setLayoutParams(llParams);
			mCruiseNeedAdjust.setOrientation(LinearLayout.VERTICAL);

			llParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					0);
			llParams.weight = 5;
			mCruiseTypeLayout.setLayoutParams(llParams);

			llParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					ScreenUtil.dip2px(mContext, 1));
			mCruiseLine.setLayoutParams(llParams);
			// The drawable depends on mDayStyle, so the divider matches whatever style was last
			// passed to onUpdateStyle.
			mCruiseLine
					.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.bnav_cruise_line_content)
							: JarUtils
									.getResources()
									.getDrawable(
											R.drawable.bnav_cruise_line_content_night));

			llParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					0);
			llParams.weight = 1;
			mCruiseSpeedLayout.setLayoutParams(llParams);
			// In portrait the limit text sits at the left, centred vertically, and the unit is
			// placed to the right of the vehicle-speed text. RIGHT_OF uses that view's id, so it
			// must be a sibling inside mCruiseSpeedLayout.
			RelativeLayout.LayoutParams speedDescParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			speedDescParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			speedDescParams.addRule(RelativeLayout.CENTER_VERTICAL);
			speedDescParams.setMargins(
					ScreenUtil.px2dip(BNaviModuleManager.getContext(), 15), 0,
					0, 0);
			mCruiseSpeedDesc.setLayoutParams(speedDescParams);

			RelativeLayout.LayoutParams speedUnitParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			speedUnitParams.addRule(RelativeLayout.RIGHT_OF,
					mTvVehicleSpeed.getId());
			speedUnitParams.addRule(RelativeLayout.CENTER_VERTICAL);
			speedUnitParams.setMargins(
					ScreenUtil.dip2px(BNaviModuleManager.getContext(), 20), 0,
					0, 0);
			mCruiseSpeedUnit.setLayoutParams(speedUnitParams);
			
			// Portrait shows the plain distance and landscape the adjusted one. updateAddDist
			// writes the same text to both, so a rotation keeps a value on screen.
			mCruiseDistance.setVisibility(View.VISIBLE);
			mCruiseDistanceAdjust.setVisibility(View.GONE);

		} else {
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0);
			llParams.weight = 1;
			mCruiseNeedAdjust.setLayoutParams(llParams);
			mCruiseNeedAdjust.setOrientation(LinearLayout.HORIZONTAL);

			llParams = new LinearLayout.LayoutParams(0,
					LayoutParams.FILL_PARENT);
			llParams.weight = 2;
			mCruiseTypeLayout.setLayoutParams(llParams);

			llParams = new LinearLayout.LayoutParams(
					ScreenUtil.dip2px(mContext, 1), LayoutParams.FILL_PARENT);
			mCruiseLine.setLayoutParams(llParams);
			mCruiseLine
					.setBackgroundDrawable(mDayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.bnav_cruise_line_vertical)
							: JarUtils
									.getResources()
									.getDrawable(
											R.drawable.bnav_cruise_line_content_night));

			llParams = new LinearLayout.LayoutParams(0,
					LayoutParams.FILL_PARENT);
			llParams.weight = 1;
			mCruiseSpeedLayout.setLayoutParams(llParams);
			RelativeLayout.LayoutParams speedDescParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// In landscape the limit text sits above the vehicle speed and the unit below it. Both
			// are centred horizontally with a 15 dp gap.
			speedDescParams.addRule(RelativeLayout.ABOVE,
					mTvVehicleSpeed.getId());
			speedDescParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			speedDescParams.setMargins(0, 0, 0,
					ScreenUtil.dip2px(BNaviModuleManager.getContext(), 15));
			mCruiseSpeedDesc.setLayoutParams(speedDescParams);

			RelativeLayout.LayoutParams speedUnitParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			speedUnitParams.addRule(RelativeLayout.BELOW,
					mTvVehicleSpeed.getId());
			speedUnitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			speedUnitParams.setMargins(0,
					ScreenUtil.dip2px(BNaviModuleManager.getContext(), 15), 0,
					0);
			mCruiseSpeedUnit.setLayoutParams(speedUnitParams);
			
			mCruiseDistance.setVisibility(View.GONE);
			mCruiseDistanceAdjust.setVisibility(View.VISIBLE);

		}
	}

	public void show() {
		if (mCruisePanel != null) {
			mCruisePanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The flag is stored before the null check, so a later onConfigurationChanged uses it even if
	 * the early return below fires.
	 */
	public void onUpdateStyle(boolean isDayStyle) {
		mDayStyle = isDayStyle;
		// If any of these views is missing, nothing is restyled, including the panel background.
		if (mCruiseContentPanel == null || mCruiseBottomPanel == null
				|| mCruiseDistance == null || mCruiseDistanceAdjust == null
				|| mCruiseSpeedDesc == null || mCruiseSpeedUnit == null
				|| mTvVehicleSpeed == null || mTvVehicleDirection == null
				|| mTvSatelliteNum == null || mCruiseLine == null
				|| mCruiseHLine1 == null || mCruiseBLine1 == null
				|| mCruiseBLine2 == null || mCruiseBLine3 == null
				|| mTvEnergySaving == null || mTvMapMode == null
				|| mTvVoiceMode == null || mTvQuitCruise == null
				|| mIvEnergySaving == null || mIvMapMode == null
				|| mIvVoiceMode == null || mCruisePanel == null
				|| mCameraProgress == null) {
			return;
		}
		mCruisePanel.setBackgroundColor(isDayStyle ? 0xfff7f7f7 : 0xff363b40);

		// Only this lookup is wrapped: a failure is logged, and restyling of the remaining views
		// goes on.
		try {
			mCruiseContentPanel.setBackgroundDrawable(isDayStyle ? JarUtils
					.getResources().getDrawable(R.drawable.rg_panel_bg_day)
					: JarUtils.getResources().getDrawable(
							R.drawable.rg_panel_bg_night));
		} catch (Exception e) {
			LogUtil.e("", e.toString());
		}
		mCruiseBottomPanel.setBackgroundDrawable(isDayStyle ? JarUtils
				.getResources().getDrawable(R.drawable.rg_panel_bg_day)
				: JarUtils.getResources().getDrawable(
						R.drawable.rg_panel_bg_night));

		// 到达巡航点距离文字颜色
		mCruiseDistance.setTextColor(isDayStyle ? 0xff000000 : 0xffffffff);
		mCruiseDistanceAdjust.setTextColor(isDayStyle ? 0xff000000
				: 0xffffffff);

		// 巡航点限速文字颜色
		mCruiseSpeedDesc.setTextColor(isDayStyle ? 0xff7d8487 : 0xff88969e);

		// 巡航点时速单位
		mCruiseSpeedUnit.setTextColor(isDayStyle ? 0xff7d8487 : 0xff88969e);

		mTvVehicleSpeed.setTextColor(isDayStyle ? 0xff333333 : 0xffffffff);
		mTvVehicleDirection.setTextColor(isDayStyle ? 0xff7d8487 : 0xff88969e);

		mTvSatelliteNum.setTextColor(isDayStyle ? 0xff7d8487 : 0xff88969e);

		// 巡航线和 分隔线
		mCruiseLine
				.setBackgroundDrawable(isDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.bnav_cruise_line_content)
						: JarUtils
								.getResources()
								.getDrawable(
										R.drawable.bnav_cruise_line_content_night));
		mCruiseHLine1
				.setBackgroundDrawable(isDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.bnav_cruise_line_content)
						: JarUtils
								.getResources()
								.getDrawable(
										R.drawable.bnav_cruise_line_content_night));
		// The three bottom separators use the vertical drawable by day and share the night content
		// drawable.
		mCruiseBLine1
				.setBackgroundDrawable(isDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.bnav_cruise_line_vertical)
						: JarUtils
								.getResources()
								.getDrawable(
										R.drawable.bnav_cruise_line_content_night));
		mCruiseBLine2
				.setBackgroundDrawable(isDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.bnav_cruise_line_vertical)
						: JarUtils
								.getResources()
								.getDrawable(
										R.drawable.bnav_cruise_line_content_night));
		mCruiseBLine3
				.setBackgroundDrawable(isDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.bnav_cruise_line_vertical)
						: JarUtils
								.getResources()
								.getDrawable(
										R.drawable.bnav_cruise_line_content_night));

		// 导航选项文字颜色
		mTvEnergySaving.setTextColor(isDayStyle ? 0xff414a4c : 0xff88969e);
		mTvMapMode.setTextColor(isDayStyle ? 0xff414a4c : 0xff88969e);
		mTvVoiceMode.setTextColor(isDayStyle ? 0xff414a4c : 0xff88969e);
		mTvQuitCruise.setTextColor(isDayStyle ? 0xff414a4c : 0xff88969e);

		// 导航选项图标
		mIvEnergySaving.setImageDrawable(isDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.cruise_energy_day)
				: JarUtils.getResources().getDrawable(
						R.drawable.cruise_energy_night));
		// Icons are swapped as whole drawables rather than tinted, so each button needs both a day
		// and a night resource.
		mIvMapMode.setImageDrawable(isDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.cruise_map_mode_day) : JarUtils
				.getResources().getDrawable(R.drawable.cruise_map_mode_night));
		mIvVoiceMode.setImageDrawable(isDayStyle ? JarUtils.getResources()
				.getDrawable(R.drawable.cruise_voice_mode_day) : JarUtils
				.getResources().getDrawable(R.drawable.cruise_voice_mode_night));

		// 进度条
		mCameraProgress.setBackgroundColor(isDayStyle ? 0xffcccccc : 0xff666666);

	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so a bundle without updatetype skips both
	 * progress branches but still refreshes the adjusted distance.
	 */
	public void updateData(Bundle bundle) {
		int updateType = bundle.getInt("updatetype");
		int speed = bundle.getInt("speed");

		// Type 3 ends a progress run: it resets the bar, hides it, and returns without touching
		// the distance text.
		if (updateType == 3) {
			if (mCameraProgress != null) {
				mCameraProgress.setProgress(0);
				// 滚动条不显示
				mCameraProgress.setVisibility(View.GONE);
			}
		} else {
			// Type 2 moves the bar to the value under the speed key; type 1 only makes the bar
			// visible.
			if (updateType == 2) {
				if (mCameraProgress != null) {
					mCameraProgress.setProgress(speed);
				}
			} else if (updateType == 1) {
				if (mCameraProgress != null) {
					// 滚动条显示
					mCameraProgress.setVisibility(View.VISIBLE);
				}
			}

			// The adjusted distance comes from the static CruiseCacheStatus fields, not from the
			// bundle, and is written only while sShowAddDist is false. The int remaining distance
			// is the format argument of bnav_cruise_adjust_unit_km.
			if (mCruiseDistanceAdjust != null && !CruiseCacheStatus.sShowAddDist) {

				int distance = CruiseCacheStatus.sAssistRemainDist;

				mCruiseDistanceAdjust
						.setText(JarUtils
								.getResources()
								.getString(
										R.string.bnav_cruise_adjust_unit_km,
										distance));
			}
		}
	}

	/**
	 * Formats addDist once and writes it to both distance views, so either orientation shows it.
	 * When isShowAddDist is false, both views keep their previous text.
	 */
	public void updateAddDist(float addDist, boolean isShowAddDist) {
		if (!isShowAddDist) {
			return;
		}
		if (mCruiseDistance == null || mCruiseDistanceAdjust == null) {
			return;
		}

		String distance = JarUtils.getResources().getString(
				R.string.bnav_cruise_unit_km, addDist);
		mCruiseDistance.setText(distance);
		mCruiseDistanceAdjust.setText(distance);
	}

	/**
	 * The count is always shown as raw text. The icon has three levels: below 3 (negatives too)
	 * shows none, 3 to 5 shows low, and 6 or more shows high. For example, 2 gives none, 4 gives
	 * low and 6 gives high.
	 */
	public void updateSatelliteNum(int satelliteNum) {
		if (mTvSatelliteNum != null) {
			mTvSatelliteNum.setText(String.valueOf(satelliteNum));
		}
		if (mIvSatelliteNum != null) {
			if (satelliteNum < 3) {
				mIvSatelliteNum.setImageDrawable(JarUtils.getResources()
						.getDrawable(R.drawable.bnav_nav_sateline_level_none));
			} else if (satelliteNum >= 3 && satelliteNum < 6) {
				mIvSatelliteNum.setImageDrawable(JarUtils.getResources()
						.getDrawable(R.drawable.bnav_nav_sateline_level_low));
			} else if (satelliteNum >= 6) {
				mIvSatelliteNum.setImageDrawable(JarUtils.getResources()
						.getDrawable(R.drawable.bnav_nav_sateline_level_high));
			}
		}
	}

	/**
	 * Updates speed, added distance and heading in one call. The heading text and icon change only
	 * when both direction views were found.
	 */
	@SuppressLint("NewApi")
	public void updateVehicleInfo(float direction, int speed, float addDist,
			boolean isShowAddDist) {
		if (mTvVehicleSpeed != null) {
			// A speed of exactly 0 is shown as "--" rather than "0".
			if (speed == 0) {
				mTvVehicleSpeed.setText("--");
			} else {
				mTvVehicleSpeed.setText(String.valueOf(speed));
			}
		}

		updateAddDist(addDist, isShowAddDist);
		if (mTvVehicleDirection != null && mIvVehicleDirection != null) {
			// Build.VERSION.SDK is the API level as a string. setRotation exists only from API 11,
			// so older devices keep the icon unrotated and still get the text. The icon turns by
			// the negative heading: 90 rotates it 90 degrees counter-clockwise.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				mIvVehicleDirection.setRotation(-direction);
			}
			// Only values above 360 are wrapped, by repeated subtraction: 725 becomes 5. Exactly
			// 360 stays 360 and maps to north below, and negative values are never wrapped.
			while (direction > 360.0f) {
				direction = direction - 360.0f;
			}
			// Any negative heading is labelled north without the sector maths.
			if (direction < 0) {
				mTvVehicleDirection.setText(JarUtils.getResources().getString(
						R.string.bnav_direction_north));
			} else {
				// Scales the heading to 16 sectors of 22.5 degrees. Each label covers two sectors,
				// 45 degrees centred on its direction. For example, 90 gives 4.0, which is east;
				// 200 gives 8.89, which is south; 350 gives 15.56, which is above 15 and so north.
				float tempDire = direction / 360.0f * 16.0f;
				if (tempDire <= 1.0f || tempDire > 15.0f) {
					mTvVehicleDirection.setText(JarUtils.getResources()
							.getString(R.string.bnav_direction_north));
				} else if (tempDire > 1 && tempDire <= 3) {
					mTvVehicleDirection
							.setText(JarUtils.getResources().getString(
									R.string.bnav_direction_north_east));
				} else if (tempDire > 3 && tempDire <= 5) {
					mTvVehicleDirection.setText(JarUtils.getResources()
							.getString(R.string.bnav_direction_east));
				} else if (tempDire > 5 && tempDire <= 7) {
					mTvVehicleDirection
							.setText(JarUtils.getResources().getString(
									R.string.bnav_direction_south_east));
				} else if (tempDire > 7 && tempDire <= 9) {
					mTvVehicleDirection.setText(JarUtils.getResources()
							.getString(R.string.bnav_direction_south));
				} else if (tempDire > 9 && tempDire <= 11) {
					mTvVehicleDirection
							.setText(JarUtils.getResources().getString(
									R.string.bnav_direction_south_west));
				} else if (tempDire > 11 && tempDire <= 13) {
					mTvVehicleDirection.setText(JarUtils.getResources()
							.getString(R.string.bnav_direction_west));
				} else if (tempDire > 13 && tempDire <= 15) {
					mTvVehicleDirection
							.setText(JarUtils.getResources().getString(
									R.string.bnav_direction_north_west));
				}

			}
		}
	}

}

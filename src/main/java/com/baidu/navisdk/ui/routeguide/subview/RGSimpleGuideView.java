/*
 * Binds the turn card and route-info panels found in the given view group, and fills them from
 * simple-guide bundles. updateData applies only the keys a bundle holds. The remaining time is
 * cached and redrawn only when a total distance arrives, so a bundle with time but no distance
 * changes nothing on screen. Visibility as a whole goes through the base class flag; the per-panel
 * show and hide methods change only the panels. The view starts visible because the constructor
 * calls onShow.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.navisdk.util.logic.RoutePlanUtil.UnitLangEnum;
import com.example.pmyihang.R;

/**
 * Simple guide: the turn card (turn icon, distance to the turn, next road) and the route info
 * (remaining distance and time, satellites).
 */
public class RGSimpleGuideView extends RGBaseView {

	private RelativeLayout mTurnInfoPanel;

	private ImageView mTurnIcon;

	private TextView mTurnRemainDist;

	private TextView mTurnRoadName;

	private LinearLayout mRouteInfo;

	private TextView mRouteRemainDist;

	private TextView mRouteRemainTime;

	private TextView mSatelliteNum;

	/** Seconds still to drive ("total_time" of the guide updates) */
	private int mTotalTime = 0;

	public RGSimpleGuideView(Activity activity, ViewGroup viewGroup, ISubViewListener subViewListener) {
		mSubViewListener = subViewListener;
		mTurnInfoPanel = (RelativeLayout) viewGroup.findViewById(R.id.route_guide_turninfo_panel);
		mTurnIcon = (ImageView) viewGroup.findViewById(R.id.rg_turn_icon);
		mTurnRemainDist = (TextView) viewGroup.findViewById(R.id.rg_turn_remain_dist);
		mTurnRoadName = (TextView) viewGroup.findViewById(R.id.rg_turn_road_name);
		mRouteInfo = (LinearLayout) viewGroup.findViewById(R.id.rg_route_info);
		mRouteRemainDist = (TextView) viewGroup.findViewById(R.id.rg_route_remain_dist);
		mRouteRemainTime = (TextView) viewGroup.findViewById(R.id.rg_route_remain_time);
		mSatelliteNum = (TextView) viewGroup.findViewById(R.id.rg_satellite_num);
		// Starts visible, with the base visibility flag set to true.
		onShow();
	}

	@Override
	protected void onShow() {
		mTurnInfoPanel.setVisibility(View.VISIBLE);
		mRouteInfo.setVisibility(View.VISIBLE);
		super.onShow();
	}

	@Override
	protected void onHide() {
		mTurnInfoPanel.setVisibility(View.GONE);
		mRouteInfo.setVisibility(View.GONE);
		super.onHide();
	}

	/**
	 * These per-panel switches leave the base visibility flag untouched, so isVisibility can
	 * disagree with what is on screen.
	 */
	public void showRouteInfo() {
		mRouteInfo.setVisibility(View.VISIBLE);
	}

	public void hideRouteInfo() {
		mRouteInfo.setVisibility(View.GONE);
	}

	public void showTurnInfo() {
		mTurnInfoPanel.setVisibility(View.VISIBLE);
	}

	public void hideTurnInfo() {
		mTurnInfoPanel.setVisibility(View.GONE);
	}

	public void updateSatelliteNum(int satelliteNum) {
		mSatelliteNum.setText(JarUtils.getResources().getString(R.string.rg_satellite_num, satelliteNum));
	}

	/**
	 * Shows the values present in the bundle (keys of RGSimpleGuideModel); absent keys leave the
	 * shown value as it is.
	 */
	@Override
	public void updateData(Bundle bundle) {
		if (bundle.containsKey(RGSimpleGuideModel.KEY_RES_ID)) {
			// The value is a drawable resource id, resolved through JarUtils resources.
			mTurnIcon.setImageDrawable(JarUtils.getResources().getDrawable(
					bundle.getInt(RGSimpleGuideModel.KEY_RES_ID)));
		}
		if (bundle.containsKey(RGSimpleGuideModel.KEY_REMAIN_DIST)) {
			mTurnRemainDist.setText(formatDistance(bundle.getInt(RGSimpleGuideModel.KEY_REMAIN_DIST)));
		}
		if (bundle.containsKey(RGSimpleGuideModel.KEY_ROAD_NAME)) {
			mTurnRoadName.setText(bundle.getString(RGSimpleGuideModel.KEY_ROAD_NAME));
		}
		// Read before the distance check so that a time sent in the same bundle is the one
		// displayed below.
		if (bundle.containsKey("total_time")) {
			mTotalTime = bundle.getInt("total_time");
		}
		if (bundle.containsKey(RGSimpleGuideModel.KEY_TOTAL_DIST)) {
			int totalDist = bundle.getInt(RGSimpleGuideModel.KEY_TOTAL_DIST);
			mRouteRemainDist.setText(JarUtils.getResources().getString(R.string.rg_route_remain,
					formatDistance(totalDist)));
			// Uses the cached time, which may come from an earlier bundle if this one had none.
			mRouteRemainTime.setText(formatTime(mTotalTime));
		}
	}

	public void updateSimpleGuide(Bundle bundle) {
		updateData(bundle);
	}

	/**
	 * Remaining time of the route, e.g. 4500 s gives "1小时15分钟".
	 */
	private String formatTime(int seconds) {
		// Rounds up to whole minutes, e.g. 59 s gives 1 min, 0 s gives 0 min, and 3600 s gives 1 h
		// 0 min.
		int minutes = (seconds + 59) / 60;
		if (minutes >= 60) {
			return JarUtils.getResources().getString(R.string.rg_route_time_hour_min, minutes / 60,
					minutes % 60);
		}
		return JarUtils.getResources().getString(R.string.rg_route_time_min, minutes);
	}

	private String formatDistance(int metres) {
		StringBuffer sb = new StringBuffer();
		// Formatted with Chinese units by RoutePlanUtil.
		RoutePlanUtil.formatDistance(metres, UnitLangEnum.ZH, sb);
		return sb.toString();
	}

	/**
	 * Lays the turn card out again for the current screen size.
	 */
	public void updateLayoutParams() {
		mTurnInfoPanel.requestLayout();
		mRouteInfo.requestLayout();
	}

	/**
	 * Brings the turn card back after the enlarged junction map covered it.
	 */
	public void resetTurnInfoLayout() {
		// The card is only made visible again when the whole view counts as visible, so a hidden
		// guide stays hidden; it is raised in either case.
		if (isVisibility()) {
			mTurnInfoPanel.setVisibility(View.VISIBLE);
		}
		mTurnInfoPanel.bringToFront();
	}

	public View getTurnInfoCardView() {
		return mTurnInfoPanel;
	}

	public void onUpdateStyle(boolean isDay) {
		int bg = isDay ? R.drawable.rg_panel_bg_day : R.drawable.rg_panel_bg_night;
		mTurnInfoPanel.setBackgroundDrawable(JarUtils.getResources().getDrawable(bg));
		mRouteInfo.setBackgroundDrawable(JarUtils.getResources().getDrawable(bg));
		// Night colours are lighter; the road name gets its own dimmer colour in both styles.
		int textColor = isDay ? 0xff333333 : 0xffb2bdc1;
		mTurnRemainDist.setTextColor(textColor);
		mTurnRoadName.setTextColor(isDay ? 0xff3f484b : 0xff7d8487);
		mRouteRemainDist.setTextColor(textColor);
		mRouteRemainTime.setTextColor(textColor);
	}

	@Override
	public void destory() {
	}
}

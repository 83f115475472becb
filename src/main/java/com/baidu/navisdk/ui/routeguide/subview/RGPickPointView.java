/*
 * Lets the user pick a via point or end point by tapping the map during route guidance. While the
 * view is shown, its map observer turns each tap into a GeoPoint and places a bubble there. The
 * bubble's label depends on RGCacheStatus.sPickPointType. The confirm button hands the bubble's
 * point to RGEngineControl: type 2 sets the end point and type 1 adds a via point. The back button
 * drives the route guide state machine and restores the route description window. onShow and
 * onHide switch the map layer mode and add or remove the observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.RGBubbleView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.pmyihang.R;

/**
 * 
 * 取途经点和终点的Pick Point视图
 * 
 */
public class RGPickPointView extends RGBaseView implements View.OnClickListener {
	private static final String TAG = "RouteGuide";

	private Activity mActivity;
	private View mPickPointView; // 切换到取点模式后，在地图中间显示的的字样
	private ViewGroup mViewGroup;
	private RelativeLayout mTitleLayout;
	private TextView mTitleTextView;
	private ImageButton mBackButton;
	private ImageButton mConfirmButton;

	/**
	 * Marks the tapped point; the GeoPoint it stores is the one confirmPickPoint submits, and its
	 * shown state gates that submission.
	 */
	private RGBubbleView mBubbleView;
	/**
	 * Becomes true on the first map tap; until then the confirm button does nothing.
	 */
	private boolean mHasPickPoint = false;

	public RGPickPointView(Activity activity, ViewGroup vGroup,
			ISubViewListener observer) {
		mActivity = activity;
		mSubViewListener = observer;
		mViewGroup = vGroup;

		// Inflated without a parent and added straight to the container, which is why destory
		// removes it from mViewGroup.
		mPickPointView = JarUtils.inflate(activity, R.layout.rg_pick_point,
				null);
		mViewGroup.addView(mPickPointView);

		// 初始化mapBubble
		mBubbleView = new RGBubbleView(activity);
		// The bubble's own buttons are turned off; a pick is confirmed only through the title
		// bar's confirm button.
		mBubbleView.setBtnShow(false);
		mBubbleView.setMapController(BNMapController.getInstance()
				.getMapController());
		mViewGroup.addView(mBubbleView.getView());

		// Title widgets are looked up in the whole container rather than in mPickPointView, so
		// they must be present in mViewGroup's hierarchy after the pick layout is added.
		mTitleLayout = (RelativeLayout) mViewGroup
				.findViewById(R.id.title_layout);
		mTitleTextView = (TextView) mViewGroup.findViewById(R.id.title);
		mBackButton = (ImageButton) mViewGroup.findViewById(R.id.title_btn);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		mConfirmButton = (ImageButton) mViewGroup.findViewById(R.id.btn_right);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlePicpointConfirm();
			}
		});
	}

	@Override
	protected void onHide() {
		super.onHide();
		if (mPickPointView != null) {
			mPickPointView.setVisibility(View.INVISIBLE);
		}
		// Without this removal, map taps would keep moving the bubble while the view is hidden.
		BNMapController.getInstance().deleteObserver(mBNMapObserver);
		// 切换地图图层模式
		NMapControlProxy.getInstance().setLayerMode(3);
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Map taps reach this view only while it is shown; onHide or destory removes the observer.
		BNMapController.getInstance().addObserver(mBNMapObserver);
		if (mPickPointView != null) {
			mPickPointView.setVisibility(View.VISIBLE);
		}
		// 切换为取点时的地图图层模式
		NMapControlProxy.getInstance().setLayerMode(4);
	}
	
	@Override
	public void destory() {
		// The null guard makes a second call skip the view removal, while the observer removal
		// below runs every time.
		if (mViewGroup != null && mPickPointView != null) {
			mViewGroup.removeView(mPickPointView);
			mPickPointView = null;
		}
		BNMapController.getInstance().deleteObserver(mBNMapObserver);
	}

	/**
	 * 切换标题栏的日夜样式
	 * 
	 * @param isDay
	 */
	public void onUpdateStyle(boolean isDay) {
		// If any title widget was not found, no restyling happens at all.
		if (mBackButton != null && mConfirmButton != null && mTitleLayout != null
				&& mTitleTextView != null) {
			mTitleTextView
					.setTextColor(isDay ? -13421773 : -5063231);
			mBackButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					isDay ? R.drawable.rg_panel_bg_day
							: R.drawable.rg_panel_bg_night));
			mBackButton
					.setImageDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.rg_pick_back_day
							: R.drawable.rg_pick_back_night));
			mConfirmButton
					.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.rg_panel_bg_day
							: R.drawable.rg_panel_bg_night));
			mTitleLayout
					.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.rg_panel_bg_day
							: R.drawable.rg_panel_bg_night));
		}
	}

	/**
	 * 地图事件接口类
	 */
	private BNMapObserver mBNMapObserver = new BNMapObserver() {

		@Override
		public boolean onTap(MotionEvent event) {
			handleSingleClick(event);
			return false;
		}

		@Override
		public boolean onDoubleClick(int x, int y) {
			return false;
		}

		@Override
		public boolean onLongPress(int x, int y) {
			return false;
		}

		@Override
		public boolean onLoadMapStyleFinish() {
			return false;
		}

		@Override
		public void onMapStatusChange(Bundle bundle) {

		}

		@Override
		public void onNaviLayerStatusChange(Bundle bundle) {

		}

		@Override
		public void onMapLoadError(int error) {

		}

	};

	@Override
	public void onClick(View v) {

	}

	public void back() {
		// Sends the back-button event to the state machine before the first guidance info and the
		// route description window are restored.
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		RGViewController.getInstance().initFirstRGInfo();
		RGViewController.getInstance().showRouteDescWindow();

		// Hiding the bubble also makes any later confirm return early, because confirmPickPoint
		// requires a shown bubble.
		if (mBubbleView != null && mBubbleView.isShow()) {
			mBubbleView.hide();
		}
	}

	/**
	 * 处理地图点击事件
	 * 
	 * @param event
	 */
	final void handleSingleClick(MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");

		// The tap's pixel position is truncated to ints before it is converted to map coordinates.
		GeoPoint geoPoint = BNMapController.getInstance().getGeoPosByScreenPos(
				(int) event.getX(), (int) event.getY());

		// 得到设置终点的model
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel");
		// Sets the source code of the route plan's point-select node to 4 on every tap, before the
		// bubble is labeled.
		model.getPointSelectNode().setFrom(4);

		// Types 2 and 1 each get their own string resource, and any other type falls back to a
		// third one.
		String name = "";
		// 如果用户选择的是"作为终点"
		if (RGCacheStatus.sPickPointType == 2) {
			name = JarUtils.getResources().getString(2131230791);
		}
		// 如果用户选择的是"添加途经点"
		else if (RGCacheStatus.sPickPointType == 1) {
			name = JarUtils.getResources().getString(2131230790);
		} else {
			name = JarUtils.getResources()
					.getString(2131230789);
		}

		if (mBubbleView != null) {
			// Each tap moves the bubble to the new point, so only the last tap before confirm is
			// submitted.
			mBubbleView.showBubble(geoPoint, name, null, 0, true, null);
		}
		mHasPickPoint = true;
	}

	/**
	 * 处理确认按钮事件
	 */
	final void handlePicpointConfirm() {
		// A confirm press before any map tap is ignored.
		if (mHasPickPoint) {
			confirmPickPoint();
		}
	}

	final void confirmPickPoint() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (mBubbleView == null || !mBubbleView.isShow()) {
			return;
		}

		// The bubble is hidden before its point is read, so a second confirm press returns early
		// at the check above and does not submit the point twice.
		mBubbleView.hide();

		GeoPoint geo = mBubbleView.getGeoPt();
		// For example, when sPickPointType is 2 the point goes to setEndPtToCalcRoute, and when it
		// is 1 it goes to addViaPtToCalcRoute. Any other value submits nothing, although the
		// bubble is still hidden.
		switch (RGCacheStatus.sPickPointType) {
		case 2: // 终点
			RGEngineControl.getInstance().setEndPtToCalcRoute(geo);
			LogUtil.e("RouteGuide", "PICK_END_POINT ");
			break;
		case 1: // 途经点
			RGEngineControl.getInstance().addViaPtToCalcRoute(geo);
			LogUtil.e("RouteGuide", "PICK_VIA_POINT");
			break;
		default:
			break;
		}
	}

	@Override
	public void updateData(Bundle bundle) {
		
	}

}

/*
 * Builds the turn-by-turn menu and drives it inside a PopupWindow anchored to the bottom of a
 * parent ViewGroup. It has two layouts: a portrait panel with a voice-mode RadioGroup, three
 * SwitchButtons and four action tiles, and a landscape horizontal strip of RGHorizontalMenuItem
 * views generated from a list of RGHorizontalMenuNode. The constructor builds the layout for the
 * cached orientation. onShow copies the stored preferences (NAVI_VOICE_MODE, NAVI_ITS_ON_OFF,
 * NAVI_OVERSPEED_SPEAK, NAVI_STRAIGHT_SPEAK) into the widgets and then pops the window up; onHide
 * detaches the switch listeners and dismisses it. A toggle writes its preference, pushes the
 * setting to BNRouteGuider or BNMapController, logs a statistics event and shows a toast, while an
 * action tile dismisses the popup and hands off to RouteGuideFSM or RGEngineControl.
 * BNavConfig.pRGMenuType decides the labels and behaviour of the first two entries.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.model.RGHorizontalMenuNode;
import com.baidu.navisdk.ui.routeguide.subview.ISubViewListener;
import com.baidu.navisdk.ui.routeguide.subview.RGBaseView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.SwitchButton;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * <p>
 * Description:导航菜单View<br>
 */
public class RGMenu extends RGBaseView implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Log tag passed to LogUtil by onHide and onShow.
	 */
	private static final String TAG = "RouteGuide";// 本类Tag
	/**
	 * String resource ids for the eight menu labels, in the same order as the INDEX_* constants,
	 * so sMenuNameIds1[INDEX_ITS] is the label of the ITS entry.
	 */
	private static final int[] sMenuNameIds1 = { 2131230775, 2131230776,
		2131230779, 2131230780, 2131230769,
		2131230770, 2131230771, 2131230772 };

	/**
	 * Same as sMenuNameIds1 from position 2 onward; only positions 0 and 1 differ. They replace
	 * the first two labels when pRGMenuType is 1 and are read through INDEX_SET_END and
	 * INDEX_SET_VIA.
	 */
	private static final int[] sMenuNameIds2 = { 2131230777, 2131230778,
		2131230779, 2131230780, 2131230769,
		2131230770, 2131230771, 2131230772 };

	/**
	 * Drawable ids given to each RGHorizontalMenuNode, in INDEX_* order; setupLandView and
	 * onUpdateStyle then overwrite each item's image with a day or night drawable picked by label.
	 */
	private static final int[] sIconIds = {
		2130837800,
			2130837802,
			2130837777,
			2130837811, 2130837885,
			2130837780,
			2130837822,
			2130837824, };

	/**
	 * 状态切换按钮状态显示索引, 对应sButtonState中的字段名
	 */
	private static final int BTN_STATE_INDEX_VOICE_MODE_SAFE = 0;
	private static final int BTN_STATE_INDEX_VOICE_MODE_SIMPLE = 1;
	private static final int BTN_STATE_INDEX_VOICE_MODE_SILENCE = 2;
	/**
	 * Positions 3 and 4 of sButtonState hold the generic on/off status labels that the ITS,
	 * speeding and straight entries share.
	 */
	private static final int BTN_STATE_INDEX_STATUS_ON = 3;
	private static final int BTN_STATE_INDEX_STATUS_OFF = 4;
	/**
	 * Status label string ids. Positions 0, 1 and 2 match the stored NAVI_VOICE_MODE values 0, 1
	 * and 2, so a mode can be shown as sButtonState[mode]; positions 3 and 4 are on and off.
	 */
	private static final int[] sButtonState = {
			2131230766,
			2131230767,
			2131230768,
			2131230773, 2131230774 };

	// 菜单项索引
	private static final int INDEX_ROUTE_DETAILS = 0;
	private static final int INDEX_ROUTE_PLAN = 1;
	private static final int INDEX_GET_RETURN = 2;
	private static final int INDEX_SEARCH_SPACE = 3;
	/**
	 * INDEX_VOICE_MODE through INDEX_STRAIGHT also serve as child positions inside mContent.
	 * onShow and performClickVoiceModeInLand read mContent.getChildAt(INDEX_ITS) and similar,
	 * which relies on setupLandView adding the nodes in exactly this order.
	 */
	private static final int INDEX_VOICE_MODE = 4;
	private static final int INDEX_ITS = 5;
	private static final int INDEX_SPEEDING = 6;
	private static final int INDEX_STRAIGHT = 7;
	/**
	 * These equal 0 and 1, the same as INDEX_ROUTE_DETAILS and INDEX_ROUTE_PLAN, so they address
	 * the same first two slots of mMenuNodes and mContent whichever label set is active.
	 */
	private static final int INDEX_SET_END = 0;
	private static final int INDEX_SET_VIA = 1;

	/**
	 * Container in the landscape layout that holds one RGHorizontalMenuItem per node; it stays
	 * null until setupLandView has run.
	 */
	private LinearLayout mContent;

	// Context
	Context mContext;

	// 监听对象
	private MenuListener mMenuListener;

	// UI
	// 组件之间的分割线
	private View mHLine1;
	private View mHLine2;
	private View mHLine3;
	private View mHLine4;
	private View mHLine5;

	/**
	 * Vertical dividers of the portrait panel; onUpdateStyle recolours them together with the
	 * horizontal lines above.
	 */
	private View mVLine1;
	private View mVLine2;
	private View mVLine3;

	/**
	 * Root of the portrait panel; onUpdateStyle swaps its background between day and night
	 * drawables.
	 */
	private RelativeLayout mMenuLayout;

	private TextView mTvVoiceMode;

	/**
	 * Voice-mode selector; this class listens for its check changes and maps the checked id to
	 * mode 0, 1 or 2.
	 */
	private RadioGroup mVoiceMode;

	private RadioButton mVoiceModeSafe;

	private RadioButton mVoiceModeSimple;

	private RadioButton mVoiceModeSilence;

	private TextView mTvIts;

	/**
	 * ITS toggle. hideMenu detaches its listener and showMenu reattaches it, and the speeding and
	 * straight switches get the same treatment.
	 */
	private SwitchButton mItsSwitch;

	private TextView mTvSpeeding;

	private SwitchButton mSpeedingVoiceSwitch;

	private LinearLayout mLlRouteDetail;

	private TextView mTvRouteDetail;

	private ImageView mIvRouteDetail;

	private LinearLayout mLlRoutePlan;

	private TextView mTvRoutePlan;

	private ImageView mIvRoutePlan;

	private LinearLayout mLlGetReturn;

	private TextView mTvGetReturn;

	private ImageView mIvGetReturn;

	private LinearLayout mLlSpaceSearch;

	private TextView mTvSpaceSearch;

	private ImageView mIvSpaceSearch;

	private TextView mTvStraight;

	private SwitchButton mStraightVoiceSwitch;

	// 菜单弹出时所依附的父视图
	private ViewGroup mViewGroup;

	/**
	 * Content view used when the live configuration is portrait.
	 */
	private View mMenuView;

	/**
	 * Content view used when the live configuration is landscape.
	 */
	private View mHorizontalMenuView;

	/**
	 * Node list for the landscape strip. Its order defines the child order of mContent, and the
	 * landscape click listener matches labels against its fixed slots.
	 */
	ArrayList<RGHorizontalMenuNode> mMenuNodes;

	/**
	 * 是否进行语音状态切换
	 */
	boolean mNeedLinked = false;

	// 风格
	private boolean mDayStyle = true;

	/**
	 * Popup that hosts whichever content view showMenu selects; it is created once in the
	 * constructor and reused across orientation changes.
	 */
	PopupWindow mPopupWindow = null;

	/**
	 * <p>
	 * Description:<br>
	 * 菜单成员变量注入
	 * 
	 * @param context
	 * @param viewGroup
	 * @param listener
	 */
	public RGMenu(Context context, ViewGroup viewGroup, ISubViewListener listener) {
		mContext = context;
		mSubViewListener = listener;
		mViewGroup = viewGroup;
		// The popup is created and configured before any layout is built, because setupMenuView
		// and showMenu only ever set its content view.
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// It is not focusable, so touches still reach the map underneath, and touches outside it
		// dismiss it; the null background leaves the look to the inflated layout.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWindowLayoutMode(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.rg_menu_anim);
		// A dismissal that the popup makes on its own, such as an outside touch, is sent back
		// through RGBaseView.hide(), so the menu goes through the same path as an explicit hide.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				RGMenu.this.hide();
			}
		});
		// Builds the portrait or landscape views for RGCacheStatus.sOrientation and applies the
		// initial day style.
		setupMenuView();
	}

	/**
	 * Detaches the three switch listeners before dismissing. onShow can then call setChecked while
	 * syncing from preferences, before showMenu reattaches the listeners, without writing
	 * preferences, notifying the engine or showing toasts.
	 */
	private void hideMenu() {
		if (mPopupWindow != null) {
			if (mItsSwitch != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
				mItsSwitch.setOnCheckedChangeListener(null);
				mSpeedingVoiceSwitch.setOnCheckedChangeListener(null);
				mStraightVoiceSwitch.setOnCheckedChangeListener(null);
			}
			mPopupWindow.dismiss();
			mPopupWindow.setFocusable(false);
		}
	}

	/**
	 * <p>
	 * Description:<br>
	 * 横屏界面初始化
	 * 
	 */
	private void setupLandView() {
		// The cast requires mContext to be an Activity; the same applies to setupPortView.
		mHorizontalMenuView = JarUtils.inflate((Activity) mContext, R.layout.rg_menu_land, null);
		HorizontalScrollView mScroller = (HorizontalScrollView) mHorizontalMenuView.findViewById(R.id.horizontalScrollView1);
		// Every touch on the strip cancels and restarts the auto-hide timer, so the menu stays
		// open while the user scrolls. Returning false leaves the touch to the
		// HorizontalScrollView so scrolling still works.
		mScroller.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RGViewController.getInstance().cancleHideMenu();
				RGViewController.getInstance().autoHideMenu();
				return false;
			}
		});
		mContent = (LinearLayout) mHorizontalMenuView.findViewById(R.id.item_content);
		// The list is rebuilt from scratch on each call so that an orientation change does not
		// keep stale nodes.
		mMenuNodes = new ArrayList<RGHorizontalMenuNode>();
		mMenuNodes.clear();
		// Type 1 labels the first two slots with the end-point and via-point strings from
		// sMenuNameIds2; type 0 uses the route-detail and route-plan strings. Both reuse the same
		// two icons.
		if (1 == BNavConfig.pRGMenuType) {
			mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources()
					.getString(sMenuNameIds2[INDEX_SET_END]), sIconIds[INDEX_ROUTE_DETAILS], false, ""));
			mMenuNodes
					.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
							sMenuNameIds2[INDEX_SET_VIA]), sIconIds[INDEX_ROUTE_PLAN], false, ""));
		} else if(BNavConfig.pRGMenuType == 0){
			mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources()
					.getString(sMenuNameIds1[INDEX_ROUTE_DETAILS]), sIconIds[INDEX_ROUTE_DETAILS], false, ""));
			mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources()
					.getString(sMenuNameIds1[INDEX_ROUTE_PLAN]), sIconIds[INDEX_ROUTE_PLAN], false, ""));
		}
		// The remaining six nodes are added for every menu type. With type 0 or 1 the list then
		// has eight entries, so voice mode sits at 4, ITS at 5, speeding at 6 and straight at 7,
		// matching the INDEX_* constants.
		mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
				sMenuNameIds1[INDEX_GET_RETURN]), sIconIds[INDEX_GET_RETURN], false, ""));
		mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
				sMenuNameIds1[INDEX_SEARCH_SPACE]), sIconIds[INDEX_SEARCH_SPACE], false, ""));
		// Entries built with true show a status badge; the initial text here is only a placeholder
		// that onShow replaces from the stored preferences.
		mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
				sMenuNameIds1[INDEX_VOICE_MODE]), sIconIds[INDEX_VOICE_MODE], true,
				JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SAFE])));

		mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
				sMenuNameIds1[INDEX_ITS]), sIconIds[INDEX_ITS], true,
				JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF])));
		mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
				sMenuNameIds1[INDEX_SPEEDING]), sIconIds[INDEX_SPEEDING], true,
				JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON])));
		mMenuNodes.add(new RGHorizontalMenuNode(JarUtils.getResources().getString(
				sMenuNameIds1[INDEX_STRAIGHT]), sIconIds[INDEX_STRAIGHT], true,
				JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON])));

		// Creates one item per node and appends it to mContent, so child i always belongs to node
		// i. Every item shares mHorizotalItemClickedListener, which tells the items apart by their
		// label.
		for (int i = 0, n = mMenuNodes.size(); i < n; i++) {

			RGHorizontalMenuItem item = new RGHorizontalMenuItem(mContext, null);
			item.init(mMenuNodes.get(i).mMenuName,
					mMenuNodes.get(i).mButtonName, mMenuNodes.get(i).mResId,
					mMenuNodes.get(i).mIsTopShow);
			item.setItemClickedListener(mHorizotalItemClickedListener);
			item.onUpdateStyle(mDayStyle);
			mContent.addView(item);
			// Picks the icon by comparing the node's label with each resource string in turn; the
			// first match wins, and the day or night drawable is chosen from mDayStyle.
			if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_ROUTE_DETAILS]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837800))
						: JarUtils.getResources().getDrawable(
								(2130837801)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_ROUTE_PLAN]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837802))
						: JarUtils.getResources().getDrawable(
								(2130837803)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds2[INDEX_SET_END]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837800))
						: JarUtils.getResources().getDrawable(
								(2130837801)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds2[INDEX_SET_VIA]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837802))
						: JarUtils.getResources().getDrawable(
								(2130837803)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_GET_RETURN]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837777))
						: JarUtils.getResources().getDrawable(
								(2130837778)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_SEARCH_SPACE]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837811))
						: JarUtils.getResources().getDrawable(
								(2130837812)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_VOICE_MODE]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837885))
						: JarUtils.getResources().getDrawable(
								(2130837886)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_ITS]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837780))
						: JarUtils.getResources().getDrawable(
								(2130837781)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_SPEEDING]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837822))
						: JarUtils.getResources().getDrawable(
								(2130837823)));
			} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_STRAIGHT]))){
				item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
						(2130837824))
						: JarUtils.getResources().getDrawable(
								(2130837825)));
			}
		}
	}

	/**
	 * <p>
	 * Description: 视图初始化<br>
	 * 
	 */
	private void setupMenuView() {
		// The choice follows the cached RGCacheStatus.sOrientation, not the live configuration
		// that showMenu checks. Only the matching view set is rebuilt; the other keeps whatever an
		// earlier call built.
		if (RGCacheStatus.sOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setupPortView();
		} else {
			setupLandView();
		}
		// Style is applied after building so the new views match the current day or night setting.
		onUpdateStyle(mDayStyle);
	}

	private void setupPortView() {
		// Inflates the portrait panel; the cast again requires an Activity context.
		mMenuView = JarUtils.inflate((Activity) mContext,
				R.layout.rg_menu_port, null);

		mMenuLayout = (RelativeLayout) mMenuView.findViewById(R.id.main_layout);
		mTvVoiceMode = (TextView) mMenuLayout.findViewById(R.id.voice_mode_tv);
		mVoiceMode = (RadioGroup) mMenuView.findViewById(R.id.voice_mode_btn);
		// Programmatic check() calls in onShow arrive here as group check changes, which call
		// updateVoiceMode while mNeedLinked is false.
		mVoiceMode.setOnCheckedChangeListener(this);
		mVoiceModeSafe = (RadioButton) mVoiceMode
				.findViewById(R.id.voice_mode_safe_btn);
		// A user tap sets mNeedLinked first, so updateVoiceMode also resets the speeding and
		// straight switches. CompoundButton.performClick toggles the button, and so fires the
		// group listener, before it runs this click listener, so a tap reaches updateVoiceMode
		// twice and only this second call does the linking.
		mVoiceModeSafe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("TestClickCheck", "mVoiceModeSafe click");
				mNeedLinked = true;
				updateVoiceMode(0);
			}
		});
		mVoiceModeSimple = (RadioButton) mVoiceMode
				.findViewById(R.id.voice_mode_simple_btn);
		// Same linking as the safe button, for mode 1, which leaves both switches off but enabled.
		mVoiceModeSimple.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("TestClickCheck", "mVoiceModeSimple click");
				mNeedLinked = true;
				updateVoiceMode(1);
			}
		});
		mVoiceModeSilence = (RadioButton) mVoiceMode
				.findViewById(R.id.voice_mode_silence_btn);
		// Same linking for mode 2, which turns both switches off and disables them.
		mVoiceModeSilence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("TestClickCheck", "mVoiceModeSilence click");
				mNeedLinked = true;
				updateVoiceMode(2);
			}
		});

		mTvIts = (TextView) mMenuView.findViewById(R.id.its_tv);
		mItsSwitch = (SwitchButton) mMenuView.findViewById(R.id.its_sb);
		mTvSpeeding = (TextView) mMenuView.findViewById(R.id.speeding_voice_tv);
		mSpeedingVoiceSwitch = (SwitchButton) mMenuView
				.findViewById(R.id.speeding_voice_sb);
		mTvStraight = (TextView) mMenuView.findViewById(R.id.straight_voice_tv);
		mStraightVoiceSwitch = (SwitchButton) mMenuView
				.findViewById(R.id.straight_voice_sb);
		// The SwitchButtons get the current style before their listeners are attached.
		mStraightVoiceSwitch.setDayStyle(mDayStyle);
		mItsSwitch.setDayStyle(mDayStyle);
		// ITS starts unchecked; onShow later sets the stored value.
		mItsSwitch.setChecked(false);
		mItsSwitch.setOnCheckedChangeListener(this);
		mSpeedingVoiceSwitch.setDayStyle(mDayStyle);
		mSpeedingVoiceSwitch.setOnCheckedChangeListener(this);
		// All three switches share onCheckedChanged(CompoundButton, boolean), which tells them
		// apart by view id.
		mStraightVoiceSwitch.setOnCheckedChangeListener(this);
		mLlRouteDetail = (LinearLayout) mMenuView
				.findViewById(R.id.route_detail_ll);
		mLlRoutePlan = (LinearLayout) mMenuView.findViewById(R.id.route_plan_ll);
		mLlGetReturn = (LinearLayout) mMenuView
				.findViewById(R.id.get_return_ll);
		mLlSpaceSearch = (LinearLayout) mMenuView
				.findViewById(R.id.space_search_ll);
		mTvRouteDetail = (TextView) mMenuView
				.findViewById(R.id.route_detail_tv);
		mTvRoutePlan = (TextView) mMenuView.findViewById(R.id.route_plan_tv);
		mTvGetReturn = (TextView) mMenuView.findViewById(R.id.get_return_tv);
		mTvSpaceSearch = (TextView) mMenuView
				.findViewById(R.id.space_search_tv);
		
		mIvRouteDetail = (ImageView)mMenuView.findViewById(R.id.route_detail_iv);
		mIvRoutePlan = (ImageView)mMenuView.findViewById(R.id.route_plan_iv);
		mIvGetReturn = (ImageView)mMenuView.findViewById(R.id.get_return_iv);
		mIvSpaceSearch = (ImageView)mMenuView.findViewById(R.id.space_search_iv);
		
		// With menu type 1 the first two tiles take the sMenuNameIds2 labels. Positions 0 and 1
		// here equal INDEX_SET_END and INDEX_SET_VIA.
		if (1 == BNavConfig.pRGMenuType) {
			mTvRouteDetail.setText(JarUtils.getResources().getString(sMenuNameIds2[0]));
			mTvRoutePlan.setText(JarUtils.getResources().getString(sMenuNameIds2[1]));
		}
		// The four tiles are handled in onClick, which sorts them by view id.
		mLlRouteDetail.setOnClickListener(this);
		mLlRoutePlan.setOnClickListener(this);
		mLlGetReturn.setOnClickListener(this);
		mLlSpaceSearch.setOnClickListener(this);

		mHLine1 = mMenuView.findViewById(R.id.h_line1);
		mHLine2 = mMenuView.findViewById(R.id.h_line2);
		mHLine3 = mMenuView.findViewById(R.id.h_line3);
		mHLine4 = mMenuView.findViewById(R.id.h_line4);
		mHLine5 = mMenuView.findViewById(R.id.h_line5);
		mVLine1 = mMenuView.findViewById(R.id.v_line1);
		mVLine2 = mMenuView.findViewById(R.id.v_line2);
		mVLine3 = mMenuView.findViewById(R.id.v_line3);
	}

	/**
	 * <p>
	 * Description: 显示<br>
	 * 
	 */
	private void showMenu() {
		if (mPopupWindow != null) {
			// Here the live configuration picks the content, which can differ from the cached
			// orientation used to build the views.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mPopupWindow.setContentView(mHorizontalMenuView);
			} else {
				mPopupWindow.setContentView(mMenuView);
				// Reattaches the listeners removed by hideMenu. Because onShow calls this after
				// syncing the switches, the sync does not trigger their side effects.
				if (mItsSwitch != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
					mItsSwitch.setOnCheckedChangeListener(this);
					mSpeedingVoiceSwitch.setOnCheckedChangeListener(this);
					mStraightVoiceSwitch.setOnCheckedChangeListener(this);
				}
			}
			mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// Anchored to mViewGroup at the bottom-right corner and raised by 60dp, which dip2px
			// converts to pixels for the screen density; there is no horizontal offset.
			mPopupWindow.showAtLocation(mViewGroup, Gravity.BOTTOM
					| Gravity.RIGHT, 0, ScreenUtil.dip2px(mContext, 60));
		}
	}



	@Override
	public void destory() {
	}

	/**
	 * <p>
	 * Description:<br>
	 * 菜单控制面板
	 * 
	 */
	public static interface MenuListener {
		/**
		 * 菜单点击回调
		 * 
		 * 
		 * @param viewId
		 */
		public void onMenuSelected(RGMenu container, int viewId);
	}

	/**
	 * Handles the three portrait switches and does nothing when the live configuration is not
	 * portrait. Each branch first compares the requested state with the stored preference and acts
	 * only if they differ, so a setChecked call that matches the preference has no side effects.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (button.getId() == R.id.speeding_voice_sb) {
				if (isChecked) {
					// Speaking defaults to on when the key has never been written, so the first
					// uncheck of a fresh install takes the else branch and turns it off.
					if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", true);
						BNStatisticsManager.onEvent(mContext, "10156", "10156");
						BNStatisticsManager.onEvent(mContext, "10155", "10155");
						BNRouteGuider.getInstance().SetOverspeedSpeak(true);
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230748));
					}
				} else {
					if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
						BNStatisticsManager.onEvent(mContext, "10157", "10157");
						BNStatisticsManager.onEvent(mContext, "10155", "10155");
						BNRouteGuider.getInstance().SetOverspeedSpeak(false);
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230749));
					}
				}
			} else if (button.getId() == R.id.straight_voice_sb) {
				if (isChecked) {
					// Same pattern for straight-road speech: the preference, two statistics
					// events, the engine flag and a toast, each done only on a real change.
					if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", true);
						BNStatisticsManager.onEvent(mContext, "10159", "10159");
						BNStatisticsManager.onEvent(mContext, "10158", "10158");
						BNRouteGuider.getInstance().SetStraightSpeak(true);
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230750));
					}
				} else {
					if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
						BNStatisticsManager.onEvent(mContext, "10160", "10160");
						BNStatisticsManager.onEvent(mContext, "10158", "10158");
						BNRouteGuider.getInstance().SetStraightSpeak(false);
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230751));
					}
				}
			} else if (button.getId() == R.id.its_sb) {
				if (isChecked) {
					// ITS defaults to off. Turning it on takes a network check only while
					// NAVI_REAL_HISTORY_ITS is true, which is also its default.
					if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
						if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_REAL_HISTORY_ITS", true)) {
							if (NetworkUtils.isNetworkAvailable(mContext)) {
								BNMapController.getInstance().showTrafficMap(true);
								PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
								BNStatisticsManager.onEvent(mContext, "10153", "10153");
								BNStatisticsManager.onEvent(mContext, "10152", "10152");
								TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
										.getString(2131230744));
							} else {
								// Without a network the switch is flipped back, which re-enters
								// this method with false. NAVI_ITS_ON_OFF is still false at that
								// point, so the nested call does nothing and only the failure
								// toast appears.
								mItsSwitch.setChecked(false);
								TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
										.getString(2131230743));
							}
						} else {
							// With NAVI_REAL_HISTORY_ITS false, the traffic layer turns on without
							// a network check and shows a different toast.
							BNMapController.getInstance().showTrafficMap(true);
							PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
							BNStatisticsManager.onEvent(mContext, "10153", "10153");
							BNStatisticsManager.onEvent(mContext, "10152", "10152");
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
									.getString(2131230745));
						}
					}
				} else {
					// Turning off clears the traffic layer and the preference only if ITS was
					// stored as on.
					if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
						BNMapController.getInstance().showTrafficMap(false);
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
						BNStatisticsManager.onEvent(mContext, "10154", "10154");
						BNStatisticsManager.onEvent(mContext, "10152", "10152");
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230746));
					}
				}
			}
		}
	}

	/**
	 * ChangeListener for PTT Control 
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a mode. An id that matches none of the three buttons, or a
		// null mVoiceMode, leaves the mode at 0.
		int voiceMode = 0;
		if (mVoiceMode != null) {
			if (checkedId == R.id.voice_mode_safe_btn) {
				BNStatisticsManager.onEvent(mContext, "10161", "10161");
				voiceMode = 0;
			} else if (checkedId == R.id.voice_mode_simple_btn) {
				BNStatisticsManager.onEvent(mContext, "10162", "10162");
				voiceMode = 1;
			} else if (checkedId == R.id.voice_mode_silence_btn) {
				BNStatisticsManager.onEvent(mContext, "10163", "10163");
				voiceMode = 2;
			}
		}
		// Applies the mode whatever branch was taken; mNeedLinked decides whether the switches are
		// reset as well.
		updateVoiceMode(voiceMode);
	}

	@Override
	public void onClick(View view) {
		// The listener receives the raw view id first, before this method's own handling,
		// including for ids that match no tile below.
		int viewId = view.getId();
		if (mMenuListener != null) {
			mMenuListener.onMenuSelected(this, viewId);
		}
		if (viewId == R.id.route_detail_ll) {
			// Type 1 stores which point is being picked, 2 for the first tile and 1 for the
			// second, and sends both through the same FSM event. Type 0 logs a statistic and sends
			// a per-tile FSM event. The popup is dismissed before the FSM runs.
			if (1 == BNavConfig.pRGMenuType) {
				mPopupWindow.dismiss();
				RGCacheStatus.sPickPointType = 2;
				RouteGuideFSM.getInstance().run("更多菜单[设置终点/设中转点]点击");
			} else if(BNavConfig.pRGMenuType == 0) {
				BNStatisticsManager.onEvent(mContext, "10164", "10164");
				mPopupWindow.dismiss();
				RouteGuideFSM.getInstance().run("更多菜单[查看路线]点击");
			}
		} else if (viewId == R.id.route_plan_ll) {
			if (1 == BNavConfig.pRGMenuType) {
				mPopupWindow.dismiss();
				RGCacheStatus.sPickPointType = 1;
				RouteGuideFSM.getInstance().run("更多菜单[设置终点/设中转点]点击");
			} else if (BNavConfig.pRGMenuType == 0) {
				BNStatisticsManager.onEvent(mContext, "10165", "10165");
				mPopupWindow.dismiss();
				RouteGuideFSM.getInstance().run("更多菜单[路线规划]点击");
			}
		} else if (viewId == R.id.get_return_ll) {
			BNStatisticsManager.onEvent(mContext, "10166", "10166");
			// The return route is requested before the popup is dismissed.
			RGEngineControl.getInstance().calcReturnRoute();
			mPopupWindow.dismiss();
		} else if (viewId == R.id.space_search_ll) {
			BNStatisticsManager.onEvent(mContext, "10167", "10167");
			mPopupWindow.dismiss();
			RouteGuideFSM.getInstance().run("更多菜单[搜周边]点击");
		}
	}

	/**
	 * <p>
	 * Description:<br>
	 * 隐藏面板回调
	 * 
	 */
	@Override
	protected void onHide() {
		// The base class is notified before the popup is dismissed and the switch listeners are
		// removed.
		LogUtil.e(TAG, "hide");
		super.onHide();
		hideMenu();
	}

	/**
	 * <p>
	 * Description:<br>
	 * 屏幕旋转回调
	 * 
	 * @param newConfig
	 */
	public void onOrientationChanged(Configuration newConfig) {
		// A visible popup still holds the old orientation's content, so it is hidden before the
		// views are rebuilt.
		if (isVisibility()) { // 可见时先隐藏
			hide();
		}
		// Rebuilds from RGCacheStatus.sOrientation, so the caller has to update that value first,
		// or the old orientation's views are built again.
		setupMenuView();
	}

	/**
	 * <p>
	 * Description:<br>
	 * 显示视图重置状态
	 */
	@Override
	protected void onShow() {
		// Syncs both layouts from preferences before super.onShow and showMenu. After a hide the
		// switch listeners are still detached here, so these setChecked calls only change the
		// display.
		LogUtil.e(TAG, "show");
		if (mItsSwitch != null) {
			// ITS defaults to off when the key was never written.
			if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
				mItsSwitch.setChecked(true);
			} else {
				mItsSwitch.setChecked(false);
			}
		}

		if (mVoiceMode != null && mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
			// Mode 0 is the default. Each check() fires the group listener, which writes the same
			// mode back and pushes it to BNRouteGuider.
			int voiceMode = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
			if (voiceMode == 0) {
				mVoiceMode.check(R.id.voice_mode_safe_btn);
			} else if (1 == voiceMode) {
				mVoiceMode.check(R.id.voice_mode_simple_btn);
			} else if (2 == voiceMode) {
				// Silence mode unchecks and disables both speech switches. The blocks below then
				// set the checked state again from the speak preferences, so in mode 2 only the
				// disabled state is left from here.
				mVoiceMode.check(R.id.voice_mode_silence_btn);
				if (mSpeedingVoiceSwitch != null) {
					mSpeedingVoiceSwitch.setChecked(false);
					mSpeedingVoiceSwitch.setEnabled(false);
				}
				if (mStraightVoiceSwitch != null) {
					mStraightVoiceSwitch.setChecked(false);
					mStraightVoiceSwitch.setEnabled(false);
				}
			}
		}

		// The speeding switch ends up checked exactly when NAVI_OVERSPEED_SPEAK is true, with true
		// as the default.
		if (mSpeedingVoiceSwitch != null && mSpeedingVoiceSwitch != null
				&& mStraightVoiceSwitch != null) {
			if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
				mSpeedingVoiceSwitch.setChecked(true);
			} else {
				mSpeedingVoiceSwitch.setChecked(false);
			}
		}

		// Same for straight-road speech, which also defaults to true.
		if (mStraightVoiceSwitch != null) {
			if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
				mStraightVoiceSwitch.setChecked(true);
			} else {
				mStraightVoiceSwitch.setChecked(false);
			}
		}

		// mContent is non-null only after setupLandView has run; the landscape items are found by
		// their INDEX_* child positions.
		if (mContent != null) {
			RGHorizontalMenuItem itsItem = (RGHorizontalMenuItem) mContent.getChildAt(INDEX_ITS);
			if (itsItem != null) {
				if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
					itsItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON]));
					itsItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));
				} else {
					itsItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					itsItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
				}
			}
			RGHorizontalMenuItem voiceItem = (RGHorizontalMenuItem) mContent.getChildAt(INDEX_VOICE_MODE);
			RGHorizontalMenuItem speedingItem = (RGHorizontalMenuItem) mContent.getChildAt(INDEX_SPEEDING);
			RGHorizontalMenuItem straightItem = (RGHorizontalMenuItem) mContent.getChildAt(INDEX_STRAIGHT);
			// The voice mode sets the voice badge and default badges for speeding and straight: on
			// for mode 0, off for modes 1 and 2.
			if (voiceItem != null && speedingItem != null && straightItem != null) {
				int voiceMode = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
				if (voiceMode == 0) {
					voiceItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SAFE]));

					speedingItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON]));
					speedingItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));
					straightItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON]));
					straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));

				} else if (1 == voiceMode) {
					voiceItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SIMPLE]));

					speedingItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					speedingItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
					straightItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
					
				} else if (2 == voiceMode) {
					voiceItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SILENCE]));

					speedingItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					speedingItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
					straightItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
				}
			}
			// These preference reads overwrite the speeding and straight badges set above. For
			// example, mode 1 with NAVI_OVERSPEED_SPEAK still true ends with the speeding badge
			// on.
			if (speedingItem != null) {
				if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
					speedingItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON]));
					speedingItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));
				} else {
					speedingItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					speedingItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
				}
			}
			if (straightItem != null) {
				if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
					straightItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_ON]));
					straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));
				} else {
					straightItem.mStatusTextView.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_STATUS_OFF]));
					straightItem.mStatusTextView.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_off_bg));
				}
			}
		}
		// The popup is shown only after every widget reflects the stored state.
		super.onShow();
		showMenu();
	}

	/**
	 * <p>
	 * Description:<br>
	 * 菜单日夜间风格切换
	 * 
	 */
	public void onUpdateStyle(boolean isDayStyle) {

		// The flag is stored before the layout checks so that a later setupLandView or
		// setupPortView also uses the new style.
		mDayStyle = isDayStyle;
		// The portrait branch runs only when every portrait view has been found, that is, after
		// setupPortView.
		if (RGCacheStatus.sOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mMenuLayout != null && mTvVoiceMode != null
					&& mVoiceModeSafe != null && mVoiceModeSimple != null
					&& mVoiceModeSilence != null && mTvIts != null
					&& mTvSpeeding != null && mTvStraight != null
					&& mTvRouteDetail != null && mTvRoutePlan != null
					&& mTvGetReturn != null && mTvSpaceSearch != null 
					&& mIvRouteDetail != null && mIvRoutePlan != null
					&& mIvGetReturn != null && mIvSpaceSearch != null
					&& mLlRouteDetail != null && mLlRoutePlan != null
					&& mLlGetReturn != null && mLlSpaceSearch != null 
					&& mHLine1 != null && mHLine2 != null 
					&& mHLine3 != null && mHLine4 != null
					&& mHLine5 != null && mHLine1 != null
					&& mHLine2 != null && mHLine3 != null
					&& mHLine4 != null && mItsSwitch != null
					&& mSpeedingVoiceSwitch != null && mStraightVoiceSwitch != null) {
				mItsSwitch.setDayStyle(mDayStyle);
				mSpeedingVoiceSwitch.setDayStyle(mDayStyle);
				mStraightVoiceSwitch.setDayStyle(mDayStyle);
				mMenuLayout.setBackgroundDrawable(isDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.rg_panel_bg_day) : JarUtils.getResources()
						.getDrawable(R.drawable.rg_panel_bg_night));
				// Colours are opaque ARGB literals, with separate day and night values for
				// headers, radio labels and tile labels.
				mTvVoiceMode
						.setTextColor(isDayStyle ? (0xff333333) : 0xffb2bdc1);
				int rbTextColor = isDayStyle ? (0xff3f484b) : 0xffb2bdc1;
				mVoiceModeSafe.setTextColor(rbTextColor);
				mVoiceModeSimple.setTextColor(rbTextColor);
				mVoiceModeSilence.setTextColor(rbTextColor);
				mTvIts.setTextColor(isDayStyle ? (0xff333333) : 0xffb2bdc1);
				mTvSpeeding.setTextColor(isDayStyle ? (0xff333333) : 0xffb2bdc1);
				mTvStraight.setTextColor(isDayStyle ? (0xff333333) : 0xffb2bdc1);
				int rbBottomTextColor = isDayStyle ? (0xff3f484b) : 0xff7d8487;
				mTvRouteDetail.setTextColor(rbBottomTextColor);
				mTvRoutePlan.setTextColor(rbBottomTextColor);
				mTvGetReturn.setTextColor(rbBottomTextColor);
				mTvSpaceSearch.setTextColor(isDayStyle ? (0xff3f484b)
						: 0xff7d8487);
				// Each tile icon has its own pair of day and night drawable ids.
				mIvRouteDetail.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable((2130837796))
						: JarUtils.getResources().getDrawable((2130837797)));
				mIvRoutePlan.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable((2130837798))
						: JarUtils.getResources().getDrawable((2130837799)));
				mIvGetReturn.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable((2130837776))
						: JarUtils.getResources().getDrawable((2130837779)));
				mIvSpaceSearch.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable((2130837810))
						: JarUtils.getResources().getDrawable((2130837813)));
				mVoiceModeSafe.setButtonDrawable(mDayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.rg_radio_btn_day) : JarUtils.getResources()
						.getDrawable(R.drawable.rg_radio_btn_night));
				mVoiceModeSimple
						.setButtonDrawable((mDayStyle ? JarUtils.getResources()
								.getDrawable(R.drawable.rg_radio_btn_day) : JarUtils.getResources()
								.getDrawable(R.drawable.rg_radio_btn_night)));
				mVoiceModeSilence
						.setButtonDrawable((mDayStyle ? JarUtils.getResources()
								.getDrawable(R.drawable.rg_radio_btn_day) : JarUtils.getResources()
								.getDrawable(R.drawable.rg_radio_btn_night)));
				// 分割线
				mHLine1.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(
						2130837887) : JarUtils.getResources().getDrawable(
						2130837889)));
				mHLine2.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(
						2130837887) : JarUtils.getResources().getDrawable(
						2130837889)));
				mHLine3.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(
						2130837887) : JarUtils.getResources().getDrawable(
						2130837889)));
				mHLine4.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(
						2130837887) : JarUtils.getResources().getDrawable(
						2130837889)));
				mHLine5.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(
						2130837887) : JarUtils.getResources().getDrawable(
						2130837889)));

				mVLine1.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(2130837888)
						:JarUtils.getResources().getDrawable(2130837889)));
				mVLine2.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(2130837888)
						:JarUtils.getResources().getDrawable(2130837889)));
				mVLine3.setBackgroundDrawable((isDayStyle ? JarUtils.getResources().getDrawable(2130837888)
						:JarUtils.getResources().getDrawable(2130837889)));
			}
		} else if(mHorizontalMenuView != null && mMenuNodes.size() > 0){
			// Child i of mContent belongs to node i, so each item is restyled and its icon chosen
			// by the node's label, in the same way as in setupLandView.
			for (int i = 0, n = mMenuNodes.size(); i < n; i++) {
				RGHorizontalMenuItem item = (RGHorizontalMenuItem) mContent.getChildAt(i);
				item.onUpdateStyle(isDayStyle);
				if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds2[INDEX_SET_END]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837800))
							: JarUtils.getResources().getDrawable(
									(2130837801)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds2[INDEX_SET_VIA]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837802))
							: JarUtils.getResources().getDrawable(
									(2130837803)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_ROUTE_DETAILS]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837800))
							: JarUtils.getResources().getDrawable(
									(2130837801)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_ROUTE_PLAN]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837802))
							: JarUtils.getResources().getDrawable(
									(2130837803)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_GET_RETURN]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837777))
							: JarUtils.getResources().getDrawable(
									(2130837778)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_SEARCH_SPACE]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837811))
							: JarUtils.getResources().getDrawable(
									(2130837812)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_VOICE_MODE]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837885))
							: JarUtils.getResources().getDrawable(
									(2130837886)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_ITS]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837780))
							: JarUtils.getResources().getDrawable(
									(2130837781)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_SPEEDING]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837822))
							: JarUtils.getResources().getDrawable(
									(2130837823)));
				} else if(mMenuNodes.get(i).mMenuName.equals(JarUtils.getResources().getString(sMenuNameIds1[INDEX_STRAIGHT]))){
					item.mImageView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
							(2130837824))
							: JarUtils.getResources().getDrawable(
									(2130837825)));
				}
			}
		}
	}

	/**
	 * Reset Voice mode
	 * 
	 * @param voiceMode
	 */
	public void updateVoiceMode(int voiceMode) {
		// The engine gets the mode before it is stored. A value outside 0 to 2 still reaches the
		// engine but matches no case, so no preference is written.
		BNRouteGuider.getInstance().setVoiceMode(voiceMode);
		switch (voiceMode) {
		case 0:
			PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", 0);
			// Linking happens only after a user tap on a radio button. setChecked on a switch with
			// its listener attached then runs onCheckedChanged, which writes the matching speak
			// preference and engine flag.
			if (mNeedLinked) {
				if (mSpeedingVoiceSwitch != null) {
					mSpeedingVoiceSwitch.setChecked(true);
					mSpeedingVoiceSwitch.setEnabled(true);
				}
				if (mStraightVoiceSwitch != null) {
					mStraightVoiceSwitch.setChecked(true);
					mStraightVoiceSwitch.setEnabled(true);
				}
				// The flag is cleared so that later programmatic check changes do not reset the
				// switches.
				mNeedLinked = false;
			}
			break;
		case 1:
			PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", 1);
			if (mNeedLinked) {
				if (mSpeedingVoiceSwitch != null) {
					// Mode 1 turns both kinds of speech off but leaves the user free to turn them
					// back on.
					mSpeedingVoiceSwitch.setChecked(false);
					mSpeedingVoiceSwitch.setEnabled(true);
				}
				if (mStraightVoiceSwitch != null) {
					mStraightVoiceSwitch.setChecked(false);
					mStraightVoiceSwitch.setEnabled(true);
				}
				mNeedLinked = false;
			}
			break;
		case 2:
			PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", 2);
			if (mNeedLinked) {
				if (mSpeedingVoiceSwitch != null) {
					// Mode 2 turns both off and disables the switches; onShow disables them again
					// for a stored mode 2.
					mSpeedingVoiceSwitch.setChecked(false);
					mSpeedingVoiceSwitch.setEnabled(false);
				}
				if (mStraightVoiceSwitch != null) {
					mStraightVoiceSwitch.setChecked(false);
					mStraightVoiceSwitch.setEnabled(false);
				}
				mNeedLinked = false;
			}
			break;
		}
	}

	@Override
	public void updateData(Bundle bundle) {
	}

	/**
	 * 菜单监听注入
	 * 
	 * @param menuListener
	 */
	public void setMenuListener(MenuListener menuListener) {
		// Receives the view id of every portrait tile click, before the tile's own handling.
		this.mMenuListener = menuListener;
	}
	/**
	 * Click handler shared by every landscape item. It identifies the item by comparing the label
	 * with fixed mMenuNodes slots, so the node order built in setupLandView has to match the
	 * INDEX_* constants.
	 */
	private RGHorizontalMenuItem.ItemClickedListener mHorizotalItemClickedListener = new RGHorizontalMenuItem.ItemClickedListener() {
		@Override
		public void onItemClicked(String menuName, TextView statusTextView) {
			// Slots 0 and 1 follow the portrait onClick: type 1 records the pick-point type (2 or
			// 1) and dismisses first, while type 0 logs a statistic and runs the FSM before
			// dismissing.
			if (menuName.equals(mMenuNodes.get(INDEX_SET_END).mMenuName)) {
				if (1 == BNavConfig.pRGMenuType) {
					mPopupWindow.dismiss();
					RGCacheStatus.sPickPointType = 2;
					RouteGuideFSM.getInstance().run("更多菜单[设置终点/设中转点]点击");
				} else if(BNavConfig.pRGMenuType == 0) {
					BNStatisticsManager.onEvent(mContext, "10164", "10164");
					RouteGuideFSM.getInstance().run("更多菜单[查看路线]点击");
					mPopupWindow.dismiss();
				}
			} else if (menuName.equals(mMenuNodes.get(INDEX_SET_VIA).mMenuName)) {
				if (1 == BNavConfig.pRGMenuType) {
					mPopupWindow.dismiss();
					RGCacheStatus.sPickPointType = 1;
					RouteGuideFSM.getInstance().run("更多菜单[设置终点/设中转点]点击");
				} else if(BNavConfig.pRGMenuType == 0) {
					BNStatisticsManager.onEvent(mContext, "10165", "10165");
					RouteGuideFSM.getInstance().run("更多菜单[路线规划]点击");
					mPopupWindow.dismiss();
				}
			} else if (menuName.equals(mMenuNodes.get(INDEX_GET_RETURN).mMenuName)) {
				BNStatisticsManager.onEvent(mContext, "10166", "10166");
				RGEngineControl.getInstance().calcReturnRoute();
				mPopupWindow.dismiss();
			} else if (menuName.equals(mMenuNodes.get(INDEX_SEARCH_SPACE).mMenuName)) {
				BNStatisticsManager.onEvent(mContext, "10167", "10167");
				RouteGuideFSM.getInstance().run("更多菜单[搜周边]点击");
				mPopupWindow.dismiss();
			} else if (menuName.equals(mMenuNodes.get(INDEX_VOICE_MODE).mMenuName)) {
				// Cycles through the three modes on each tap: stored 0 becomes 1, 1 becomes 2, and
				// 2 wraps to 0 through (2 + 1) % 3.
				int voiceModeType = PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0);
				RGMenu.this.performClickVoiceModeInLand((voiceModeType + 1) % 3);
			} else if (menuName.equals(mMenuNodes.get(INDEX_ITS).mMenuName)) {
				// The stored value decides the direction of the toggle, and the tapped item's
				// badge is updated in place from statusTextView.
				if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
					if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_REAL_HISTORY_ITS", true)) {
						if (NetworkUtils.isNetworkAvailable(mContext)) {
							BNMapController.getInstance().showTrafficMap(true);
							PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
							statusTextView.setText(JarUtils.getResources().getString(
									sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_ON]));
							statusTextView.setBackgroundDrawable(JarUtils.getResources()
									.getDrawable(R.drawable.rg_status_on_bg));
							BNStatisticsManager.onEvent(mContext, "10153", "10153");
							BNStatisticsManager.onEvent(mContext, "10152", "10152");
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
									.getString(2131230744));
						} else {
							// Without a network the badge shows off, a toast is shown and the
							// preference stays off.
							statusTextView.setText(JarUtils.getResources().getString(
									sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
							statusTextView.setBackgroundDrawable(JarUtils.getResources()
									.getDrawable(R.drawable.rg_status_off_bg));
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
									.getString(2131230743));
						}
					} else {
						BNMapController.getInstance().showTrafficMap(true);
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", true);
						statusTextView.setText(JarUtils.getResources().getString(
								sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_ON]));
						statusTextView.setBackgroundDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.rg_status_on_bg));
						BNStatisticsManager.onEvent(mContext, "10153", "10153");
						BNStatisticsManager.onEvent(mContext, "10152", "10152");
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230745));
					}
				} else {
					// This repeats the check already made by the outer if, so the off path runs
					// whenever ITS is stored as on.
					if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_ITS_ON_OFF", false)) {
						BNMapController.getInstance().showTrafficMap(false);
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_ITS_ON_OFF", false);
						statusTextView.setText(JarUtils.getResources().getString(
								sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
						statusTextView.setBackgroundDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.rg_status_off_bg));
						BNStatisticsManager.onEvent(mContext, "10154", "10154");
						BNStatisticsManager.onEvent(mContext, "10152", "10152");
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230746));
					}
				}
			} else if (menuName.equals(mMenuNodes.get(INDEX_SPEEDING).mMenuName)) {
				// In silence mode (stored value 2) a tap on the speeding entry is ignored;
				// otherwise it toggles NAVI_OVERSPEED_SPEAK, whose default is true, and updates
				// the badge, engine, statistics and toast.
				if (PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0) != 2) {
					if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", true);
						statusTextView.setText(JarUtils.getResources().getString(
								sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_ON]));
						statusTextView.setBackgroundDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.rg_status_on_bg));
						BNStatisticsManager.onEvent(mContext, "10156", "10156");
						BNStatisticsManager.onEvent(mContext, "10155", "10155");
						BNRouteGuider.getInstance().SetOverspeedSpeak(true);
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230748));
					} else {
						if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_OVERSPEED_SPEAK", true)) {
							PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
							statusTextView.setText(JarUtils.getResources().getString(
									sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
							statusTextView.setBackgroundDrawable(JarUtils.getResources()
									.getDrawable(R.drawable.rg_status_off_bg));
							BNStatisticsManager.onEvent(mContext, "10157", "10157");
							BNStatisticsManager.onEvent(mContext, "10155", "10155");
							BNRouteGuider.getInstance().SetOverspeedSpeak(false);
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
									.getString(2131230749));
						}
					}
				}
			} else if (menuName.equals(mMenuNodes.get(INDEX_STRAIGHT).mMenuName)) {
				// The same silence-mode guard and toggle apply to straight-road speech.
				if (PreferenceHelper.getInstance(mContext).getInt("NAVI_VOICE_MODE", 0) != 2) {
					if (!PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
						PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", true);
						statusTextView.setText(JarUtils.getResources().getString(
								sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_ON]));
						statusTextView.setBackgroundDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.rg_status_on_bg));
						BNStatisticsManager.onEvent(mContext, "10159", "10159");
						BNStatisticsManager.onEvent(mContext, "10158", "10158");
						BNRouteGuider.getInstance().SetStraightSpeak(true);
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
								.getString(2131230750));
					} else {
						if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_STRAIGHT_SPEAK", true)) {
							PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
							statusTextView.setText(JarUtils.getResources().getString(
									sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
							statusTextView.setBackgroundDrawable(JarUtils.getResources()
									.getDrawable(R.drawable.rg_status_off_bg));
							BNStatisticsManager.onEvent(mContext, "10160", "10160");
							BNStatisticsManager.onEvent(mContext, "10158", "10158");
							BNRouteGuider.getInstance().SetStraightSpeak(false);
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
									.getString(2131230751));
						}
					}
				}
			}
		}
	};       
	/**
	 * Applies a landscape voice mode: it sets the voice badge, sets the speeding and straight
	 * badges, engine flags and preferences to on for mode 0 and off for modes 1 and 2, then stores
	 * and pushes the mode. Nothing happens before the landscape views exist.
	 */
	final void performClickVoiceModeInLand(int i) {

		if (mContent != null) {
			// Reads the voice item at its fixed child position; the speeding and straight items
			// are null-checked before their badges are touched.
			TextView voiceStatus = ((RGHorizontalMenuItem) mContent.getChildAt(INDEX_VOICE_MODE)).mStatusTextView;
			RGHorizontalMenuItem speeding = (RGHorizontalMenuItem) mContent.getChildAt(INDEX_SPEEDING);
			RGHorizontalMenuItem straight = (RGHorizontalMenuItem) mContent.getChildAt(INDEX_STRAIGHT);
			if (1 == i) {
				BNStatisticsManager.onEvent(mContext, "10162", "10162");
				voiceStatus.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SIMPLE]));
				if (speeding != null && straight != null) {
					speeding.mStatusTextView.setText(JarUtils.getResources().getString(
							sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
					speeding.mStatusTextView.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_off_bg));
					straight.mStatusTextView.setText(JarUtils.getResources().getString(
							sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
					straight.mStatusTextView.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_off_bg));
				}
				// Modes 1 and 2 both switch off overspeed and straight speech in the engine and in
				// the preferences, so onShow later shows both badges as off.
				BNRouteGuider.getInstance().SetOverspeedSpeak(false);
				BNRouteGuider.getInstance().SetStraightSpeak(false);
				
				//是否开启播报
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
			} else if (2 == i) {
				BNStatisticsManager.onEvent(mContext, "10163", "10163");
				voiceStatus.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SILENCE]));
				if (speeding != null && straight != null) {
					speeding.mStatusTextView.setText(JarUtils.getResources().getString(
							sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
					speeding.mStatusTextView.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_off_bg));
					straight.mStatusTextView.setText(JarUtils.getResources().getString(
							sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_OFF]));
					straight.mStatusTextView.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_off_bg));
				}
				BNRouteGuider.getInstance().SetOverspeedSpeak(false);
				BNRouteGuider.getInstance().SetStraightSpeak(false);
				
				//是否开启播报
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", false);
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", false);
			} else if (0 == i) {
				BNStatisticsManager.onEvent(mContext, "10161", "10161");
				voiceStatus.setText(JarUtils.getResources().getString(sButtonState[BTN_STATE_INDEX_VOICE_MODE_SAFE]));
				if (speeding != null && straight != null) {
					speeding.mStatusTextView.setText(JarUtils.getResources().getString(
							sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_ON]));
					speeding.mStatusTextView.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_on_bg));
					straight.mStatusTextView.setText(JarUtils.getResources().getString(
							sButtonState[RGMenu.BTN_STATE_INDEX_STATUS_ON]));
					straight.mStatusTextView.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_on_bg));
				}
				// Mode 0 turns both kinds of speech back on in the engine and in the preferences.
				BNRouteGuider.getInstance().SetOverspeedSpeak(true);
				BNRouteGuider.getInstance().SetStraightSpeak(true);
				
				//是否开启播报
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_OVERSPEED_SPEAK", true);
				PreferenceHelper.getInstance(mContext).putBoolean("NAVI_STRAIGHT_SPEAK", true);
			}
			// The mode is stored and pushed after the branch, so a value other than 0, 1 or 2 is
			// still saved and sent, with the badges left unchanged.
			PreferenceHelper.getInstance(mContext).putInt("NAVI_VOICE_MODE", i);
			BNRouteGuider.getInstance().setVoiceMode(i);
		}
	
	}
}

/*
 * Builds and runs the cruise settings menu for two options, driven by the stored flags
 * "CloseCamera" and "CloseTrafficSign", where 0 means on and 1 means closed. initView picks a
 * layout from the current orientation: portrait gets two switches handled by onCheckedChanged,
 * landscape gets a row of menu items handled by mHorizotalItemClickedListener. Both paths change a
 * setting the same way: update mBundle, send it to CruiseEngineControlProxy, write the preference,
 * then show a toast and log a statistics event. The visible controls live in the hierarchy
 * inflated into mMenuView and mMenu, which stay null until initView runs. onUpdateStyle recolours
 * whichever layout is current.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.cruise.control.CruiseEngineControlProxy;
import com.baidu.navisdk.ui.cruise.model.CruiseHorizontalMenuNode;
import com.baidu.navisdk.ui.cruise.view.CruiseHorizontalMenuItem.ItemClickedListener;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.SwitchButton;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * Serves as click listener for the back icon and as checked-change listener for the portrait
 * switches, so both kinds of callback arrive on this object.
 */
public class CruiseMenuView extends View implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * callback used to notify that the user tapped the "back" button
	 */
	public interface IMenuBackClickListener {
		public void onClickMenuBack();
	}

	/**
	 * Stays null until setMenuBackClickListener is called; until then, back taps are dropped
	 * silently.
	 */
	private IMenuBackClickListener mMenuBackClickListener = null;

	/*
	 * 以下是竖屏设置用到的资源
	 */
	/** switcher button to turn on/off electronic eye */
	private SwitchButton mCameraSwitch;

	/** switcher button to turn on/off traffic sign */
	private SwitchButton mSafeSwitch;

	/** electronic eye text view */
	private TextView mTvCamera;

	/** traffic sign text view */
	private TextView mTvSafe;

	/** electronic eye description text view */
	private TextView mTvCameraDesc;

	/**
	 * traffic sign description text view
	 */
	private TextView mTvSafeDesc;

	/** layout composed of electronic eye and traffic sign */
	private RelativeLayout mHorizontalLayout;


	/** separator line */
	private View line2;

	/** separator line */
	private View line3;

	// general
	private Activity mActivity;
	/**
	 * Root container inside mMenuView, looked up under a different id per orientation;
	 * onUpdateStyle returns early while it or mMenuView is null.
	 */
	public RelativeLayout mMenu;
	public View mMenuView;

	/*
	 * 以下是横屏设置用到的资源
	 */

	private static final int[] sMenuNameIds = { 2131230909,
			2131230912};

	/**
	 * Parallel to sMenuNameIds: index i of the name, description and icon arrays together form one
	 * landscape menu node. Each array must be at least as long as sMenuNameIds, because the loop
	 * is sized by that array.
	 */
	private static final int[] sMenuDescIds = { 2131230915,
			2131230916};

	/**
	 * Icon for each node, taken from the same index as its name and description.
	 */
	private static final int[] sMenuIconIds = {  R.drawable.cruise_menu_camera,
			R.drawable.cruise_menu_traffic_sign};

	/** default style is switch to day style */
	private boolean mDayStyle = true;

	private ImageView mBack; // the back icon

	/**
	 * Holds all three cruise flags ("CloseSpeedLimit", "CloseCamera", "CloseTrafficSign"), so each
	 * setCruiseSetting call sends the whole set, not just the one flag that changed.
	 */
	Bundle mBundle;

	/**
	 * These three are filled only on the landscape path of initView; in portrait they keep
	 * whatever they held before.
	 */
	private HorizontalScrollView mScrollView;
	private LinearLayout mContent;
	private ArrayList<CruiseHorizontalMenuNode> mMenuNodes;

	Context mContext;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException. The
	 * bundle starts from the stored preferences, using 0 (on) for any key never written; nothing
	 * in this class changes "CloseSpeedLimit" afterwards.
	 */
	public CruiseMenuView(Context context) {
		super(context);
		mActivity = (Activity) context;
		mContext = context;
		mBundle = new Bundle();
		mBundle.putInt(
				"CloseSpeedLimit",
				PreferenceHelper.getInstance(context).getInt(
						"CloseSpeedLimit", 0));
		mBundle.putInt("CloseCamera", PreferenceHelper.getInstance(context)
				.getInt("CloseCamera", 0));
		mBundle.putInt("CloseTrafficSign", PreferenceHelper.getInstance(context)
				.getInt("CloseTrafficSign", 0));

	}

	/**
	 * Creates one node per entry in sMenuNameIds, and every node gets the same button label
	 * string. A new list replaces any earlier one, so repeated initView calls don't accumulate
	 * nodes.
	 */
	private void initHorizontalMenuNodes() {
		int length = sMenuNameIds.length;
		mMenuNodes = new ArrayList<CruiseHorizontalMenuNode>();
		for (int i = 0; i < length; i++) {
			CruiseHorizontalMenuNode node = new CruiseHorizontalMenuNode(
					JarUtils.getResources().getString(sMenuNameIds[i]),
					JarUtils.getResources().getString(2131230773),
					JarUtils.getResources().getString(sMenuDescIds[i]),
					sMenuIconIds[i]);

			mMenuNodes.add(node);
		}
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		// The layout is chosen from the orientation at call time. Fields used only by the other
		// layout are not cleared.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// portrait mode
			mMenuView = JarUtils.inflate(mActivity, R.layout.cruise_menu_port,
					null);

			mMenu = (RelativeLayout) mMenuView
					.findViewById(R.id.layout_history_menu);

			// get control id reference
			mBack = (ImageView) mMenu.findViewById(R.id.btn_title_back);
			mBack.setOnClickListener(this);

			mCameraSwitch = (SwitchButton) mMenu
					.findViewById(R.id.rgButton_facecamera);
			// The listener is attached before setChecked, so any change event fired while syncing
			// the initial state reaches onCheckedChanged. Take CloseCamera = 1: setChecked(false)
			// reaches the "!isChecked && pref == 0" test, which fails, so nothing is written or
			// sent.
			mCameraSwitch.setOnCheckedChangeListener(this);
			// Checked means on, which is stored as 0; any other stored value shows the switch off.
			mCameraSwitch.setChecked(PreferenceHelper.getInstance(
					mContext).getInt("CloseCamera", 0) == 0);

			mSafeSwitch = (SwitchButton) mMenu.findViewById(R.id.rgButton_safeguard);
			mSafeSwitch.setOnCheckedChangeListener(this);
			mSafeSwitch.setChecked(PreferenceHelper.getInstance(
					mContext).getInt("CloseTrafficSign", 0) == 0);

			mHorizontalLayout = (RelativeLayout) mMenu
					.findViewById(R.id.horizontal_layout);
			line2 = mMenu.findViewById(R.id.line2);
			line3 = mMenu.findViewById(R.id.line3);

			mTvCamera = (TextView) mMenu.findViewById(R.id.tvCamera);
			mTvSafe = (TextView) mMenu.findViewById(R.id.tvSafe);
			mTvCameraDesc = (TextView) mMenu.findViewById(R.id.tvCameraDesc);
			mTvSafeDesc = (TextView) mMenu.findViewById(R.id.tvSafeDesc);
		} else {
			mMenuView = JarUtils.inflate(mActivity, R.layout.cruise_menu_land, null);

			mMenu = (RelativeLayout) mMenuView.findViewById(R.id.cruise_menu_layout_bg);

			// get control id reference
			mBack = (ImageView) mMenu.findViewById(R.id.btn_title_back);
			mBack.setOnClickListener(this);

			mScrollView = (HorizontalScrollView) mMenu.findViewById(R.id.sv_content);
			// Items are appended in node order. onUpdateStyle relies on this when it maps child i
			// of this layout to node i.
			mContent = (LinearLayout) mScrollView.findViewById(R.id.ll_content);

			// initialize all menu nodes and add menu items into content linear
			// layout
			initHorizontalMenuNodes();

			for (int i = 0; i < mMenuNodes.size(); i++) {
				CruiseHorizontalMenuItem item = new CruiseHorizontalMenuItem(
						mContext, null);
				CruiseHorizontalMenuNode node = mMenuNodes.get(i);
				item.init(node.mMenuName, node.mButtonName, node.mMenuDesc,
						node.mMenuIcon);
				item.setItemClickedListener(mHorizotalItemClickedListener);
				item.onUpdateStyle(mDayStyle);

				// Add space between each item
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 4dp margin on each side gives 8dp between neighbouring items.
				int dp = ScreenUtil.dip2px(mContext, 4);
				param.setMargins(dp, 0, dp, 0);
				mContent.addView(item, param);

				// A node is matched to its setting by comparing its display name with the name
				// strings. Its status view then shows the "on" text and background when the flag
				// is 0, and the "off" ones otherwise.
				if (node.mMenuName.equals(JarUtils.getResources().getString(2131230909))) {
					item.mTvItemStatus
							.setText(PreferenceHelper.getInstance(
									mContext).getInt("CloseCamera", 0) == 0 ? JarUtils.getResources().getString(2131230773)
									: JarUtils.getResources().getString(2131230774));
					item.mTvItemStatus
							.setBackgroundDrawable(PreferenceHelper.getInstance(
									mContext).getInt("CloseCamera", 0) == 0 ? JarUtils.getResources().getDrawable(
									R.drawable.rg_status_on_bg) : JarUtils.getResources().getDrawable(
									R.drawable.rg_status_off_bg));
				} else if (node.mMenuName.equals(JarUtils.getResources().getString(2131230912))) {
					item.mTvItemStatus
							.setText(PreferenceHelper.getInstance(
									mContext).getInt("CloseTrafficSign", 0) == 0 ? JarUtils.getResources().getString(2131230773)
									: JarUtils.getResources().getString(2131230774));
					item.mTvItemStatus
							.setBackgroundDrawable(PreferenceHelper.getInstance(
									mContext).getInt("CloseTrafficSign", 0) == 0 ? JarUtils.getResources().getDrawable(
									R.drawable.rg_status_on_bg) : JarUtils.getResources().getDrawable(
									R.drawable.rg_status_off_bg));
				}
			}
		}
		// Applied last so the freshly inflated views pick up the current day/night mode, including
		// one set before initView ran.
		onUpdateStyle(mDayStyle);

	}

	public void setMenuBackClickListener(IMenuBackClickListener listener) {
		mMenuBackClickListener = listener;
	}

	/**
	 * Called from onClick; it does nothing if no listener is registered.
	 */
	public void notifyMenuBackClicked() {
		if (mMenuBackClickListener != null) {
			mMenuBackClickListener.onClickMenuBack();
		}
	}

	/**
	 * Every call logs event "10214" first, including calls that lead to no change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// only in vertical mode, the mCameraSwitch and mSafeSwitch will be used

		BNStatisticsManager.onEvent(mContext,
				"10214",
				"10214");
		// Only the portrait layout has these switches, so in landscape nothing beyond the
		// statistics event happens.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (buttonView.getId() == R.id.rgButton_facecamera) {
				// Acts only when the switch state disagrees with the stored flag. This makes a
				// repeated or programmatic setChecked to the stored state a no-op. Example: stored
				// 1 with isChecked true turns the camera on; stored 0 with isChecked true does
				// nothing.
				if (isChecked
						&& PreferenceHelper.getInstance(
								mContext).getInt("CloseCamera", 0) == 1) {
					// open camera
					mBundle.putInt("CloseCamera", 0);
					// The engine receives the updated bundle before the preference is written. A
					// failure inside the proxy call would therefore leave the stored flag
					// unchanged.
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext)
							.putInt("CloseCamera", 0);

					TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
							2131230910));
					BNStatisticsManager.onEvent(mContext,
							"10217",
							"10217");
				} else if (!isChecked
						&& PreferenceHelper.getInstance(
								mContext).getInt("CloseCamera", 0) == 0) {
					// close camera mode
					mBundle.putInt("CloseCamera", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext)
							.putInt("CloseCamera", 1);

					TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
							2131230911));
					BNStatisticsManager.onEvent(mContext,
							"10218",
							"10218");
				}
			} else if (buttonView.getId() == R.id.rgButton_safeguard) {
				// Same pattern as the camera switch, applied to the "CloseTrafficSign" flag and
				// its own toast and event ids.
				if (isChecked
						&& PreferenceHelper.getInstance(
								mContext).getInt("CloseTrafficSign", 0) == 1) {
					// open safeguard
					mBundle.putInt("CloseTrafficSign", 0);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt(
							"CloseTrafficSign", 0);

					TipTool.onCreateToastDialog(
							mContext,
							JarUtils.getResources().getString(
									2131230913));
					BNStatisticsManager.onEvent(mContext,
							"10219",
							"10219");
				} else if (!isChecked
						&& PreferenceHelper.getInstance(
								mContext).getInt("CloseTrafficSign", 0) == 0) {
					// close safeguard mode
					mBundle.putInt("CloseTrafficSign", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt(
							"CloseTrafficSign", 1);

					TipTool.onCreateToastDialog(
							mContext,
							JarUtils.getResources().getString(
									2131230914));
					BNStatisticsManager.onEvent(mContext,
							"10220",
							"10220");
				}
			}
		}
	}

	/**
	 * 横屏下的控件点击回调函数
	 */
	private ItemClickedListener mHorizotalItemClickedListener = new ItemClickedListener() {

		// Landscape items have no checked state, so each tap flips the stored flag: 1 becomes 0
		// (on), and any other value becomes 1. Example: stored 0 results in bundle value 1, the
		// "closed" toast, event "10218", and the off text and background on tvStatus.
		@Override
		public void onItemClicked(String itemName, TextView tvStatus) {
			BNStatisticsManager.onEvent(mContext,
					"10214",
					"10214");
			// The item is identified by its display name string, the same comparison initView uses
			// when setting the initial status.
			if (itemName
					.equals(JarUtils.getResources().getString(2131230909))) {
				// tap electronic eye item
				if (PreferenceHelper.getInstance(mContext).getInt(
						"CloseCamera", 0) == 1) {
					// open camera
					mBundle.putInt("CloseCamera", 0);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt(
							"CloseCamera", 0);

					TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
							2131230910));
					BNStatisticsManager.onEvent(mContext,
							"10217",
							"10217");

					// Updates the tapped item's status view directly, so it stays in step with the
					// flag just written without rebuilding the menu.
					tvStatus.setText(JarUtils.getResources().getString(2131230773));
					tvStatus.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));
				} else {
					// close camera
					mBundle.putInt("CloseCamera", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt(
							"CloseCamera", 1);

					TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(
							2131230911));
					BNStatisticsManager.onEvent(mContext,
							"10218",
							"10218");

					tvStatus.setText(JarUtils.getResources().getString(2131230774));
					tvStatus.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_off_bg));
				}
			} else if (itemName.equals(JarUtils.getResources().getString(
					2131230912))) {
				// tap safeguard item
				if (PreferenceHelper.getInstance(mContext).getInt(
						"CloseTrafficSign", 0) == 1) {
					// open safeguard
					mBundle.putInt("CloseTrafficSign", 0);
					// Engine first, then the preference, matching the order used for the camera
					// item.
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt(
							"CloseTrafficSign", 0);

					TipTool.onCreateToastDialog(
							mContext,
							JarUtils.getResources().getString(
									2131230913));
					BNStatisticsManager.onEvent(mContext,
							"10219",
							"10219");

					tvStatus.setText(JarUtils.getResources().getString(2131230773));
					tvStatus.setBackgroundDrawable(JarUtils.getResources().getDrawable(
							R.drawable.rg_status_on_bg));
				} else {
					// close safeguard
					mBundle.putInt("CloseTrafficSign", 1);
					CruiseEngineControlProxy.getInstance().setCruiseSetting(mBundle);
					PreferenceHelper.getInstance(mContext).putInt(
							"CloseTrafficSign", 1);

					TipTool.onCreateToastDialog(
							mContext,
							JarUtils.getResources().getString(
									2131230914));
					BNStatisticsManager.onEvent(mContext,
							"10220",
							"10220");

					tvStatus.setText(JarUtils.getResources().getString(2131230774));
					tvStatus.setBackgroundDrawable(JarUtils.getResources()
							.getDrawable(R.drawable.rg_status_off_bg));
				}
			}
		}

	};

	// tap back icon
	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener; any other id is ignored.
		if (v.getId() == R.id.btn_title_back)
			notifyMenuBackClicked();
	}

	/**
	 * config changed
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-inflates the layout for the new orientation. mMenuView and mMenu are replaced by new
		// objects, so a reference to the previous mMenuView taken earlier no longer refers to the
		// live menu.
		initView();
	}

	/**
	 * 用以刷新风格
	 */
	@SuppressWarnings("deprecation")
	public void onUpdateStyle(boolean isDayStyle) {
		// The mode is stored before the null check. A call made before initView still takes
		// effect, because initView applies mDayStyle at its end.
		mDayStyle = isDayStyle;

		if (mMenu == null || mMenuView == null) {
			return;
		}

		if (isDayStyle) {
			// Opaque light grey background for day mode, dark grey-blue for night mode.
			mMenu.setBackgroundColor(0xFFF7F7F7);
		} else {
			mMenu.setBackgroundColor(0xFF363B40);
		}

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Returns before any recolouring if a portrait view is missing, such as when the
			// portrait branch of initView never ran for the current mMenu.
			if (mCameraSwitch == null || 
					mSafeSwitch == null || 
					mHorizontalLayout == null
					|| line2 == null || line3 == null || mTvCamera == null
					|| mTvSafe == null) {
				return;
			}

			mCameraSwitch.setDayStyle(mDayStyle);
			mSafeSwitch.setDayStyle(mDayStyle);

			mHorizontalLayout
					.setBackgroundDrawable(isDayStyle ? JarUtils.getResources().getDrawable(
							R.drawable.rg_panel_bg_day) : JarUtils.getResources()
							.getDrawable(R.drawable.rg_panel_bg_night));
			// Both separator lines use the same pair of drawables, the first for day and the
			// second for night.
			line2.setBackgroundDrawable(isDayStyle ? JarUtils.getResources().getDrawable(
					2130837887) : JarUtils
					.getResources().getDrawable(2130837889));
			line3.setBackgroundDrawable(isDayStyle ? JarUtils.getResources().getDrawable(
					2130837887) : JarUtils
					.getResources().getDrawable(2130837889));

			if (mTvCamera == null || mTvSafe == null)
				return;

			// The day and night title colours are read on every call and chosen per mode.
			int dayTitleTextColor = JarUtils.getResources().getColor(2131099664);
			int nightTitleTextColor = JarUtils.getResources().getColor(2131099665);
			mTvCamera.setTextColor(isDayStyle ? dayTitleTextColor
					: nightTitleTextColor);
			mTvSafe.setTextColor(isDayStyle ? dayTitleTextColor
					: nightTitleTextColor);

			if (mTvCameraDesc == null || mTvSafeDesc == null)
				return;

			// The description texts use a separate pair of day and night colours from the titles.
			int dayDescTextColor = JarUtils.getResources().getColor(2131099666);
			int nightDescTextColor = JarUtils.getResources().getColor(2131099667);
			mTvCameraDesc.setTextColor(isDayStyle ? dayDescTextColor
					: nightDescTextColor);
			mTvSafeDesc.setTextColor(isDayStyle ? dayDescTextColor
					: nightDescTextColor);

		} else {
			if (mContent == null)
				return;

			// Without nodes there are no items to restyle, so this also covers a landscape
			// orientation where the landscape branch of initView never ran.
			if (mMenuNodes == null || mMenuNodes.size() <= 0)
				return;

			int nSize = mMenuNodes.size();
			for (int i = 0; i < nSize; i++) {

				// Assumes child i of mContent is the item built for node i, which holds because
				// initView adds exactly one item per node, in order.
				CruiseHorizontalMenuItem item = (CruiseHorizontalMenuItem) mContent
						.getChildAt(i);
				item.onUpdateStyle(mDayStyle);
			}
		}
	}
}

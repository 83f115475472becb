/*
 * Coordinates the cruise screen's text panel, map-mode panel, cruise-type panel, menu dialog and
 * GPS-settings dialog. A lazily created singleton is set up by initView. It passes engine updates
 * (vehicle info, satellite count, distance, data bundles, style, configuration) to whichever views
 * still exist, each behind a null check. The static flag CruiseCacheStatus.sIfMapMode records
 * whether map mode is active, and map drawing is paused or resumed through CruiseMapControlProxy
 * as the mode changes. Two delayed runnables on the main handler show a first-run guide over the
 * map panel's camera button and dismiss it five seconds later.
 */
package com.baidu.navisdk.ui.cruise.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.cruise.view.CruiseMapModeView;
import com.baidu.navisdk.ui.cruise.view.CruiseMenuDialog;
import com.baidu.navisdk.ui.cruise.view.CruiseTextView;
import com.baidu.navisdk.ui.cruise.view.CruiseTypeView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * Implements the three CruiseTextView click callbacks, so the text panel's map, voice and quit
 * buttons are routed to this controller once initView registers it.
 */
public class CruiseViewController implements
        com.baidu.navisdk.ui.cruise.view.CruiseTextView.IMapModeClickListener,
		com.baidu.navisdk.ui.cruise.view.CruiseTextView.IQuitCruiseClickListener,
		com.baidu.navisdk.ui.cruise.view.CruiseTextView.IVoiceModeClickListener {

	private static final String TAG = "Cruise";

	/**
	 * Implemented by the host to learn that the cruise should end; it is called from the quit
	 * button and from a back press in text mode.
	 */
	public static interface IBCruiserQuitCruiseClickListener{
		public void onClickBCruiserQuitCruise();
	}

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance; destory resets it to null.
	 */
	private static volatile CruiseViewController me = null;

	Activity mActivity;
	Context mContext;

	private CruiseTextView mCruiseTextView = null;
	private CruiseMenuDialog mCruiseMenuDialog = null;
	private CruiseTypeView mCruiseTypeView = null;
	private CruiseMapModeView mCruiseMapModeView = null;

	private BNDialog mGPSSettingDialog;

	private IBCruiserQuitCruiseClickListener mBCruiserQuitCruiseClickListener = null;
	
	/**
	 * Last style given to onUpdateStyle; views that are created or shown later (menu, map panel,
	 * text panel on exit) are styled from it.
	 */
	private boolean mDayStyle = true;
	
	// 主线程handler
	public Handler mainUIHandler = new Handler();
	
	/**
	 * Kept so enterMapMode can rebuild the map-mode view with the same parent after it was
	 * cleared.
	 */
	private ViewGroup mParentView;

	/**
	 * The first call builds the controller, and its field initializer creates a Handler bound to
	 * the calling thread's Looper, so that thread must have one.
	 */
	public static CruiseViewController getInstance(){
		if(me == null){
			synchronized (CruiseViewController.class) {
				if(me == null){
					me = new CruiseViewController();
				}
			}
		}
		return me;
	}

	/**
	 * After this, getInstance returns a fresh controller with no views, which needs initView
	 * again.
	 */
	public static void destory() {
		if (me != null) {
			synchronized (CruiseViewController.class) {
				if (me != null) {
					me.dispose();
				}
			}
		}
		me = null;
	}

	/**
	 * Clears only the activity, the context, the menu dialog and the three views; the two camera
	 * panels stop taking engine messages. The GPS dialog, quit listener and parent view keep their
	 * values. Afterwards, every forwarding method does nothing because of its null check.
	 */
	private void dispose() {
		LogUtil.e("ImportantCruiseBug", "CruiseViewController dispose");
		mActivity = null;
		mContext = null;
		if (mCruiseTextView != null) {
			mCruiseTextView.hide();
			mCruiseTextView = null;
		}
		if (mCruiseTypeView != null) {
			mCruiseTypeView.destory();
			mCruiseTypeView = null;
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.mCruiseMapTypeView.destory();
			mCruiseMapModeView = null;
		}
		if (mCruiseMenuDialog != null) {
			if (mCruiseMenuDialog.isShowing()) {
				mCruiseMenuDialog.dismiss();
			}
			mCruiseMenuDialog = null;
		}
	}
	
	/**
	 * 初始化各个组件
	 * @param activity
	 * @param parentView
	 */
	public void initView(Activity activity, ViewGroup parentView) {
		LogUtil.e("ImportantCruiseBug", "CruiseViewController initView");
		// Preferences and toasts use the application context, while dialogs and views need the
		// activity; call this before any other method, or the forwarding calls do nothing.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mParentView = parentView;
		mCruiseTextView = new CruiseTextView(activity, parentView);
		mCruiseTypeView = new CruiseTypeView(mContext, parentView);
		mCruiseMapModeView = new CruiseMapModeView(mActivity, mParentView);
		// Built but hidden, so text mode is the starting state and map drawing stays paused.
		mCruiseMapModeView.hide();
		
		mCruiseTextView.setMapModeClickListener(this);
		mCruiseTextView.setVoiceModeClickListener(this);
		mCruiseTextView.setQuitCruiseClickListener(this);
				
		// 暂停地图绘制
		CruiseMapControlProxy.getInstance().onPause();
	}

	/**
	 * Unlike hideCruiseText, this drops the reference, so later show and update calls for the text
	 * panel do nothing.
	 */
	public void dismissCruiseText() {
		if (mCruiseTextView != null) {
			mCruiseTextView.hide();
		}
		mCruiseTextView = null;
	}
	
	public void hideCruiseText() {
		if (mCruiseTextView != null) {
			mCruiseTextView.hide();
		}
	}
	
	public void showCruiseText() {
		if (mCruiseTextView != null) {
			mCruiseTextView.show();
		}
	}
	
	public void setViewWhenNotLocated() {
		// 没有定位
		if (mCruiseTypeView != null) {
			mCruiseTypeView.setViewWhenNotLocated();
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.setViewWhenNotLocated();
		}
		// Zero passes the -1 filter in updateSatelliteNum, so the panel shows 0 satellites.
		updateSatelliteNum(0);
	}
	
	public void setViewWhenNoGPS() {
		// 没有GPS
		if (mCruiseTypeView != null) {
			mCruiseTypeView.setViewWhenNoGPS();
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.setViewWhenNoGPS();
		}
		updateSatelliteNum(0);
	}
	
	/**
	 * Leaves the satellite count alone; the next updateSatelliteNum call sets it.
	 */
	public void setViewWhenGPSRecover() {
		// GPS恢复
		if (mCruiseTypeView != null) {
			mCruiseTypeView.setViewWhenGPSRecover();
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.setViewWhenGPSRecover();
		}
	}
	
	public void updateVehicleInfo(float aimLong, int aimLati, float direction, boolean isIndoor) {
		if (mCruiseTextView != null) {
			mCruiseTextView.updateVehicleInfo(aimLong, aimLati, direction, isIndoor);
		}
	}
	
	public void updateSatelliteNum(int satelliteNum) {
		// A count of -1 is ignored and the last shown value stays; 0 or any other value is
		// forwarded.
		if (satelliteNum != -1 && mCruiseTextView != null) {
			mCruiseTextView.updateSatelliteNum(satelliteNum);
		}
	}

	
	public void updateAddDist(float addUpDist, boolean allGPS) {
		if (mCruiseTextView != null) {
			mCruiseTextView.updateAddDist(addUpDist, allGPS);
		}
	}

	public void updateControlPanelView() {
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.updateView();
		}
	}
	
	/**
	 * The same bundle goes to all three views, and each view reads what it needs.
	 */
	public void updateCruiseTypeView(Bundle mBundle) {
		if (mCruiseTypeView != null) {
			mCruiseTypeView.updateData(mBundle);
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.updateData(mBundle);
		}
		if (mCruiseTextView != null) {
			mCruiseTextView.updateData(mBundle);
		}
	}
	
	public void onConfigurationChanged(final Configuration newConfig) {
		if (mCruiseMenuDialog != null) {
			mCruiseMenuDialog.onConfigurationChanged(newConfig);
		}
		if (mCruiseTextView != null) {
			mCruiseTextView.onConfigurationChanged(newConfig);
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.onConfigurationChanged();
		}

	}

	private void showMenu() {
		// The menu is created once and reused; it needs mActivity, so it must not open before
		// initView.
		if (mCruiseMenuDialog == null) {
			mCruiseMenuDialog = new CruiseMenuDialog(mActivity,
					R.style.cruise_menu_dialog);
		}
		mCruiseMenuDialog.show();
		// Styled after show so the dialog matches the current mDayStyle, even if the style changed
		// while it was hidden.
		mCruiseMenuDialog.onUpdateStyle(mDayStyle);
	}
	
	private void enterMapMode() {
		// 恢复地图绘制
		CruiseMapControlProxy.getInstance().onResume(); 
		
		// The map view is rebuilt from the stored activity and parent if dispose cleared it.
		if (mCruiseMapModeView == null) {
			mCruiseMapModeView = new CruiseMapModeView(mActivity, mParentView);
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.onUpdateStyle(mDayStyle);
			mCruiseMapModeView.show();
			if (mCruiseTextView != null) {
				mCruiseTextView.hide();
			}
			// Makes onBackPressed return to text mode instead of quitting.
			CruiseCacheStatus.sIfMapMode = true;
			
			// The preference defaults to true and is set to false right after the guide is
			// scheduled, so the guide is tried only on the first entry, even if its delayed
			// runnable returns early.
			boolean isShowGuide = PreferenceHelper.getInstance(mContext).getBoolean("SP_Cruise_Map_Newer_Guide", true);
			if(isShowGuide){
				showMapNewerGuideDialog();
				PreferenceHelper.getInstance(mContext).putBoolean("SP_Cruise_Map_Newer_Guide", false);
			}
			updateControlPanelView();
			mCruiseMapModeView.initMapStatus();
		}
	}
	
	/**
	 * Reverses enterMapMode: drawing paused, map panel hidden, text panel shown and restyled with
	 * mDayStyle, flag cleared.
	 */
	public void exitMapMode() {
		// 暂停地图绘制
		CruiseMapControlProxy.getInstance().onPause();
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.hide();
		}
		if (mCruiseTextView != null) {
			mCruiseTextView.show();
			mCruiseTextView.onUpdateStyle(mDayStyle);
		}
		CruiseCacheStatus.sIfMapMode = false;
	}
	
	private void notifyBCruiserQuitCruise() {
		if (mBCruiserQuitCruiseClickListener != null) {
			mBCruiserQuitCruiseClickListener.onClickBCruiserQuitCruise();
		}
	}

    public void onBackPressed() {
        LogUtil.e("ImportantCruiseBug", "CruiseViewController onBackPressed");
        // In text mode the views are torn down before the listener is told to quit, so the
        // listener sees a disposed controller. In map mode a back press only returns to text mode.
        if (!CruiseCacheStatus.sIfMapMode) {
            dispose();
            notifyBCruiserQuitCruise();        	
        } else {
            exitMapMode();
        }
    }

    /**
     * Only the map-mode and type views take the resume; the text panel and the dialogs are not
     * notified.
     */
    public void onResume() {
        if (mCruiseMapModeView != null) {
            mCruiseMapModeView.onResume();
        }
        if (mCruiseTypeView != null) {
            mCruiseTypeView.onResume();
        }
    }
	
	public void onUpdateStyle(boolean dayStyle) {
		// Stored first so views shown or created later use the same style.
		mDayStyle = dayStyle;
		if (mCruiseTextView != null) {
			mCruiseTextView.onUpdateStyle(dayStyle);
		}
		if (mCruiseMenuDialog != null) {
			mCruiseMenuDialog.onUpdateStyle(dayStyle);
		}
		if (mCruiseTypeView != null) {
			mCruiseTypeView.onUpdateStyle(dayStyle);
		}
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.onUpdateStyle(dayStyle);
		}
	}
	
	/*****************
	 * 回调和相应事件
	 */
	public void handleMapScroll() {
		// Scrolling and a single tap both reset the map panel's location-follow mode.
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.resetLocMode();
		}
	}
	
	public void handleMapSingleTap() {
		if (mCruiseMapModeView != null) {
			mCruiseMapModeView.resetLocMode();
		}
	}

	public void setBCruiserQuitCruiseClickListener(
			IBCruiserQuitCruiseClickListener bCruiserQuitCruiseClickListener) {
		// Passing null turns off the quit notification.
		mBCruiserQuitCruiseClickListener = bCruiserQuitCruiseClickListener;
	}
	
	/**
	 * Returns the map panel's camera-type layout as the target the guide dialog highlights, or
	 * null when there is no map panel.
	 */
	final View getBtnView() {
		if(mCruiseMapModeView != null && mCruiseMapModeView.mCruiseMapTypeView != null){
			return mCruiseMapModeView.mCruiseMapTypeView.mCameraTypeLayout;
		} else {
			return null;
		}
	}
	
	/**
	 * Created on first use by the guide runnable and reused afterwards.
	 */
	NewerGuideDialog mNewerGuideDialog;
	
	/**
	 * Runs 500 ms after showMapNewerGuideDialog. It returns early if the button or activity is
	 * missing or the activity is finishing. Otherwise it shows the guide and restarts a 5000 ms
	 * dismiss timer; exceptions from building or showing the dialog are logged and swallowed.
	 */
	private Runnable mNewerGuideRunnable = new Runnable() {
		@Override
		public void run() {
			// 新手引导
			View btnView = getBtnView();
			if(btnView == null || mActivity == null || mActivity.isFinishing()){
				return;
			}
			
			try {
				if(mNewerGuideDialog == null){
					mNewerGuideDialog = new NewerGuideDialog(
							mActivity).addHighLightView(btnView,
							R.drawable.preference_newer_mask, true);
				}
				if(!mNewerGuideDialog.isShowing()){
					mNewerGuideDialog.show();
					if(mainUIHandler != null && mNewerGuideDialogDismissRunnable != null){
						mainUIHandler.removeCallbacks(mNewerGuideDialogDismissRunnable);
						mainUIHandler.postDelayed(mNewerGuideDialogDismissRunnable, 5000);
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
			}

		}
	};
	
	public void showMapNewerGuideDialog() {
		if(mainUIHandler != null && mNewerGuideRunnable != null){
			// Removing any pending run first means several calls within 500 ms lead to one
			// display.
			mainUIHandler.removeCallbacks(mNewerGuideRunnable);
			mainUIHandler.postDelayed(mNewerGuideRunnable, 500);
		}
	}
	
	/**
	 * Closes the guide only while the activity is alive and the dialog is showing, so a late timer
	 * does nothing after teardown.
	 */
	Runnable mNewerGuideDialogDismissRunnable = new Runnable(){
		
		@Override
		public void run() {
			if(mActivity == null || mActivity.isFinishing() 
					|| mNewerGuideDialog == null || !mNewerGuideDialog.isShowing()){
				return;
			}
			mNewerGuideDialog.dismiss();
		}
		
	};
	
	/**
	 * Opens the system location-source settings. If starting that activity throws, including when
	 * no activity is attached, a failure toast is shown instead.
	 */
	private BNDialog.OnNaviClickListener mOnFirstBtnClickListener = new BNDialog.OnNaviClickListener() {
		@Override
		public void onClick() {
			
			try{  
			    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
			    mActivity.startActivity(intent);  
			} catch(Exception e){  
				LogUtil.e("", e.toString());
				TipTool.onCreateToastDialog(mContext,
						JarUtils.getResources().getString(R.string.location_setting_failed));
			}  
		}
	};
	
    private BNDialog.OnNaviClickListener mOnSecondBtnClickListener = new BNDialog.OnNaviClickListener() {
        @Override
        public void onClick() {
        	// The cancel toast appears only while the activity is alive.
        	if (mContext != null && mActivity != null && !mActivity.isFinishing()) {
        		TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.location_setting_cancel_dailog));
        	}
        }
    };
    
	public void showGPSSettingDialog(){

		// Built once while an activity is attached and reused for later shows.
		if (mGPSSettingDialog == null && mActivity != null) {
			mGPSSettingDialog = new BNDialog(mActivity)
					.setTitleText(
							JarUtils.getResources()
									.getString(R.string.location_setting_dialog_title))
					.setContentMessage(
							JarUtils.getResources()
									.getString(R.string.location_setting_dailog_message))
					.setFirstBtnText(
							JarUtils.getResources()
									.getString(R.string.location_setting_dailog_first_btn))
					.setFirstBtnTextColorHighLight()
					.setOnFirstBtnClickListener(mOnFirstBtnClickListener)
					.setSecondBtnText(
							JarUtils.getResources().getString(
									R.string.location_setting_dailog_second_btn))
					.setOnSecondBtnClickListener(mOnSecondBtnClickListener);
		}
        // Showing is skipped for a finishing activity, and a BadTokenException from a window that
        // is no longer valid is logged, not thrown.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                mGPSSettingDialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.e(TAG, "dialog show failed because activity is NOT running!");
            }
        }
    
	}
	
	public void dismissGPSSettingDialog(){
		if(mGPSSettingDialog != null){
			// The reference is cleared only while the activity is alive, so the next show builds a
			// new dialog; for a finishing activity the old one is kept.
			if (mActivity != null && !mActivity.isFinishing()) {
				if (mGPSSettingDialog.isShowing())
				{
					mGPSSettingDialog.dismiss();
				}
				mGPSSettingDialog = null;
			}
		}
	}

	@Override
	public void onClickMapMode() {
		enterMapMode();
	}

	@Override
	public void onClickVoiceMode() {
		showMenu();
	}

	@Override
	public void onClickQuitCruise() {
		notifyBCruiserQuitCruise();
	}
}

/*
 * Singleton controller that owns the route-guidance screen's sub-views and dialogs and turns
 * state-machine and engine events into view calls. initView binds the activity, root view group
 * and listener and builds the core sub-views; nearly every other method then forwards to one of
 * them, usually behind a null check. Timed behaviour runs through mainUIHandler: the one-second
 * arrival-exit countdown, the delayed hide of the control panel and of the menu, the delayed
 * return to the car position, and the newer-guide dialog. HUD, AR, space-search and pick-point
 * views are created on demand. destory releases everything and clears the singleton, so the next
 * getInstance returns a fresh, unbound controller.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.ISubViewListener;
import com.baidu.navisdk.ui.routeguide.subview.RGAssistGuideView;
import com.baidu.navisdk.ui.routeguide.subview.RGAssistGuideView.IMainAuxiliaryClickListener;
import com.baidu.navisdk.ui.routeguide.subview.RGControlPanel;
import com.baidu.navisdk.ui.routeguide.subview.RGEnlargeRoadMapView;
import com.baidu.navisdk.ui.routeguide.subview.RGPickPointView;
import com.baidu.navisdk.ui.routeguide.subview.RGRouteDescWindow;
import com.baidu.navisdk.ui.routeguide.subview.RGSimpleGuideView;
import com.baidu.navisdk.ui.routeguide.subview.RGSpaceSearchView;
import com.baidu.navisdk.ui.routeguide.subview.ar.RGARDialog;
import com.baidu.navisdk.ui.routeguide.subview.hud.RGHUDControlView;
import com.baidu.navisdk.ui.routeguide.subview.menu.RGMenu;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.navisdk.util.logic.RoutePlanUtil.UnitLangEnum;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.pmyihang.R;

public class RGViewController{
    
    private static final String TAG = "RouteGuide";

    /**
     * Message code handled by mainUIHandler; arg1 and arg2 of the message are forwarded to the
     * assist-guide model to build the hide data.
     */
    public static final int MSG_RG_ASSIST_HIDE = 2;
    
    /**
     * Countdown tick for the arrival exit dialog; one is queued per second by
     * showExitDialogWhenArrival and then by the handler itself.
     */
    private static final int MSG_RG_EXIT_TIMEOUT = 1;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile RGViewController me = null;
    
    /**
     * Last day/night style passed to onUpdateStyle; applied to space-search and pick-point views
     * when they are created later.
     */
    private boolean mDayStyle = true;
    
    /**
     * Application context taken from the activity in initView; used for toasts, preferences, dp
     * conversion and the history helper.
     */
    Context mContext;
    
    /**
     * Cleared by dispose; dialog code checks it is non-null and not finishing before showing or
     * dismissing.
     */
    Activity mActivity;
    
    /**
     * Root container passed to initView; the touch listener is installed on it and views created
     * later attach to it.
     */
    private ViewGroup mViewGroup;
    
    RGSimpleGuideView mRGSimpleGuideView = null;

    RGAssistGuideView mRGAssistGuideView = null;

    RGControlPanel mRGControlPanel = null;

    RGEnlargeRoadMapView mRGEnlargeRoadMapView = null;
    
    /**
     * Attached to the map holder rather than the view group; dispose only drops the reference.
     */
    RGRouteDescWindow mRGRouteDescWindow = null;

    RGMenu mRGMenu = null;
    
    /**
     * Created once by initHUDView and shown or hidden through showHUDDialog and dismissHUDDialog.
     */
    private RGHUDControlView mRGHUDControlView = null;
    
    /**
     * Created by initARView; dismissARDialog clears it, so the next initARView builds a new
     * dialog.
     */
    private RGARDialog mRGARDialog = null;
    
    /**
     * Non-null only while space search is open: created by showSpaceSearchView, destroyed and
     * cleared by hideSpaceSearchView.
     */
    private RGSpaceSearchView mRGSpaceSearchView = null;

    /**
     * Same lifecycle as the space-search view, driven by showPickPointView and hidePickPointView.
     */
    private RGPickPointView mRGPickPointView = null;
    
    /**
     * Listener from initView; receives exit-dialog confirm and timeout callbacks and the menu
     * selections.
     */
    private ISubViewListener mSubViewListener = null; 
    
    /**
     * Set by showHUDDialog and cleared by dismissHUDDialog; updateHUDLayout acts only while it is
     * true.
     */
    private boolean mIsHudShow = false;
    
    /**
     * Set by showARDialog and cleared by dismissARDialog; read through getARShowStatus.
     */
    private boolean mIsARShow = false;

    /**
     * Built on the first run of mNewerGuideRunnable and reused after that.
     */
    NewerGuideDialog mNewerGuideDialog;
    
    /**
     * Arrival countdown dialog; each showExitDialogWhenArrival dismisses the old one and builds a
     * new one.
     */
    BNDialog mAutoExitDialog = null;
    
    private BNDialog mExitDialog = null;
    
    /**
     * Built on the first showGPSSettingDialog and reused until dismissGPSSettingDialog clears it.
     */
    private BNDialog mGPSSettingDialog = null;
    
    /**
     * Inflated text view that holds the formatted countdown message; its text is copied into the
     * dialog on each tick.
     */
    TextView mExitDialogText = null;
    
    /**
     * Seconds left in the arrival countdown; reset to 5 by showExitDialogWhenArrival and
     * decremented once per tick.
     */
    int mExitTimeOut = 5;
    
    /**
     * Single progress dialog reused by showLoading; its message is replaced on each call.
     */
    private BNCommonProgressDialog mWaitProgress = null;

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the singleton; every runnable posted below runs on that thread.
     */
    public Handler mainUIHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {

            case MSG_RG_EXIT_TIMEOUT:

                // Trace: after reset to 5, the first tick one second later gives 4 and refreshes
                // the text; the fifth tick reaches 0, closes the dialog and reports a timeout, so
                // the quit happens about five seconds after the dialog appears.
                mExitTimeOut--;
                if (mExitTimeOut == 0) {
                    dismissAutoExitDialog();
                    quitNavWhenTimeOut();
                } else {
                    if (mExitDialogText != null) {
                        String tmp = null;
                        // Picks one of two string resources by whether locate mode is 2 and
                        // formats it with the seconds left, the same choice
                        // showExitDialogWhenArrival makes, so the text does not switch wording
                        // mid-countdown.
                        int resId = BNavConfig.pRGLocateMode == 2 ? 2131230765 : 2131230764;
                        tmp = JarUtils.getResources().getString(resId, mExitTimeOut);
                        mExitDialogText.setText(tmp);
                        // The dialog text is updated only while the activity is still alive.
                        if (null != mAutoExitDialog) {
                            if (mActivity != null && !mActivity.isFinishing())
                                mAutoExitDialog.setContentMessage(mExitDialogText.getText().toString());
                        }
                    }
                    // Removing pending ticks before queueing the next one keeps at most one tick
                    // queued, so the countdown cannot speed up.
                    mainUIHandler.removeMessages(MSG_RG_EXIT_TIMEOUT);
                    mainUIHandler.sendEmptyMessageDelayed(MSG_RG_EXIT_TIMEOUT, 1000);
                }
                break;
                
            case MSG_RG_ASSIST_HIDE:
                
                if (mRGAssistGuideView != null) {
                    // The hide type is requested from the assist model with the two message
                    // arguments passed through unchanged; the view is updated only if it still exists.
                    mRGAssistGuideView.updateData(RGAssistGuideModel.getInstance().getData(
                            RGAssistGuideView.UPDATE_TYPE_HIDE, msg.arg1, msg.arg2));
                }
                break;
            default:
                break;

            }
        }
    };

    /**
     * Posted by autoHideControlPanelView and cancelled by cancleAutoHideControlPanel and dispose;
     * the route and turn info calls need the simple guide view from initView.
     */
    final Runnable mHideControlPanelRunnable = new Runnable() {
        
        @Override
        public void run() {
            hideAssistInfo();
            if (mRGControlPanel != null) {
                mRGControlPanel.hide();
            }
            hideRouteInfoView();
            hideTurnInfoView();
        }
    
    };
    
    /**
     * Runs 60 seconds after autoHideMenu if not cancelled; hiding an already hidden menu a second
     * time has no further effect here.
     */
    final Runnable mAutoHideMenuRunnable = new Runnable() {

        @Override
        public void run() {
            hideMenu();
            if (mRGMenu != null) {
                mRGMenu.hide();
            }
        }
    };
    
    /**
     * Advances the enlarged road map by one progress step; run on the UI thread by
     * postEnlargeMapProgressRunnable.
     */
    private Runnable mProgressRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (mRGEnlargeRoadMapView != null) {
                mRGEnlargeRoadMapView.progressRun();
            }
        }
    };
    
    private Runnable mLocCarRunnable = new Runnable() {
        
        public void run() {
            // The browse status is checked when the delay ends, not when it was scheduled, so a
            // user who has already returned to the car position triggers nothing.
            if (BNRouteGuider.getInstance().isBrowseStatus()) {
                // Sends the state machine the same event string as the return-to-car-position
                // button click.
                RouteGuideFSM.getInstance().run("[回车位]按钮点击");
            }
        }
    };
    
    /**
     * Queued with a 300 ms delay by postResetTurnInfoRunnable.
     */
    private Runnable mResetTurnInfoRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (mRGSimpleGuideView != null) {
                mRGSimpleGuideView.resetTurnInfoLayout();
            }
        }
    };
    
    private Runnable mNewerGuideRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Highlights the turn info card; nothing happens if the card or a live activity is
            // missing.
            final View cv = getTurnInfoCardView();
            if (cv != null && mActivity != null && !mActivity.isFinishing()) {
                try {
                    if (mNewerGuideDialog == null) {
                        mNewerGuideDialog = new NewerGuideDialog(mActivity).addHighLightView(cv,
                                R.drawable.preference_newer_mask, true);
                    }
                    // Only a dialog that is not already showing is shown, and only then is the
                    // auto-dismiss scheduled and the preference written.
                    if (!mNewerGuideDialog.isShowing()) {
                        mNewerGuideDialog.show();
                        if (mainUIHandler != null && mNewerGuideDialogDismissRunnable != null) {
                            mainUIHandler.removeCallbacks(mNewerGuideDialogDismissRunnable);
                            // Auto-dismiss after 5000 ms; any earlier pending dismiss is removed
                            // first, so only the latest one counts.
                            mainUIHandler.postDelayed(mNewerGuideDialogDismissRunnable, 5000);
                        }
                        // Stores 1 under this key whatever value it held before.
                        PreferenceHelper.getInstance(mContext).putInt(
                                "sp_rg_newer_guide_cnt", 1);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        }

    };

    Runnable mNewerGuideDialogDismissRunnable = new Runnable() {

        @Override
        public void run() {
            // Dismisses only a showing dialog of a live activity; the dialog object is kept for
            // reuse.
            if (null != mActivity && !mActivity.isFinishing()) {
                if ((null != mNewerGuideDialog) && mNewerGuideDialog.isShowing()) {
                    mNewerGuideDialog.dismiss();
                }
            }
        }
    };

    /**
     * Double-checked locking: the unsynchronized check avoids locking on every call, and the
     * second check inside the lock stops two threads from both constructing an instance.
     */
    public static RGViewController getInstance() {
        if (me == null) {
            synchronized (RGViewController.class) {
                if (me == null) {
                    me = new RGViewController();
                }
            }
        }
        return me;
    }
    
    /**
     * Disposes the current instance, then clears the reference so the next getInstance creates a
     * new controller that needs initView again.
     */
    public static void destory(){
        if(me != null){
            synchronized (RGViewController.class) {
                if(me != null){
                    me.dispose();
                }
            }
        }
        me = null;
    }
    
    /**
     * Also closes the AR dialog. The countdown messages are not removed here; the button listener
     * removes them itself, and the timeout path stops because it does not requeue a tick at zero.
     */
    final void dismissAutoExitDialog(){
        if(mRGARDialog != null &&mActivity != null && !mActivity.isFinishing()){
            mRGARDialog.dismiss();
        }
        if(mAutoExitDialog != null &&mActivity != null && !mActivity.isFinishing()){
            if(mAutoExitDialog.isShowing()){
                try {
                    mAutoExitDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.e("test", e.toString());
                }
            }
            // The reference is cleared only when the activity was alive; otherwise the old dialog
            // stays referenced.
            mAutoExitDialog = null;
        }
    }
    
    /**
     * Releases every sub-view and dialog, then drops the activity and context. The pending
     * control-panel hide is removed first, because it dereferences views without a null check and
     * must not run afterwards.
     */
    private void dispose(){
        mainUIHandler.removeCallbacks(mHideControlPanelRunnable);
        if(mRGSimpleGuideView != null){
            mRGSimpleGuideView.destory();
            mRGSimpleGuideView = null;
        }
        if(mRGControlPanel != null){
            mRGControlPanel.destory();
            mRGControlPanel = null;
        }
        if(mRGEnlargeRoadMapView != null){
            mRGEnlargeRoadMapView.destory();
            mRGEnlargeRoadMapView = null;
        }
        mRGRouteDescWindow = null;
        if(mRGMenu != null){
            mRGMenu.hide();
            mRGMenu.destory();
            mRGMenu = null;
        }
        if(mRGSpaceSearchView != null){
            mRGSpaceSearchView.destory();
            mRGSpaceSearchView = null;
        }
        mSubViewListener = null;
        if(mAutoExitDialog != null &&mActivity != null && !mActivity.isFinishing()){
            try {
                mAutoExitDialog.dismiss();
            } catch (Exception e) {
            }
        }
        mAutoExitDialog = null;
        mExitDialogText = null;
        if(mExitDialog != null &&mActivity != null && !mActivity.isFinishing()){
            if(mExitDialog.isShowing()){
                mExitDialog.dismiss();
            }
            mExitDialog = null;
        }
        if(mWaitProgress != null &&mActivity != null && !mActivity.isFinishing()){
            if(mWaitProgress.isShowing()){
                mWaitProgress.dismiss();
            }
            mWaitProgress = null;
        }
        if(mRGHUDControlView != null){
            mRGHUDControlView.dismiss();
        }
        mRGHUDControlView = null;
        if(mRGARDialog != null &&mActivity != null && !mActivity.isFinishing()){
            mRGARDialog.dismiss();
        }
        mRGARDialog = null;
        
        if (mNewerGuideDialog != null && mActivity != null && !mActivity.isFinishing()) {
            mNewerGuideDialog.dismiss();
        }
        mNewerGuideDialog = null;
        if (mRGPickPointView != null) {
            mRGPickPointView.destory();
            mRGPickPointView = null;
        }
        mActivity = null;
        mContext = null;
    }
    
    /**
     * Must run before methods that use the simple guide, assist, control-panel or menu views
     * without a null check. The simple guide, enlarge map, description window and menu get the
     * activity; the assist view and control panel get the application context.
     */
    public void initView(Activity activity, ViewGroup viewGroup, MapGLSurfaceView mapHolder,
            ISubViewListener subViewListener){
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mViewGroup = viewGroup;
        mSubViewListener = subViewListener;

        mRGSimpleGuideView = new RGSimpleGuideView(mActivity, viewGroup, mSubViewListener);
        mRGAssistGuideView = new RGAssistGuideView(mContext,viewGroup,mSubViewListener);
        mRGControlPanel = new RGControlPanel(mContext,viewGroup, mSubViewListener);
        mRGEnlargeRoadMapView = new RGEnlargeRoadMapView(mActivity, viewGroup, mSubViewListener);
        mRGRouteDescWindow  = new RGRouteDescWindow(mActivity, mapHolder, mSubViewListener);
        mRGMenu = new RGMenu(mActivity, viewGroup, mSubViewListener);

        //点击地图时收起功能菜单
        mViewGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mRGMenu != null && mRGMenu.isVisibility()) {
                    mRGMenu.hide();
                }
                // Returning false leaves the touch unconsumed, so the map still receives the
                // gesture after the menu is closed.
                return false;
            }
        });
        
        mRGAssistGuideView.setMainAuxiliaryClickListener(mMainAuxiliaryClickListener);
    }
    
    public void showRGView(){
        
    }
    
    /**
     * Starts guidance, passing true when locate mode is 2, then shows the route description window
     * after 500 ms; the posted check covers the window being released before it runs.
     */
    public void showRouteDescWindow(){
        
        getInstance().showRGView();
        BNRouteGuider.getInstance().startRouteGuide(BNavConfig.pRGLocateMode == 2);
        try {
            mainUIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mRGRouteDescWindow != null) {
                        mRGRouteDescWindow.show();
                    }
                }
            }, 500);
        } catch (Exception e) {

            LogUtil.e("test", e.toString());

        }
        
    }

    /**
     * Builds and shows the arrival dialog and starts its countdown; needs a live mActivity to
     * inflate the text and build the dialog.
     */
    public void showExitDialogWhenArrival() {         
        mExitTimeOut = 5;
        mExitDialogText = (TextView) JarUtils.inflate(mActivity, R.layout.rg_exit_dialog_text, null);
        String tmp = null;
        tmp = JarUtils.getResources().getString(
                (BNavConfig.pRGLocateMode == 2 ? 2131230765 : 2131230764), mExitTimeOut);

        mExitDialogText.setText(tmp);
        // The previous dialog is closed before its reference is overwritten, so it is not left on
        // screen.
        dismissAutoExitDialog();
        // Only the first button is set; its click stops the countdown and reports a confirmed quit
        // instead of a timeout.
        mAutoExitDialog = new BNDialog(mActivity).enableBackKey(true).setTitleText(
                JarUtils.getResources().getString(R.string.rg_tip_text)).setContentMessage(
                mExitDialogText.getText().toString()).setFirstBtnText(
                JarUtils.getResources().getString(R.string.rg_quit_cancel_text)).setOnFirstBtnClickListener(
                new OnNaviClickListener() {

                    @Override
                    public void onClick() {
                        dismissAutoExitDialog();
                        mainUIHandler.removeMessages(MSG_RG_EXIT_TIMEOUT);
                        quitNavWhenConfirm();
                    }
                });
        if (!mAutoExitDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            try {
                mAutoExitDialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
            }
        }
        mainUIHandler.removeMessages(MSG_RG_EXIT_TIMEOUT);
        // The first tick is queued one second out; the handler takes over from there.
        mainUIHandler.sendEmptyMessageDelayed(MSG_RG_EXIT_TIMEOUT, 1000);
    }
    
    /**
     * Forwards a user-confirmed exit to the listener; does nothing before initView or after
     * dispose.
     */
    public void quitNavWhenConfirm(){
        if (null != mSubViewListener) {
            mSubViewListener.onExitDialogConfirm();
        }
    }
    
    /**
     * Forwards the countdown expiry to the listener, a separate callback from the user-confirmed
     * exit.
     */
    public void quitNavWhenTimeOut(){
        if(mSubViewListener != null){
            mSubViewListener.onExitDialogTimeOut();
        }
    }

    /**
     * A new dialog is built on every call, replacing the reference. The second button closes it
     * and confirms the quit, the first only closes it, and the message is chosen by whether locate
     * mode is 2.
     */
    public void showQuitDialog() {        
        if (null != mActivity) {
            mExitDialog = new BNDialog(mActivity).enableBackKey(true).setTitleText(
                    JarUtils.getResources().getString(R.string.rg_tip_text));
            mExitDialog.setContentMessage(BNavConfig.pRGLocateMode == 2 ? JarUtils.getResources().getString(
                    2131230726) : JarUtils.getResources().getString(2131230725)).setSecondBtnText(
                    JarUtils.getResources().getString(R.string.rg_quit_cancel_text)).setSecondBtnTextColorHighLight().setOnSecondBtnClickListener(
                    new OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            dismissQuitDialog();
                            quitNavWhenConfirm();
                        }
                    }).setFirstBtnText(JarUtils.getResources().getString(R.string.rg_wait_text))
                    .setOnFirstBtnClickListener(new OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            dismissQuitDialog();
                        }
                    });
            if (!mExitDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
                mExitDialog.show();
            }
        }
    }

    /**
     * The reference is cleared only when the activity is alive, matching the show-side check.
     */
    public void dismissQuitDialog() {
        if (null != mExitDialog) {
            if (null != mActivity && !mActivity.isFinishing()) {
                if (mExitDialog.isShowing()) {
                    mExitDialog.dismiss();
                }
                mExitDialog = null;
            }
        }
    }
    
    /**
     * The first button opens the system location-source settings and shows a toast if no activity
     * can handle the intent; the second button only shows a toast.
     */
    public void showGPSSettingDialog(){
        if(mGPSSettingDialog == null){
            mGPSSettingDialog = new BNDialog(mActivity).setTitleText(
                    JarUtils.getResources().getString(R.string.rg_tip_text)).setContentMessage(
                    JarUtils.getResources().getString(R.string.rg_gps_wave_setting_text)).setFirstBtnText(
                    JarUtils.getResources().getString(R.string.rg_gps_setting_text)).setFirstBtnTextColorHighLight().setOnFirstBtnClickListener(
                    new OnNaviClickListener() {

                        public void onClick() {

                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mActivity.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e("", e.toString());
                                TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
                                        .getString(R.string.rg_gps_open_permission_text));
                            }
                        }
                    }).setSecondBtnText(
                    JarUtils.getResources().getString(R.string.rg_wait_text)).setOnSecondBtnClickListener(
                    new OnNaviClickListener() {

                        public void onClick() {
                            TipTool.onCreateToastDialog(mContext, JarUtils.getResources()
                                    .getString(R.string.rg_gps_open_manually_text));
                        }
                    });

        }
        // Shown on every call, even if it is already showing; a failed show is logged.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                mGPSSettingDialog.show();
            } catch (Exception e) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
            }
        }
    }
    
    public void dismissGPSSettingDialog(){
        if(null != mGPSSettingDialog){
            if (null != mActivity && !mActivity.isFinishing()) {
                if (mGPSSettingDialog.isShowing()) {
                    mGPSSettingDialog.dismiss();
                }
                mGPSSettingDialog = null;
            }
        }
    }
    
    /**
     * Dereferences the simple guide view directly, so initView must have run.
     */
    public void hideRouteInfoView(){        
        mRGSimpleGuideView.hideRouteInfo();
    }
    
    public void showRouteInfoView(){        
        mRGSimpleGuideView.showRouteInfo();
    }
    
    public void hideTurnInfoView(){        
        mRGSimpleGuideView.hideTurnInfo();
    }
    
    public void showTurnInfoView(){        
        mRGSimpleGuideView.showTurnInfo();
    }
    
    public void showAssistView(){
        if (mRGAssistGuideView != null) {
            mRGAssistGuideView.show();
        }
    }
    
    /**
     * Places the compass 30 dp left of the cached screen width and 126 dp from the top; at density
     * 2 with sWidth 1080 that is x = 1020, y = 252.
     */
    public void updateCompassLocation(Context context){
        //更新指南针位置
        BNMapController.getInstance().resetCompassPosition(RGCacheStatus.sWidth -ScreenUtil.dip2px(mContext, 30), ScreenUtil.dip2px(mContext,126), -1);
        LogUtil.e("RouteGuide", "updateCompassLocation sWidth=" +RGCacheStatus.sWidth
                +",sHeight=" +RGCacheStatus.sHeight);
    }
    
    public void updateSatelliteNum(int satelliteCnt){
        // A count of -1 is ignored and leaves the shown satellite number as it was.
        if ((satelliteCnt != -1) && (mRGSimpleGuideView != null))
            mRGSimpleGuideView.updateSatelliteNum(satelliteCnt);
    }
    
    public void updateSimpleGuideInfo(Bundle bundle){
        if(mRGSimpleGuideView != null){
            mRGSimpleGuideView.updateData(bundle);
        }
    }
    
    public void updateARInfo(Bundle bl){
        if (mRGARDialog != null) {
            mRGARDialog.handleARUpdate(bl);
        }
    }
    
    /**
     * Dereferences the simple guide view directly, so initView must have run.
     */
    public void updateSimpleMapLayout(){        
        mRGSimpleGuideView.updateLayoutParams();
    }
    
    public void showEnlargeRoadMap(){
        if(mRGEnlargeRoadMapView != null){
            mRGEnlargeRoadMapView.show();
        }
    }
    
    public void hideEnlargeRoadMapAnimation(){
        if(mRGEnlargeRoadMapView != null){
            mRGEnlargeRoadMapView.hideListenAnimation();
        }
    }
    
    /**
     * The handler check only gates the call; the runnable is executed through the activity's
     * runOnUiThread, so mActivity must be set.
     */
    public void postEnlargeMapProgressRunnable(){
        if(mainUIHandler != null && mProgressRunnable != null){
            mActivity.runOnUiThread(mProgressRunnable);
        }
    }

    public void updateEnlargeRoadMap(Bundle bundle) {
        if (mRGEnlargeRoadMapView != null) {
            mRGEnlargeRoadMapView.updateData(bundle);
        }
    }

    public boolean getARShowStatus() {
        return mIsARShow;
    }
    
    public boolean getHudShowStatus() {
        return mIsHudShow;
    }

    public void setFullViewBtnIcon(boolean isSimpleMap) {
        if (mRGControlPanel != null) {
            mRGControlPanel.setFullViewBtnIcon(isSimpleMap);
        }
    }
    
    public void setLocateIcon(int rid){
        if (null != mRGControlPanel) {
            mRGControlPanel.setLocateIcon(rid);
        }
    }
    
    public void setSearchRefreshIcon(int rid) {
        if (mRGSpaceSearchView != null) {
            mRGSpaceSearchView.setSearchRefreshIcon(rid);
        }
    }
    
    /**
     * Dereferences the simple guide, assist and menu views directly, so initView must have run.
     */
    public void hideAllGuideView(){
        mRGSimpleGuideView.hide();
        mRGAssistGuideView.hide();
        mRGMenu.hide();
    }
    
    public void hideAssistInfo(){
        if (mRGAssistGuideView != null) {
            mRGAssistGuideView.hide();
        }
    }
    
    public void clearAssistInfo(){
        if (mRGAssistGuideView != null) {
            mRGAssistGuideView.clear();
        }
    }

    /**
     * Same as hideAllGuideView but also hides the control panel; needs all four views from
     * initView.
     */
    public void HideAllSimpleGuideView() {
        mRGSimpleGuideView.hide();
        mRGAssistGuideView.hide();
        mRGControlPanel.hide();
        mRGMenu.hide();
    }

    /**
     * Shows the panel and route info now and moves the hide to delayInteval ms from this call.
     * Example: called with 5000 and again 3000 ms later with 5000, everything hides at 8000 ms,
     * not 5000.
     */
    public void autoHideControlPanelView(int delayInteval) {
        if (mRGControlPanel != null) {
            mRGControlPanel.show();
        }
        if (mRGSimpleGuideView != null) {
            mRGSimpleGuideView.showRouteInfo();
        }
        if (mainUIHandler != null && mHideControlPanelRunnable != null) {
            mainUIHandler.removeCallbacks(mHideControlPanelRunnable);
            mainUIHandler.postDelayed(mHideControlPanelRunnable, delayInteval);
        }
    }

    public void cancleAutoHideControlPanel() {
        if (mainUIHandler != null && mHideControlPanelRunnable != null) {
            mainUIHandler.removeCallbacks(mHideControlPanelRunnable);
        }
    }
    
    /**
     * Schedules the hide only while the menu is visible, replacing any earlier schedule, so the 60
     * seconds count from the latest call.
     */
    public void autoHideMenu(){
        if(mRGMenu != null){
            if(mainUIHandler != null){
                if (mainUIHandler != null && mRGMenu.isVisibility()) {
                    mainUIHandler.removeCallbacks(mAutoHideMenuRunnable);
                    mainUIHandler.postDelayed(mAutoHideMenuRunnable, 60 * 1000);
                }
            }
        }
    }
    
    /**
     * Cancels only while the menu is visible; when it is hidden a queued hide is left in place.
     */
    public void cancleHideMenu(){
        if(mRGMenu != null){
            if(mainUIHandler != null){
                if (mainUIHandler != null && mRGMenu.isVisibility()) {
                    mainUIHandler.removeCallbacks(mAutoHideMenuRunnable);
                }
            }
        }
    }

    /**
     * Returns to the car position after time ms unless cancelLocCar runs first; a new call
     * replaces the earlier schedule.
     */
    public void autoLocCar(int time) {
        if (mainUIHandler != null && mLocCarRunnable != null) {
            mainUIHandler.removeCallbacks(mLocCarRunnable);
            mainUIHandler.postDelayed(mLocCarRunnable, time);
        }
    }

    public void cancelLocCar() {
        if (mainUIHandler != null && mLocCarRunnable != null) {
            mainUIHandler.removeCallbacks(mLocCarRunnable);
        }
    }
    
    /**
     * Reuses one dialog, replaces its message, makes it cancelable, and shows it only if it is not
     * showing and the activity is alive. The dialog is returned even when it was not shown.
     */
    public BNCommonProgressDialog showLoading(String text){
        if(mWaitProgress == null){
            mWaitProgress = new BNCommonProgressDialog(mActivity);
        }
        if(mWaitProgress != null){
            mWaitProgress.setMessage(text).setCancelable(true);
        }
        if(!mWaitProgress.isShowing() && mActivity != null && !mActivity.isFinishing()){
            try {
                mWaitProgress.show();
            } catch (Exception e) {
            }
        }
        return mWaitProgress;
    }
    
    /**
     * Dismisses without clearing the reference, so the next showLoading reuses the same dialog.
     */
    public void dismissLoading(){
        if(mWaitProgress != null && mActivity != null && !mActivity.isFinishing()){
            mWaitProgress.dismiss();
        }
    }

    public void updateControlPanelView(){
        if(mRGControlPanel != null){
            mRGControlPanel.updateView();
        }
    }

    public void showMenu(){
        if (mRGMenu != null) {
            mRGMenu.show();
        }
    }
    
    public void hideMenu(){
        if(mRGMenu != null){
            mRGMenu.hide();
        }
    }

    /**
     * Runs its body only on the first call. It seeds the new HUD from the last simple-guide
     * bundle, which must already be filled (initFirstRGInfo does this), by asking the model for
     * type-1 data and converting it with simpleGuideToHUD.
     */
    public void initHUDView() {
        if (mRGHUDControlView == null) {
            mRGHUDControlView = new RGHUDControlView(mActivity, mViewGroup);
            Bundle lastBundle = RGSimpleGuideModel.sSimpleGuideBundle;
            int nextRoadDis = lastBundle.getInt("remain_dist");
            int totalRouteDis = lastBundle.getInt("start_dist");
            Bundle bundle = RGSimpleGuideModel.getInstance().getData(1, nextRoadDis, totalRouteDis);
            Bundle hudBundle = simpleGuideToHUD(bundle);
            getInstance().updateHudInfo(hudBundle);
        }
    }
    
    /**
     * Same seeding as initHUDView, but the simple-guide bundle goes to the AR dialog unconverted;
     * the window is set fullscreen before the dialog is shown.
     */
    public void initARView(){
        if(mRGARDialog == null){
            mRGARDialog = new RGARDialog(mActivity, R.style.rg_ar_dialog);
            mRGARDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Bundle lastBundle = RGSimpleGuideModel.sSimpleGuideBundle;
            int nextRoadDis = lastBundle.getInt("remain_dist");
            int totalRouteDis = lastBundle.getInt("start_dist");
            Bundle mARBundle = RGSimpleGuideModel.getInstance().getData(1, nextRoadDis, totalRouteDis);
            getInstance().updateARInfo(mARBundle);
        }
    }
    
    /**
     * Clears the dialog and the flag so that initARView builds a new dialog next time.
     */
    public void dismissARDialog(){
        if(mRGARDialog != null){
            mRGARDialog.dismiss();
        }
        mRGARDialog = null;
        mIsARShow = false;
    }
    
    /**
     * The view is kept for reuse; only the flag is cleared.
     */
    public void dismissHUDDialog(){
        if (mRGHUDControlView != null && mActivity != null
                && !mActivity.isFinishing()) {
            mRGHUDControlView.dismiss();
        }
        mIsHudShow = false;
    }
    
    /**
     * Fills the screen from the route result before live guidance updates arrive: engine totals
     * feed the simple guide, the description window's distance, time and end name, and the saved
     * history.
     */
    public void initFirstRGInfo(){
        int total = RGEngineControl.getInstance().getTotalDistance();
        int time = RGEngineControl.getInstance().getTotalTime();
        int nextRoadDis = RGEngineControl.getInstance().getFirstRemainDist();
        String nextRoadName = RGEngineControl.getInstance().getFirstRoadName();
        int nextRoadTurnType = RGEngineControl.getInstance().getFirstTurnType();
        // The total distance is passed for both of the last two arguments.
        Bundle bundle = RGSimpleGuideModel.getInstance().getDataFromRouteResult(nextRoadTurnType,
                nextRoadDis, nextRoadName, total, total);
        // The result is merged into the shared static bundle, which initHUDView and initARView
        // later read.
        RGSimpleGuideModel.sSimpleGuideBundle.putAll(bundle);
        mRGSimpleGuideView.updateSimpleGuide(RGSimpleGuideModel.sSimpleGuideBundle);
        
        RoutePlanModel mRouteModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        //初始化页面的剩余距离与剩余时间
        updateRouteDescDistanceAndTime(total, time);
        RoutePlanNode tmpEndNode = mRouteModel.getEndNode();
        //初始化页面的终点名称
        if(null != tmpEndNode){
            updateRouteDescEndName(mRouteModel.getNodeName(mContext, tmpEndNode, false));
        }
        
        // save to db recent navigation history
        RoutePlanModel.sNavNodeList = mRouteModel.getRouteInput();
        // History writes go to a background thread so the caller is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initSavedNodeList();
            }
        }).start();
    }

    /**
     * Replaces the stored history with the route input, skipping index 0: a three-node list stores
     * nodes 1 and 2. A list of one node or an empty list only clears the history.
     */
    final void initSavedNodeList() {
        // logic clear all
        ContinueNaviHistoryHelper.getInstance(mContext).clearAllHistories();
        for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++) {
            ContinueNaviHistoryHelper.getInstance(mContext).addHistory(RoutePlanModel.sNavNodeList.get(i));
        }
    }
    
    /**
     * Forwards pause and resume to the AR dialog only; the other views are not told.
     */
    public void onPause(){
        if (mRGARDialog != null) {
            mRGARDialog.onPause();
        }
    }
    
    public void onResume(){
        if (mRGARDialog != null) {
            mRGARDialog.onResume();
        }
    }
    
    // 将简易诱导的转向图标映射为HUD的转向图标
    private int simpleResToHUDRes(int resid) {
        // Each listed simple-guide icon id, alone or in a pair, is swapped for a single HUD id;
        // two different pairs both map to 2130837757. Any id not listed is returned unchanged.
        if (resid == 2130837826 || resid == 2130837827) {
            resid = 2130837750;
        } else if (resid == 2130837828 || resid == 2130837829) {
            resid = 2130837751;
        } else if (resid == 2130837830 || resid == 2130837831) {
            resid = 2130837752;
        } else if (resid == 2130837834 || resid == 2130837835) {
            resid = 2130837754;
        } else if (resid == 2130837838) {
            resid = 2130837756;
        } else if (resid == 2130837840 || resid == 2130837841) {
            resid = 2130837757;
        } else if (resid == 2130837844 || resid == 2130837849) {
            resid = 2130837758;
        } else if (resid == 2130837845 || resid == 2130837846) {
            resid = 2130837759;
        } else if (resid == 2130837847 || resid == 2130837848) {
            resid = 2130837757;
        } else if (resid == 2130837850 || resid == 2130837855) {
            resid = 2130837760;
        } else if (resid == 2130837851 || resid == 2130837852) {
            resid = 2130837761;
        } else if (resid == 2130837853 || resid == 2130837854) {
            resid = 2130837762;
        } else if (resid == 2130837857 || resid == 2130837862) {
            resid = 2130837763;
        } else if (resid == 2130837863 || resid == 2130837868) {
            resid = 2130837766;
        } else if (resid == 2130837858 || resid == 2130837859) {
            resid = 2130837764;
        } else if (resid == 2130837860 || resid == 2130837861) {
            resid = 2130837765;
        } else if (resid == 2130837864 || resid == 2130837865) {
            resid = 2130837767;
        } else if (resid == 2130837866 || resid == 2130837867) {
            resid = 2130837768;
        } else if (resid == 2130837832 || resid == 2130837833) {
            resid = 2130837753;
        } else if (resid == 2130837836 || resid == 2130837837) {
            resid = 2130837755;
        } else if (resid == 2130837875 || resid == 2130837876) {
            resid = 2130837769;
        }
        return resid;
    }
    
    /**
     * Builds a fresh bundle for the HUD: the remaining distance is always written (0 when the key
     * is missing), the icon and road name only when present, and the heading angle always, from
     * the HUD model.
     */
    public Bundle simpleGuideToHUD(Bundle bundle) {
        LogUtil.e("RouteGuide", "simpleGuideToHUD");
        Bundle hudBundle = new Bundle();
        bundle.getInt("updatetype");
        // 更新状态，剩余距离
        int nextDis = bundle.getInt("remain_dist");
        StringBuffer sb = new StringBuffer();
        // Formats the distance with Chinese units into the buffer, which becomes the HUD
        // remaining-distance text.
        RoutePlanUtil.formatDistance(nextDis, UnitLangEnum.ZH, sb);
        if (sb != null) {
            LogUtil.e("hud", "containKey RemainDist");
            hudBundle.putString("hud_remaindist", sb.toString());
        }
        // 更新资源id，图标
        if (bundle.containsKey("resid")) {
            LogUtil.e("hud", "containKey ResId");
            // The icon id is converted through simpleResToHUDRes, so ids not in its table pass
            // through unchanged.
            hudBundle.putInt("hud_resid", simpleResToHUDRes(bundle.getInt("resid")));
        }
        // 下一条道路
        if (bundle.containsKey("road_name")) {
            LogUtil.e("hud", "containKey RoadName");
            hudBundle.putString("hud_nextroad", bundle.getString("road_name"));
        }
        hudBundle.putString("hud_head_angle", RGHUDDataModel.getInstance().getData().getString("hud_head_angle"));
        return hudBundle;
    }
    
    /**
     * Null-guarded, and any exception from the window is swallowed, so the caller never sees a
     * failure.
     */
    public void updateRouteDescDistanceAndTime(int distance,int time){
        try {
            if (mRGRouteDescWindow != null) {
                mRGRouteDescWindow.setDistanceAndTime(distance, time);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Same guarding as updateRouteDescDistanceAndTime: null-guarded, with any exception swallowed.
     */
    public void updateRouteDescEndName(String endName){
        try {
            if (mRGRouteDescWindow != null) {
                mRGRouteDescWindow.setEndName(endName);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Forwards the voice mode to the menu; ignored when the menu is absent.
     */
    public void updateVoiceMode(int voiceMode){
        if(mRGMenu != null){
            mRGMenu.updateVoiceMode(voiceMode);
        }
        
    }
    
    public boolean isMenuVisible(){
        if(mRGMenu != null){
            return mRGMenu.isVisibility();
        }
        return false;
    }
    
    /**
     * Nothing is relaid while in the SpaceSearch state; the HUD relayout runs only in the HUD
     * state and, through updateHUDLayout, only while the HUD is shown.
     */
    public void onOrientationChanged(Configuration newConfig) {
        if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            if (mRGEnlargeRoadMapView != null) {
                mRGEnlargeRoadMapView.onConfigurationChanged(newConfig);
            }
            if (mRGMenu != null) {
                mRGMenu.onOrientationChanged(newConfig);
            }
            if ("HUD".equals(RouteGuideFSM.getInstance().getCurrentState())) {
                updateHUDLayout();
            }
            if (mRGAssistGuideView != null) {
                mRGAssistGuideView.onOrientationChanged(newConfig);
            }
        }
    }
    
    /**
     * Builds the view only if none is open and applies the stored day/night style; the control
     * panel is shown on every call.
     */
    public void showSpaceSearchView(){
        if (null == mRGSpaceSearchView) {
            mRGSpaceSearchView = new RGSpaceSearchView(mActivity, mViewGroup, mSubViewListener);
            mRGSpaceSearchView.show();
            mRGSpaceSearchView.onUpdateStyle(mDayStyle);
        }
        mRGControlPanel.show();
    }
    
    /**
     * Destroyed and cleared, so the next showSpaceSearchView builds a new view.
     */
    public void hideSpaceSearchView(){
        if(null != mRGSpaceSearchView){
            mRGSpaceSearchView.hide();
            mRGSpaceSearchView.destory();
            mRGSpaceSearchView = null;
        }
    }
    
    public void handleSpaceSearchRoutePlanSuccess(){
        if(null != mRGSpaceSearchView){
            mRGSpaceSearchView.handleRoutePlanSuccess();
        }
        
    }
    
    /**
     * The distance is passed through to the space-search view; nothing happens when it is closed.
     */
    public void handleSpaceSearchBkgLayerClick(int mDistance){
        if(null != mRGSpaceSearchView){
            mRGSpaceSearchView.handleSpaceSearchBkgLayerClick(mDistance);
        }
        
    }
    
    public void refreshSpaceSearch(){
        if(null != mRGSpaceSearchView){
            mRGSpaceSearchView.searchSpace();
        }
        
    }
    
    public void showRefreshSearchBtn(boolean isShow) {
        if (mRGSpaceSearchView != null) {
            mRGSpaceSearchView.showRefreshSearchBtn(isShow);
        }
    }
    
    /**
     * The back action reaches only a view that is open.
     */
    public void pickPointBackToRG(){
        if(mRGPickPointView != null){
            mRGPickPointView.back();
        }    
    }
    
    public void spaceSearchBackToRG(){
        if(mRGSpaceSearchView != null){
            mRGSpaceSearchView.back();
        }    
    }

    /**
     * Builds the view only if none is open and applies the stored day/night style.
     */
    public void showPickPointView() {
        if (null == mRGPickPointView) {
            mRGPickPointView = new RGPickPointView(mActivity, mViewGroup, mSubViewListener);
            mRGPickPointView.show();
            mRGPickPointView.onUpdateStyle(mDayStyle);
        }
    }

    /**
     * Destroyed and cleared, so the next showPickPointView builds a new view.
     */
    public void hidePickPointView() {
        if (null != mRGPickPointView) {
            mRGPickPointView.hide();
            mRGPickPointView.destory();
            mRGPickPointView = null;
        }
    }

    public void handlePickPointRoutePlanSuccess(){
        if(null != mRGSpaceSearchView){
            mRGSpaceSearchView.handleRoutePlanSuccess();
        }
        
    }
    
    /**
     * Ignored until initHUDView has created the view.
     */
    public void updateHudInfo(Bundle bundle){
        if(mRGHUDControlView != null){
            mRGHUDControlView.updateData(bundle);
        }
    }
    
    /**
     * Sets the flag read by getHudShowStatus and updateHUDLayout, whether or not a view was shown.
     */
    public void showHUDDialog(){
        if (mRGHUDControlView != null && mActivity != null && !mActivity.isFinishing()) {
            mRGHUDControlView.show();
        }
        mIsHudShow = true;
    }
    
    /**
     * A failed show is logged; the dialog is then made non-cancelable, so the back key cannot
     * close it.
     */
    public void showARDialog(){
        if(mRGARDialog != null && mActivity != null && !mActivity.isFinishing()){
            try {
                mRGARDialog.show();
            } catch (Exception e) {
                LogUtil.e("RouteGuide", "show dialog failed because of activity is RUNNING.");
            }
            // Making it non-cancelable means only dismissARDialog or dispose can close it.
            mRGARDialog.setCancelable(false);
        }
        mIsARShow = true;
    }
    
    public void updateHUDLayout(){
        if (mIsHudShow && mRGHUDControlView != null) {
            mRGHUDControlView.onOrientationChanged();
        }
    }
    
    /**
     * Stores the style for views created later and pushes it to each view that exists now.
     */
    public void onUpdateStyle(boolean isDay) {
        mDayStyle = isDay;
        if (mRGMenu != null) {
            mRGMenu.onUpdateStyle(isDay);
        }
        if (mRGSimpleGuideView != null) {
            mRGSimpleGuideView.onUpdateStyle(isDay);
        }
        if (null != mRGControlPanel) {
            mRGControlPanel.onUpdateSytle(isDay);
        }
        if (mRGSpaceSearchView != null) {
            mRGSpaceSearchView.onUpdateStyle(mDayStyle);
        }
        if (mRGPickPointView != null) {
            mRGPickPointView.onUpdateStyle(mDayStyle);
        }
    }
    
    /**
     * Menu choices go to the listener, which decides how to leave guidance for the route-plan or
     * route-detail screens.
     */
    public void showRoutePlan(){
        if(mSubViewListener != null){
            mSubViewListener.onMenuSelectedRoutePlan();
        }
    }
    
    public void showRouteDetail(){
        if(mSubViewListener != null){
            mSubViewListener.onMenuSelectedRouteDetail();
        }
    }

    public void showLocationBtn(boolean isShow) {
        if (mRGControlPanel != null) {
            mRGControlPanel.showLocationBtn(isShow);
        }
    }

    public void showMoreBtn(boolean isShow) {
        if (mRGControlPanel != null) {
            mRGControlPanel.showMoreBtn(isShow);
        }
    }

    /**
     * Has an effect only when road-condition support is enabled in the config.
     */
    public void showRoadConditionBtn(boolean isShow) {
        if (BNavConfig.pRGRoadConditionEnable && mRGControlPanel != null) {
            mRGControlPanel.showITSBtn(isShow);
        }
    }

    /**
     * Has an effect only when network refresh is enabled in the config.
     */
    public void showNetRefreshBtn(boolean isShow) {
        if (BNavConfig.pRGNetRefreshEnable && mRGControlPanel != null) {
            mRGControlPanel.showNetRefreshBtn(isShow);
        }
    }

    public void updateAssistView(Bundle data) {
        if (mRGAssistGuideView != null) {
            mRGAssistGuideView.updateData(data);
        }
    }
    
    /**
     * Returns false when the enlarge view is absent; otherwise the view checks its raster image
     * against the two road names.
     */
    public boolean isEnlargeRoadMapValid(String nextRoadName, String followNextRoadName){
        if(mRGEnlargeRoadMapView != null){
            return mRGEnlargeRoadMapView.isRasterImageValid(nextRoadName,followNextRoadName);
        }
        return false;
    }
    
    public void postResetTurnInfoRunnable(){
        if(mainUIHandler != null && mResetTurnInfoRunnable != null){
            // Nothing is removed first, so each call queues another reset 300 ms out.
            mainUIHandler.postDelayed(mResetTurnInfoRunnable, 300);
        }
    }

    /**
     * Returns null before initView and after dispose; mNewerGuideRunnable then shows nothing.
     */
    final View getTurnInfoCardView() {
        return mRGSimpleGuideView == null ? null : mRGSimpleGuideView.getTurnInfoCardView();
    }
    
    /**
     * Shows the guide 500 ms later; calling again within that time restarts the delay.
     */
    public void showNewerGuideDialog() {
        if (mainUIHandler != null && mNewerGuideRunnable != null) {
            mainUIHandler.removeCallbacks(mNewerGuideRunnable);
            mainUIHandler.postDelayed(mNewerGuideRunnable, 500);
        }
    }
    
    /**
     * Attached to the assist view in initView: a click asks the guider to refresh the route and
     * shows a short toast.
     */
    public IMainAuxiliaryClickListener mMainAuxiliaryClickListener = new IMainAuxiliaryClickListener(){

        @Override
        public void onClick(View view) {
            BNRouteGuider.getInstance().refreshRoute();
            Toast.makeText(mContext,
                    JarUtils.getResources().getString(R.string.go_main_auxiliary_text), Toast.LENGTH_SHORT)
                    .show();
        }
        
    };
    
}

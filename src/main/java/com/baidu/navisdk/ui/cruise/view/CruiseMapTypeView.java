/*
 * Drives the cruise-mode camera and assist panel. updateData reads a bundle and picks one of three
 * actions: show, update or hide. Each action sets the icon, radar scan, speed text, description,
 * distance text and progress bar. Show looks up an icon from the assist type and a per-type
 * sub-index. Show and update both read the remaining distance from
 * CruiseCacheStatus.sAssistRemainDist, so the cached value at call time is what appears. A message
 * handler registered in the constructor resets the panel when its one observed message arrives.
 * The GPS-state methods change only the icon, radar and description.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;
import com.example.pmyihang.R;

public class CruiseMapTypeView {
    private static final String TAG = "Cruise";
    /**
     * Root of the panel. The constructor attaches a touch listener to it and looks up every other
     * view beneath it.
     */
    public View mCameraTypeLayout;

    private ProgressBar mCameraProgress;
    private Context mContext;
    private ImageView mIvCameraType;
    private FrameLayout mRadarLayout;
    private ImageView mRadarScanImg;
    private Animation mRadarAnim;
    private TextView mTvCameraSpeed;
    private TextView mTvCameraTypeDesc;
    private TextView mTvCameraDistance;

    /**
     * 隐藏
     */
    public static final int UPDATE_TYPE_HIDE = 3;
    /**
     * 显示
     */
    public static final int UPDATE_TYPE_SHOW = 1;
    /**
     * 更新
     */
    public static final int UPDATE_TYPE_UPDATE = 2;

    /**
     * careAbout subscribes only to 4143, so handleMessage's default branch does nothing. On 4143
     * the panel returns to its radar state and CruiseCacheStatus.sShowAddDist is set to true.
     */
    private MsgHandler mMsgHandler = new MsgHandler() {

        @Override
        public void careAbout() {
            observe(4143);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4143: {
                    LogUtil.e("CruiseIconGoneBug", "MSG_NAVI_CRUISE_YAW received");
                    handleHideInfo();
                    CruiseCacheStatus.sShowAddDist = true;
                    break;
                }

                default:
                    break;
            }
        }
    };

    public CruiseMapTypeView(Activity activity, ViewGroup root) {
        this.mContext = activity.getApplicationContext();
        this.mCameraTypeLayout = root.findViewById(R.id.cruise_map_camera_layout);
        // Returns true for every event, so the panel consumes all touches. Only ACTION_DOWN calls
        // exitMapMode, so one gesture triggers it once.
        mCameraTypeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    CruiseViewController.getInstance().exitMapMode();
                }
                return true;
            }
        });
        this.mIvCameraType = ((ImageView) this.mCameraTypeLayout.findViewById(R.id.cruise_map_camera_icon));
        this.mRadarLayout = (FrameLayout) this.mCameraTypeLayout.findViewById(R.id.cruise_radar_layout);
        this.mRadarScanImg = (ImageView) this.mRadarLayout.findViewById(R.id.cruise_radar_scan);
        // The animation is only loaded and given a linear interpolator here. It starts in
        // onResume.
        this.mRadarAnim = JarUtils.loadAnimation(mContext, R.anim.cruise_radar_scan);
        LinearInterpolator lin = new LinearInterpolator();
        this.mRadarAnim.setInterpolator(lin);
        this.mTvCameraSpeed = ((TextView) this.mCameraTypeLayout.findViewById(R.id.cruise_map_camera_speed));
        this.mTvCameraTypeDesc = ((TextView) this.mCameraTypeLayout.findViewById(R.id.cruise_map_camera_desc));
        this.mTvCameraDistance = ((TextView) this.mCameraTypeLayout.findViewById(R.id.cruise_map_camera_distance));
        this.mTvCameraDistance.setVisibility(View.INVISIBLE);
        this.mCameraProgress = ((ProgressBar) this.mCameraTypeLayout.findViewById(R.id.cruise_map_camera_progress));
        // The handler is registered until destory. careAbout decides which messages reach it.
        VMsg.registerMessageHandler(mMsgHandler);
    }

    /**
     * Pairs with the registration in the constructor. After this call the panel no longer reacts
     * to the observed message.
     */
    public void destory() {
        VMsg.unregisterMessageHandler(mMsgHandler);
    }

    /**
     * Assist types 0, 4, 5, 6 and 13 take two lookups: jointType indexes a RouteGuideParams table,
     * and that result indexes the matching BCruiserR array. For example, assistType 4 with
     * jointType 2 gives BlindBendTypeIResID[BlindBendType[2]]. Any other assistType indexes
     * CAMERA_ICON_ID directly. Every branch assigns, so the initial -1 is never returned, and an
     * index out of range throws ArrayIndexOutOfBoundsException.
     */
    private int getResIdByType(int assistType, int jointType) {
        int resId = -1;
        if (assistType == 0) { //路口
            resId = BCruiserR.JointTypeIResID[RouteGuideParams.JointType[jointType]];
        } else if (assistType == 4) { //盲弯
            resId = BCruiserR.BlindBendTypeIResID[RouteGuideParams.BlindBendType[jointType]];
        } else if (assistType == 5) { //陡坡
            resId = BCruiserR.SlopTypeIResID[RouteGuideParams.SlopType[jointType]];
        } else if (assistType == 6) { //塌方
            resId = BCruiserR.RockFallTypeIResID[RouteGuideParams.RockFallType[jointType]];
        } else if (assistType == 13) { //单行窄线路
            resId = BCruiserR.NarrowTypeIResID[RouteGuideParams.NarrowType[jointType]];
        } else {
            resId = BCruiserR.CAMERA_ICON_ID[assistType];
        }
        return resId;
    }

    /**
     * Resets the panel to its idle state. It is called from the message handler and for
     * UPDATE_TYPE_HIDE. Progress goes back to 0 and is hidden, and the speed and distance texts
     * are hidden. The icon is replaced and hidden so that the radar shows in its place. The
     * description stays visible with a fixed string.
     */
    final void handleHideInfo() {
        LogUtil.e(TAG, "handleHideInfo");
        if (this.mTvCameraTypeDesc != null) {
            this.mTvCameraTypeDesc.setVisibility(View.VISIBLE);
            this.mTvCameraTypeDesc.setText(JarUtils.getResources().getString(2131230920));
        }
        if (this.mCameraProgress != null) {
            this.mCameraProgress.setProgress(0);
            this.mCameraProgress.setVisibility(View.INVISIBLE);
        }
        if (this.mIvCameraType != null) {
            this.mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(2130837732));
            this.mIvCameraType.setVisibility(View.GONE);

            this.mRadarLayout.setVisibility(View.VISIBLE);
        }
        if (this.mTvCameraSpeed != null) {
            this.mTvCameraSpeed.setVisibility(View.GONE);
        }
        if (this.mTvCameraDistance != null) {
            this.mTvCameraDistance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only assist type 8 shows a speed. For it, remainSpeed is divided by 1000 with integer
     * truncation, so 60500 shows as 60 in both the speed text and the formatted description. Other
     * types hide the speed and make the description INVISIBLE.
     */
    private void handleShowInfo(int iconId, int assistType, int remainSpeed) {
        if (assistType == 8 && this.mTvCameraSpeed != null && this.mTvCameraTypeDesc != null) {
            remainSpeed /= 1000;
            this.mTvCameraSpeed.setVisibility(View.VISIBLE);
            this.mTvCameraSpeed.setText(String.valueOf(remainSpeed));
            this.mTvCameraTypeDesc.setVisibility(View.VISIBLE);
            this.mTvCameraTypeDesc.setText(JarUtils.getResources().getString(2131230923, remainSpeed));
        } else if (this.mTvCameraSpeed != null) {
            this.mTvCameraSpeed.setVisibility(View.GONE);
            this.mTvCameraTypeDesc.setVisibility(View.INVISIBLE);
        }
        if (this.mIvCameraType != null) {
            this.mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(iconId));
            this.mIvCameraType.setVisibility(View.VISIBLE);
            this.mRadarLayout.setVisibility(View.GONE);
        }
        if (this.mTvCameraDistance != null) {
            // Distance comes from the shared cache, not from the arguments. The text size is set
            // to 12 on every call.
            int distance = CruiseCacheStatus.sAssistRemainDist;
            LogUtil.e("CruiseUpdateTest", "handleShowInfo and distance = " + distance);
            this.mTvCameraDistance.setTextSize(12.0f);
            this.mTvCameraDistance.setText(JarUtils.getResources().getString(2131230922, distance));
            this.mTvCameraDistance.setVisibility(View.VISIBLE);
        }
        if (this.mCameraProgress != null) {
            this.mCameraProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is not changed here, so the progress bar and distance text show only if
     * handleShowInfo has already made them visible. The progress value is applied as received.
     */
    private void handleUpdateInfo(int progress) {
        LogUtil.e(TAG, "handleUpdateInfo and progress = " + progress);
        if (this.mCameraProgress != null) {
            this.mCameraProgress.setProgress(progress);
        }
        if (this.mTvCameraDistance != null) {
            int distance = CruiseCacheStatus.sAssistRemainDist;
            LogUtil.e("CruiseUpdateTest", "handleUpdateInfo and distance = " + distance);
            this.mTvCameraDistance.setTextSize(12.0f);
            this.mTvCameraDistance.setText(JarUtils.getResources().getString(2131230922, distance));
        }
    }

    public void setupView(View root) {
    }

    /**
     * The third argument carries the bundle's "speed" value. For SHOW it is both the icon
     * sub-index passed to getResIdByType and the speed passed to handleShowInfo. For UPDATE it is
     * the progress. Any updateType other than 1, 2 or 3 changes nothing.
     */
    private void udpateCameraInfo(int updateType, int assistType, int jointType) {
        if (updateType == UPDATE_TYPE_SHOW) {
            int iconId = getResIdByType(assistType, jointType);
            handleShowInfo(iconId, assistType, jointType);
        } else if (updateType == UPDATE_TYPE_UPDATE) {
            handleUpdateInfo(jointType);
        } else if (updateType == UPDATE_TYPE_HIDE) {
            handleHideInfo();
        }
    }

    /**
     * INVISIBLE hides the whole panel but keeps its layout space. show reverses it.
     */
    public void hide() {
        if (this.mCameraTypeLayout != null) {
            this.mCameraTypeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restarts the radar scan animation on every resume.
     */
    public void onResume() {
        if (mRadarScanImg != null && mRadarAnim != null) {
            mRadarScanImg.startAnimation(mRadarAnim);
        }
    }

    public void show() {
        if (this.mCameraTypeLayout != null) {
            this.mCameraTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a fixed icon instead of the radar and changes the description. Speed, distance and
     * progress visibility are left as they were.
     */
    public void setViewWhenNoGPS() {
        if (this.mIvCameraType != null) {
            this.mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(2130837715));
            this.mIvCameraType.setVisibility(View.VISIBLE);

            this.mRadarLayout.setVisibility(View.GONE);
        }
        if (this.mTvCameraTypeDesc != null) {
            this.mTvCameraTypeDesc.setText(JarUtils.getResources().getString(2131230919));
        }
    }

    /**
     * Matches the icon, radar and description part of handleHideInfo. It does not touch progress,
     * speed or distance.
     */
    public void setViewWhenGPSRecover() { //丢失GPS后，又刷新出来，到这里
        if (this.mIvCameraType != null) {
            this.mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(2130837732));
            this.mIvCameraType.setVisibility(View.GONE);

            this.mRadarLayout.setVisibility(View.VISIBLE);
        }
        if (this.mTvCameraTypeDesc != null) {
            this.mTvCameraTypeDesc.setText(JarUtils.getResources().getString(2131230920));
        }
    }

    /**
     * Like setViewWhenNoGPS, but with its own icon and text, and it also hides the speed text.
     */
    public void setViewWhenNotLocated() {
        if (this.mIvCameraType != null) {
            this.mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(2130837735));
            this.mIvCameraType.setVisibility(View.VISIBLE);

            this.mRadarLayout.setVisibility(View.GONE);
            this.mTvCameraSpeed.setVisibility(View.GONE);
        }
        if (this.mTvCameraTypeDesc != null) {
            this.mTvCameraTypeDesc.setText(JarUtils.getResources().getString(2131230921));
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key. A bundle without "updatetype" therefore matches
     * none of 1, 2 or 3 and leaves the panel unchanged.
     */
    public void updateData(Bundle b) {
        int updateType = b.getInt("updatetype");
        int assistType = b.getInt("assisttype");
        LogUtil.e("CruiseBugTest", "updateData b.assisttype = " + b.getInt("assisttype"));
        udpateCameraInfo(updateType, assistType, b.getInt("speed"));
    }

    /**
     * Applies only when the layout, distance text and description are all present. bDay picks the
     * day or night background and the ARGB colours for both texts.
     */
    public void onUpdateStyle(boolean bDay) {
        if (this.mCameraTypeLayout != null && this.mTvCameraDistance != null && this.mTvCameraTypeDesc != null) {
            Drawable background = bDay ? JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_night);
            this.mCameraTypeLayout.setBackgroundDrawable(background);
            this.mTvCameraDistance.setTextColor(bDay ? -16777216 : -1);
            this.mTvCameraTypeDesc.setTextColor(bDay ? -8551289 : -9668995);
        }
    }
}

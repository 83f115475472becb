/*
 * Drives the camera-type panel of the cruise screen. setupView binds its child views from a
 * supplied root. updateData unpacks a Bundle into an update kind, an assist type and a progress
 * value, then routes them to the show, update or hide handlers. Show picks an icon through
 * getResIdByType and swaps the radar scanning layout for that icon, while hide restores the
 * scanning text and radar. A VMsg handler registered in the constructor hides the info on message
 * 4143 and sets the shared CruiseCacheStatus.sShowAddDist flag, which stops show and update from
 * rewriting the distance text; destory unregisters it.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;
import com.example.pmyihang.R;

public class CruiseTypeView {

    private static final String TAG = "Cruise";

    /**
     * Values of the updatetype Bundle key, dispatched in udpateCameraInfo; any other value is
     * ignored.
     */
    public static final int UPDATE_TYPE_SHOW = 1;
    public static final int UPDATE_TYPE_UPDATE = 2;
    public static final int UPDATE_TYPE_HIDE = 3;

    /**
     * Loaded in setupView with a LinearInterpolator so the scan runs at a constant rate; it is
     * started only by onResume.
     */
    private Animation mRadarAnim;

    private View mCameraTypeLayout;
    private ImageView mIvCameraType;
    private FrameLayout mRadarLayout;
    private CruiseRadarBGView mRadarBGView;

    private ImageView mRadarScanImg;

    private TextView mTvCameraDistance;
    private TextView mTvCameraSpeed;
    private TextView mTvCameraTypeDesc;

    private Context mContext;

    /**
     * Returns the panel to its scanning state: the description shows the scanning string, the icon
     * is hidden in favour of the radar layout and the speed text is gone. Called both from
     * udpateCameraInfo and from the yaw message handler.
     */
    final void handleHideInfo() {
    	LogUtil.e("CruiseUpdateTest", "handleHideInfo");
        if (null != mTvCameraTypeDesc) {
            mTvCameraTypeDesc.setVisibility(View.VISIBLE);
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.cruise_scanning_camera));
        }
        if (null != mIvCameraType) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.cruise_camera_scanning_bg));
            mIvCameraType.setVisibility(View.GONE);
            mRadarLayout.setVisibility(View.VISIBLE);
        }
        
        if (null != mTvCameraSpeed) {
            mTvCameraSpeed.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one detected item. For type 8 it shows the speed text and a description formatted with
     * the limit. Otherwise both are hidden, the description only INVISIBLE, so it keeps its layout
     * space.
     */
    private void handleShowInfo(int resId, int type, int progress) {
        // type 8 is the speed-limit camera; progress carries the limit
        if (8 == type && null != mTvCameraSpeed && null != mTvCameraTypeDesc) {
            // The limit arrives scaled by 1000: progress 60000 gives speed 60, and integer
            // division drops the remainder, so 60999 also shows 60.
            int speed = progress/1000;
            mTvCameraSpeed.setVisibility(View.VISIBLE);
            mTvCameraSpeed.setText(String.valueOf(speed));
            
            mTvCameraTypeDesc.setVisibility(View.VISIBLE);
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.cruisebar_camera_name4,speed));
        } else if (null != mTvCameraSpeed) {
            mTvCameraSpeed.setVisibility(View.GONE);
            mTvCameraTypeDesc.setVisibility(View.INVISIBLE);
        }
        if (null != mIvCameraType) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(resId));
            mIvCameraType.setVisibility(View.VISIBLE);
            mRadarLayout.setVisibility(View.GONE);
        }
        
        // The distance comes from the static cache, not from the Bundle, and is written only while
        // sShowAddDist is false.
        if (null != mTvCameraDistance && !CruiseCacheStatus.sShowAddDist) {
        	int distance = CruiseCacheStatus.sAssistRemainDist;
        	LogUtil.e("CruiseUpdateTest", "handleShowInfo and distance = " + distance);
        	mTvCameraDistance.setText(JarUtils.getResources().getString(R.string.default_pointlist_end, distance));
        }
    }

    /**
     * progress is only logged here; the distance shown follows the same sShowAddDist rule as
     * handleShowInfo.
     */
    private void handleUpdateInfo(int progress) {
    	LogUtil.e(TAG, "handleUpdateInfo and progress = " + progress);
        if (null != mTvCameraDistance && !CruiseCacheStatus.sShowAddDist) {
        	int distance = CruiseCacheStatus.sAssistRemainDist;
        	LogUtil.e("CruiseUpdateTest", "handleUpdateInfo and distance = " + distance);
        	mTvCameraDistance.setText(JarUtils.getResources().getString(R.string.default_pointlist_end, distance));
        }
    }
    
    /**
     * Held in a field so the same instance is passed to both registerMessageHandler and
     * unregisterMessageHandler.
     */
    private MsgHandler mMsgHandler = new MsgHandler() {

		@Override
		public void careAbout() {
			// cruise yaw message
			observe(4143);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4143:
				LogUtil.e("CruiseBugTestYawing", "MSG_NAVI_CRUISE_YAW received");
				handleHideInfo();
				// Set after hiding; while true, later show and update calls leave the distance
				// text as it was.
				CruiseCacheStatus.sShowAddDist = true;
				break;
			default:
				break;
			}
		}
    };

    /**
     * setupView runs before registration, so the views are already bound when the handler calls
     * handleHideInfo.
     */
    public CruiseTypeView(Context context, View rootView) {
        mContext = context;
        setupView(rootView);
        // Registering here ties the handler to this instance until destory; careAbout limits
        // delivery to message 4143.
        VMsg.registerMessageHandler(mMsgHandler);
    }

    /**
     * Without this call VMsg keeps the handler registered, and through it this instance.
     */
    public void destory() {
        VMsg.unregisterMessageHandler(mMsgHandler);
    }

    // joint, blind bend, slope, rock fall and narrow types pick an icon by detail type
    private int getResIdByType(int type, int detailType) {
        // detailType is the progress value from updateData. For the five listed types, it is first
        // mapped through a RouteGuideParams table to an index into the matching BCruiserR icon
        // array. For example, type 4 with detailType 2 reads
        // BlindBendTypeIResID[BlindBendType[2]]. Every other type indexes CAMERA_ICON_ID directly,
        // and an index outside any array throws ArrayIndexOutOfBoundsException.
        int resid = 0;

        if (type == 0) {

            resid = BCruiserR.JointTypeIResID[RouteGuideParams.JointType[detailType]];
        } else if (type == 4) {

            resid = BCruiserR.BlindBendTypeIResID[RouteGuideParams.BlindBendType[detailType]];
        } else if (type == 5) {

            resid = BCruiserR.SlopTypeIResID[RouteGuideParams.SlopType[detailType]];
        } else if (type == 6) {

            resid = BCruiserR.RockFallTypeIResID[RouteGuideParams.RockFallType[detailType]];
        } else if (type == 13) {

            resid = BCruiserR.NarrowTypeIResID[RouteGuideParams.NarrowType[detailType]];
        } else {

            resid = BCruiserR.CAMERA_ICON_ID[type];
        }
        return resid;
    }

    /**
     * Every child is looked up under cruise_type_layout, and the radar children under
     * cruise_radar_layout.
     */
    private void setupView(View rootView) {
        mCameraTypeLayout = rootView.findViewById(R.id.cruise_type_layout);

        mIvCameraType = (ImageView) mCameraTypeLayout.findViewById(R.id.iv_camera_type);
        mRadarLayout = (FrameLayout) mCameraTypeLayout.findViewById(R.id.cruise_radar_layout);
        mRadarBGView = (CruiseRadarBGView) mRadarLayout.findViewById(R.id.cruise_radar_bg_view);
        mRadarScanImg = (ImageView) mRadarLayout.findViewById(R.id.cruise_radar_scan);

        mRadarAnim = JarUtils.loadAnimation(mContext, R.anim.cruise_radar_scan);
        mRadarAnim.setInterpolator(new LinearInterpolator());
        
        LogUtil.e("UpdateCruiseBug", "setupTypeView text and mIvCameraType.getId = " + mIvCameraType.getId());

        mTvCameraSpeed = (TextView) mCameraTypeLayout.findViewById(R.id.tv_camera_speed);

        mTvCameraTypeDesc = (TextView) mCameraTypeLayout.findViewById(R.id.tv_camera_type_desc);

        mTvCameraDistance = (TextView) mCameraTypeLayout.findViewById(R.id.tv_camera_distance);
    }

    /**
     * Only UPDATE_TYPE_SHOW resolves an icon, and progress serves there as both the detail type
     * and the scaled speed. For type 8 with progress 60000, the icon is CAMERA_ICON_ID[8], because
     * 8 is not among the mapped types, and the speed text shows 60.
     */
    private void udpateCameraInfo(int updatetype, int type, int progress) {
        if (updatetype == UPDATE_TYPE_SHOW) {

            int resid = getResIdByType(type, progress);

            handleShowInfo(resid, type, progress);
        } else if (updatetype == UPDATE_TYPE_UPDATE) {

            handleUpdateInfo(progress);
        } else if (updatetype == UPDATE_TYPE_HIDE) {

            handleHideInfo();
        }
    }

    /**
     * Writes the given distance with the location_distance string only when canCorr is true,
     * regardless of sShowAddDist.
     */
    private void updateVehicleInfo(float distance, boolean canCorr) {
        if (mTvCameraDistance != null && canCorr) {
            mTvCameraDistance.setText(JarUtils.getResources().getString(R.string.location_distance, distance));
        }
    }

    /**
     * Starts the radar scan on the shared animation object each time the host resumes.
     */
    public void onResume() {
        if (null != mRadarScanImg && null != mRadarAnim) {
            mRadarScanImg.startAnimation(mRadarAnim);
        }
    }

    /**
     * Only the distance and description colors change, and only when both views are bound.
     */
    public void onUpdateStyle(boolean isDay) {
        if (mTvCameraDistance != null && mTvCameraTypeDesc != null) {
            mTvCameraDistance.setTextColor(isDay ? Color.BLACK : Color.WHITE);
            mTvCameraTypeDesc.setTextColor(isDay ? 0xff7d8487 : 0xff6c767d);
        }

    }

    /**
     * Sets the same icon and radar state as handleHideInfo, but leaves the visibility of the speed
     * text and description untouched.
     */
    public void setViewWhenGPSRecover() {
        if (null != mIvCameraType) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.cruise_camera_scanning_bg));
            mIvCameraType.setVisibility(View.GONE);
            mRadarLayout.setVisibility(View.VISIBLE);
        }

        if (null != mTvCameraTypeDesc) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.cruise_scanning_camera));
        }
    }

    /**
     * Replaces the radar with the no-GPS icon; unlike setViewWhenNotLocated, it leaves the speed
     * text as it is.
     */
    public void setViewWhenNoGPS() {
        if (null != mIvCameraType) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.cruise_no_gps));
            mIvCameraType.setVisibility(View.VISIBLE);
            mRadarLayout.setVisibility(View.GONE);
        }

        if (null != mTvCameraTypeDesc) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.cruise_no_gps));
        }
    }

    public void setViewWhenNotLocated() {

        if (null != mIvCameraType) {
            mIvCameraType.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.cruise_position));
            mIvCameraType.setVisibility(View.VISIBLE);
            mRadarLayout.setVisibility(View.GONE);
            mTvCameraSpeed.setVisibility(View.GONE);
        }

        if (null != mTvCameraTypeDesc) {
            mTvCameraTypeDesc.setText(JarUtils.getResources().getString(R.string.cruise_camera_positing));
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a Bundle without updatetype matches no
     * UPDATE_TYPE constant and changes nothing.
     */
    public void updateData(Bundle b) {
        int updatetype = b.getInt("updatetype");
        
        int type = b.getInt("assisttype");
        LogUtil.e("CruiseBugTest", "updateData b.assisttype = " + b.getInt("assisttype"));
        int progress = b.getInt("speed");
        udpateCameraInfo(updatetype, type, progress);
    }

}

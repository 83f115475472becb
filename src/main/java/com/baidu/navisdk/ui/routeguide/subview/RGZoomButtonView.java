/*
 * Drives a map zoom panel with three image buttons: zoom in, zoom out and full view. Clicking zoom
 * in or zoom out changes the map zoom by one step through the map control proxy. updateZoomButton
 * then reads the new level and enables or disables each button. Every click also notifies the
 * optional listener and cancels any pending auto-hide message. Each button's look depends on the
 * shared mDayStyle flag and the stored enable flags, so onUpdateStyle redraws everything from that
 * state. A touch listener swaps in pressed backgrounds on press and restores the normal ones on
 * release.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * 缩放控制按钮
 */
public class RGZoomButtonView {
    /** 触发隐藏缩放按钮 */
    private static final int MSG_AUTO_HIDE_ZOOMBUTTON = 8;

    Context mContext;

    /** 缩放控制按钮container */
    private RelativeLayout mZoomPanelView = null;

    /** 地图放大 */
    ImageView mZoomInBtnView = null;

    /** 地图缩小 */
    ImageView mZoomOutBtnView = null;

    /** 全览按钮 */
    ImageView mZoomFullViewBtnView = null;

    /** 左边分割线 */
    private View mLineLeftView = null;
    private View mLineRightView = null;

    /**
     * Picks the first (day) or second (night) drawable in every paired lookup below; only
     * onUpdateStyle assigns it.
     */
    private boolean mDayStyle = true;

    /**
     * Last state passed to zoomInEnabled and zoomOutEnabled, kept so a style change can redraw
     * each button in its current state; both start enabled.
     */
    private boolean mZoomInButtonEnable = true;
    private boolean mZoomOutButtonEnable = true;

    /**
     * The container must already hold views with these ids, because the buttons are used below
     * without null checks. The two listener fields are declared further down, but field
     * initializers run before this body, so they are non-null here.
     */
    public RGZoomButtonView(Context context, View container) {
        mContext = context;
        mZoomPanelView = (RelativeLayout) container.findViewById(R.id.nsdk_layout_zoom_panel);
        mZoomInBtnView = (ImageView) container.findViewById(R.id.iv_enlarge);
        mZoomOutBtnView = (ImageView) container.findViewById(R.id.iv_shrinkage);
        mZoomFullViewBtnView = (ImageView) container.findViewById(R.id.iv_full_view);
        mLineLeftView = container.findViewById(R.id.left_line);
        mLineRightView = container.findViewById(R.id.right_line);

        mZoomInBtnView.setOnClickListener(mZoomBtnClickListener);
        mZoomOutBtnView.setOnClickListener(mZoomBtnClickListener);
        mZoomFullViewBtnView.setOnClickListener(mZoomBtnClickListener);

        // Touch handling only swaps backgrounds and returns false, so the click listener set above
        // still receives the tap.
        mZoomInBtnView.setOnTouchListener(mZoomBtnTouchListener);
        mZoomOutBtnView.setOnTouchListener(mZoomBtnTouchListener);
        mZoomFullViewBtnView.setOnTouchListener(mZoomBtnTouchListener);
    }

    OnZoomBtnClickListener mListener;

    public interface OnZoomBtnClickListener {
        void onZoomFullViewBtnClick();

        void onZoomInBtnClick();

        void onZoomOutBtnClick();
    }

    /**
     * Records the flag and picks one of four icon drawables: enabled or disabled, each in a day
     * and a night form. It changes only the image, not the view's enabled state.
     */
    private void zoomInEnabled(boolean enabled) {
        mZoomInButtonEnable = enabled;
        if (enabled) {
            mZoomInBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837696)
                    : JarUtils.getResources().getDrawable(2130837697));
        } else {
            mZoomInBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837694)
                    : JarUtils.getResources().getDrawable(2130837695));
        }
    }

    /**
     * Same scheme as zoomInEnabled, applied to the zoom-out button and its own four drawables.
     */
    private void zoomOutEnabled(boolean enabled) {
        mZoomOutButtonEnable = enabled;
        if (enabled) {
            mZoomOutBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837700)
                    : JarUtils.getResources().getDrawable(2130837701));
        } else {
            mZoomOutBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837698)
                    : JarUtils.getResources().getDrawable(2130837699));
        }
    }

    public RelativeLayout getLayout() {
        return mZoomPanelView;
    }

    /**
     * GONE also releases the panel's layout space; the auto-hide handler calls this method too.
     */
    public void hide() {
        mZoomPanelView.setVisibility(View.GONE);
    }

    /**
     * mDayStyle is assigned first because every helper call and ternary below reads it. The enable
     * flags are reapplied, not recomputed, so each icon keeps its current enabled or disabled
     * state in the new style.
     */
    public void onUpdateStyle(boolean day) {
        mDayStyle = day;
        mZoomInBtnView.setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837678)
                : JarUtils.getResources().getDrawable(2130837679));
        mZoomOutBtnView.setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837684)
                : JarUtils.getResources().getDrawable(2130837685));

        zoomOutEnabled(mZoomOutButtonEnable);
        zoomInEnabled(mZoomInButtonEnable);

        mZoomFullViewBtnView
                .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837744)
                        : JarUtils.getResources().getDrawable(2130837745));
        
        // The full-view icon follows the guidance state machine: the first pair is used while its
        // state is "Fullview", the second otherwise. Putting the literal first keeps a null state
        // from throwing.
        if ("Fullview".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            mZoomFullViewBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837774)
                    : JarUtils.getResources().getDrawable(2130837775));
        } else {
            mZoomFullViewBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837772)
                            : JarUtils.getResources().getDrawable(2130837773));
        }
        
        mLineLeftView.setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837888)
                : JarUtils.getResources().getDrawable(2130837889));
        
        mLineRightView.setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837888)
                : JarUtils.getResources().getDrawable(2130837889));
    }

    /**
     * Uses the same two icon pairs as onUpdateStyle; true selects the pair shown in the Fullview
     * state.
     */
    public void setFullViewBtnIcon(boolean isStartIcon) {
        if (mZoomFullViewBtnView != null) {
            if(isStartIcon) {
                mZoomFullViewBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837774)
                        : JarUtils.getResources().getDrawable(2130837775));
            } else {
                mZoomFullViewBtnView.setImageDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837772)
                                : JarUtils.getResources().getDrawable(2130837773));
            }
        }
    }

    /**
     * Replaces any earlier listener; null is allowed because every callback is null-checked before
     * use.
     */
    public void setZoomBtnClickListener(OnZoomBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Also asks the button's parent to gather transparent regions for the window, starting from
     * the zoom-in button.
     */
    public void show() {
        mZoomPanelView.setVisibility(View.VISIBLE);
        mZoomInBtnView.getParent().requestTransparentRegion(mZoomInBtnView);
    }

    /**
     * The bounds 3 and 20 decide which button is usable: at 3 or below only zoom in is enabled, at
     * 20 or above only zoom out, and in between both. For example, level 3 gives in on and out
     * off; level 12 gives both on; level 21 gives in off and out on.
     */
    public void updateZoomButton() {
        int level = NMapControlProxy.getInstance().getZoomLevel();
        LogUtil.e("Map", "updateZoomButton. level = " + level);

        if (level <= 3) {
            zoomInEnabled(true);
            zoomOutEnabled(false);
        } else if (level >= 20) {
            zoomInEnabled(false);
            zoomOutEnabled(true);
        } else {
            zoomInEnabled(true);
            zoomOutEnabled(true);
        }
    }

    /**
     * The zoom step runs before updateZoomButton so the buttons reflect the level after the step;
     * the listener is told afterwards. Each branch removes pending auto-hide messages, so the
     * panel is not hidden right after it is used.
     */
    private View.OnClickListener mZoomBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mZoomFullViewBtnView) {
                if (mListener != null) {
                    mListener.onZoomFullViewBtnClick();
                }
                mAutoHandler.removeMessages(MSG_AUTO_HIDE_ZOOMBUTTON);
            } else if (v == mZoomOutBtnView) {
                NMapControlProxy.getInstance().zoom(-1);
                updateZoomButton();
                if (mListener != null) {
                    mListener.onZoomOutBtnClick();
                }
                mAutoHandler.removeMessages(MSG_AUTO_HIDE_ZOOMBUTTON);
            } else if (v == mZoomInBtnView) {
                NMapControlProxy.getInstance().zoom(1);
                updateZoomButton();
                if (mListener != null) {
                    mListener.onZoomInBtnClick();
                }
                mAutoHandler.removeMessages(MSG_AUTO_HIDE_ZOOMBUTTON);
            }
            
        }
    };

    /**
     * Gives press feedback. ACTION_DOWN sets a pressed background for the touched button in the
     * current day or night style. ACTION_UP restores the same normal background that onUpdateStyle
     * sets. Other actions change nothing.
     */
    private View.OnTouchListener mZoomBtnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == mZoomOutBtnView) {
                    mZoomOutBtnView
                            .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_map_scale_plus_mid_bg_s_p)
                                    : JarUtils.getResources().getDrawable(
                                            R.drawable.nsdk_drawable_common_map_scale_plus_mid_bg_s_night_p));
                } else if (v == mZoomInBtnView) {
                    mZoomInBtnView
                            .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
                                    R.drawable.nsdk_drawable_common_map_scale_plus_left_bg_s_p) : JarUtils
                                    .getResources().getDrawable(
                                            R.drawable.nsdk_drawable_common_map_scale_plus_left_bg_s_night_p));
                } else if (v == mZoomFullViewBtnView) {
                    mZoomFullViewBtnView
                            .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(
                                    R.drawable.nsdk_drawable_common_map_scale_action_bg_p) : JarUtils.getResources()
                                    .getDrawable(R.drawable.nsdk_drawable_common_map_scale_action_bg_night_p));
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v == mZoomOutBtnView) {
                    mZoomOutBtnView
                            .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837684)
                                    : JarUtils.getResources().getDrawable(2130837685));
                } else if (v == mZoomInBtnView) {
                    mZoomInBtnView
                            .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837678)
                                    : JarUtils.getResources().getDrawable(2130837679));
                } else if (v == mZoomFullViewBtnView) {
                    mZoomFullViewBtnView
                            .setBackgroundDrawable(mDayStyle ? JarUtils.getResources().getDrawable(2130837744)
                                    : JarUtils.getResources().getDrawable(2130837745));
                }
            }
            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // and the click listener fires on release.
            return false;
        }
    };

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds this
     * object. A message with code MSG_AUTO_HIDE_ZOOMBUTTON hides the panel; any other code is
     * ignored.
     */
    Handler mAutoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_HIDE_ZOOMBUTTON: {
                    hide();
                }
                break;

                default:
                    break;
            }
        }
    };
}

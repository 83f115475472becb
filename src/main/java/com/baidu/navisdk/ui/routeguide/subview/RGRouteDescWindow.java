/*
 * Shows a route summary popup over the map. The constructor inflates the layout and makes the
 * popup non-touchable. setEndName and setDistanceAndTime fill its texts, and show places it over
 * the map view. Each show posts a dismiss on the map view's queue, so the popup closes SHOW_MS
 * after the latest show.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.navisdk.util.logic.RoutePlanUtil.UnitLangEnum;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.pmyihang.R;

/**
 * Route summary shown over the map for a few seconds when guidance starts: end name, total
 * distance and time.
 */
public class RGRouteDescWindow {

	/**
	 * Milliseconds, passed to postDelayed.
	 */
	private static final long SHOW_MS = 5000;

	private Activity mActivity;

	private MapGLSurfaceView mMapView;

	private PopupWindow mPopupWindow;

	private TextView mEndName;

	private TextView mDistTime;

	private final Runnable mDismissRunnable = new Runnable() {

		@Override
		public void run() {
			// The popup may already be gone, or the activity finishing, when the delayed task
			// runs.
			if (mPopupWindow.isShowing() && !mActivity.isFinishing()) {
				mPopupWindow.dismiss();
			}
		}
	};

	public RGRouteDescWindow(Activity activity, MapGLSurfaceView mapView, ISubViewListener subViewListener) {
		mActivity = activity;
		mMapView = mapView;
		View view = JarUtils.inflate(activity, R.layout.rg_route_desc, null);
		mEndName = (TextView) view.findViewById(R.id.rg_desc_end_name);
		mDistTime = (TextView) view.findViewById(R.id.rg_desc_dist_time);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Not touchable, so touches on the popup reach the map beneath instead of being taken by
		// it.
		mPopupWindow.setTouchable(false);
	}

	/**
	 * Shows the summary at the top of the map; it goes away by itself after SHOW_MS.
	 */
	public void show() {
		// The map view must be attached to a window (have a token) before a popup can be anchored
		// to it; until then show does nothing.
		if (mActivity.isFinishing() || mMapView.getWindowToken() == null) {
			return;
		}
		if (!mPopupWindow.isShowing()) {
			// Offset down by a third of the map height, e.g. 300 px on a 900 px map.
			mPopupWindow.showAtLocation(mMapView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					mMapView.getHeight() / 3);
		}
		// Removing first restarts the timer, so repeated shows extend the display instead of
		// stacking dismissals.
		mMapView.removeCallbacks(mDismissRunnable);
		mMapView.postDelayed(mDismissRunnable, SHOW_MS);
	}

	/**
	 * @param distance metres
	 * @param time seconds
	 */
	public void setDistanceAndTime(int distance, int time) {
		StringBuffer sb = new StringBuffer();
		RoutePlanUtil.formatDistance(distance, UnitLangEnum.ZH, sb);
		// Rounds up to whole minutes: 61 s gives 2, 3600 s gives 60, which uses the hour format as
		// 1 h 0 min.
		int minutes = (time + 59) / 60;
		String timeText = minutes >= 60
				? JarUtils.getResources().getString(R.string.rg_route_time_hour_min, minutes / 60, minutes % 60)
				: JarUtils.getResources().getString(R.string.rg_route_time_min, minutes);
		mDistTime.setText(JarUtils.getResources().getString(R.string.rg_route_desc_dist_time,
				sb.toString(), timeText));
	}

	public void setEndName(String endName) {
		mEndName.setText(JarUtils.getResources().getString(R.string.rg_route_desc_end, endName));
	}
}

/*
 * Adds a text label at the bottom left of the given parent and fills it with a scale length
 * derived from the map controller's metres per pixel. update recomputes the text. show calls
 * update before making the label visible, so the text matches the map's level at that moment.
 * onUpdateStyle switches the text colour between day and night.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * The map-mode scale: the ground length of a 60 dp bar at the map's level, rounded down to 1, 2
 * or 5 times a power of ten, at the bottom left of the cruise view.
 */
public class CruiseScaleLevelView {
	private static final int BAR_DP = 60;
	private final Context mContext;
	private final TextView mScaleText;

	public CruiseScaleLevelView(Context context, ViewGroup parent) {
		mContext = context;
		mScaleText = new TextView(context);
		mScaleText.setId(R.id.cruise_scale_text);
		mScaleText.setGravity(Gravity.CENTER);
		mScaleText.setMinWidth(ScreenUtil.dip2px(context, BAR_DP));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
		parent.addView(mScaleText, lp);
		update();
	}

	public void update() {
		// This is the ground length the bar covers: metres per pixel times the bar's width in
		// pixels.
		double metres = BNMapController.getInstance().metresPerPixel() * ScreenUtil.dip2px(mContext, BAR_DP);
		long step = 1;
		// Finds the largest power of ten not above metres, starting from 1. For 370 m, step
		// becomes 100; for 0.4 m it stays 1.
		while (step * 10 <= metres) {
			step *= 10;
		}
		// For 370 m, 370 is not ≥ 500 but is ≥ 200, so the result is 200. For 3400 m, step is 1000
		// and the result is 2000.
		long nice = metres >= step * 5 ? step * 5 : metres >= step * 2 ? step * 2 : step;
		// From 1000 m up, the km string gets nice / 1000 as a whole number, so 2000 shows as 2 and
		// 5000 as 5.
		mScaleText.setText(nice >= 1000 ? JarUtils.getResources().getString(R.string.cruise_scale_km, nice / 1000)
				: JarUtils.getResources().getString(R.string.cruise_scale_m, nice));
	}

	public void hide() {
		mScaleText.setVisibility(View.GONE);
	}

	public void show() {
		update();
		mScaleText.setVisibility(View.VISIBLE);
	}

	public void onUpdateStyle(boolean dayStyle) {
		mScaleText.setTextColor(dayStyle ? 0xff333333 : 0xffffffff);
	}
}

/*
 * Builds a vertical pair of 44 dp buttons, plus above minus, at the bottom right of the given
 * parent. Each click changes the map controller's level by one, then reads the level back to
 * enable or disable the buttons. show does the same read before making the buttons visible.
 * onUpdateStyle gives both buttons the day or night panel background.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.example.pmyihang.R;

/**
 * The map-mode zoom buttons at the bottom right of the cruise view: one level in or out per
 * click, each disabled at its end of the map's level range (3 to 20).
 */
public class CruiseZoomButtonView {
	private static final int MIN_LEVEL = 3;
	private static final int MAX_LEVEL = 20;
	private final LinearLayout mLayout;
	private final Button mZoomIn;
	private final Button mZoomOut;

	public CruiseZoomButtonView(Context context, ViewGroup parent) {
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mZoomIn = new Button(context);
		mZoomIn.setId(R.id.cruise_zoom_in);
		mZoomIn.setText("+");
		mZoomOut = new Button(context);
		mZoomOut.setId(R.id.cruise_zoom_out);
		mZoomOut.setText("-");
		int size = ScreenUtil.dip2px(context, 44);
		mLayout.addView(mZoomIn, new LinearLayout.LayoutParams(size, size));
		mLayout.addView(mZoomOut, new LinearLayout.LayoutParams(size, size));
		mZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(1);
			}
		});
		mZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(-1);
			}
		});
		parent.addView(mLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		// Sets the initial enabled state from the level the map has when this view is built.
		updateZoomButton();
	}

	private void zoomBy(int delta) {
		BNMapController mc = BNMapController.getInstance();
		// The level is not clamped here. Only the disabled buttons keep a click from asking for a
		// level beyond 3 or 20.
		mc.setLevel(mc.getZoomLevel() + delta);
		// The buttons follow the level read back from the controller, not the level that was
		// requested.
		updateZoomButton();
	}

	public void updateZoomButton() {
		int level = BNMapController.getInstance().getZoomLevel();
		// At level 20 the plus button is disabled and at 3 the minus button is; at 12 both stay
		// enabled.
		mZoomIn.setEnabled(level < MAX_LEVEL);
		mZoomOut.setEnabled(level > MIN_LEVEL);
	}

	public void hide() {
		mLayout.setVisibility(View.GONE);
	}

	public void show() {
		// Re-reads the level before showing, so the buttons match the map's current level.
		updateZoomButton();
		mLayout.setVisibility(View.VISIBLE);
	}

	public void onUpdateStyle(boolean dayStyle) {
		int bg = dayStyle ? R.drawable.rg_panel_bg_day : R.drawable.rg_panel_bg_night;
		mZoomIn.setBackgroundResource(bg);
		mZoomOut.setBackgroundResource(bg);
	}
}

/*
 * Shows the scale-bar text for the map's current zoom level. update reads the level from the map
 * proxy and picks the matching table entry. It runs on construction and on every show, and
 * onUpdateStyle recolours the text and bar for day or night.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.example.pmyihang.R;

/**
 * Map scale bar: the ground length of the bar at the current zoom level.
 */
public class RGScaleLevelView {

	/** Length shown for levels 3..20 */
	private static final String[] SCALE_TEXT = { "2000公里", "1000公里", "500公里", "200公里", "100公里",
			"50公里", "25公里", "20公里", "10公里", "5公里", "2公里", "1公里", "500米", "200米", "100米", "50米",
			"20米", "10米" };

	private LinearLayout mScaleLayout;

	private TextView mScaleText;

	private View mScaleBar;

	public RGScaleLevelView(Context context, View parent) {
		mScaleLayout = (LinearLayout) parent.findViewById(R.id.rg_scale_layout);
		mScaleText = (TextView) parent.findViewById(R.id.rg_scale_text);
		mScaleBar = parent.findViewById(R.id.rg_scale_bar);
		update();
	}

	public void update() {
		int level = NMapControlProxy.getInstance().getZoomLevel();
		// Level 3 maps to index 0; levels outside 3..20 are clamped to the first or last entry,
		// e.g. level 15 gives index 12.
		int index = Math.max(0, Math.min(SCALE_TEXT.length - 1, level - 3));
		mScaleText.setText(SCALE_TEXT[index]);
	}

	public void show() {
		update();
		mScaleLayout.setVisibility(View.VISIBLE);
	}

	public void onUpdateStyle(boolean isDay) {
		// Day uses the dark colour and night the light one, applied to both the text and the bar.
		int color = isDay ? 0xff3f484b : 0xffb2bdc1;
		mScaleText.setTextColor(color);
		mScaleBar.setBackgroundColor(color);
	}
}

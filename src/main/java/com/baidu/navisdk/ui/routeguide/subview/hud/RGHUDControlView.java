package com.baidu.navisdk.ui.routeguide.subview.hud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * Head-up display: turn icon, distance, next road and heading over the whole route-guide
 * screen, mirrored top to bottom so it reads right in the windscreen.
 */
public class RGHUDControlView {

	private ViewGroup mViewGroup;

	private View mHudView;

	private ImageView mTurnIcon;

	private TextView mRemainDist;

	private TextView mNextRoad;

	private TextView mHeadAngle;

	public RGHUDControlView(Activity activity, ViewGroup viewGroup) {
		mViewGroup = viewGroup;
		mHudView = JarUtils.inflate(activity, R.layout.rg_hud, null);
		mTurnIcon = (ImageView) mHudView.findViewById(R.id.rg_hud_turn_icon);
		mRemainDist = (TextView) mHudView.findViewById(R.id.rg_hud_remain_dist);
		mNextRoad = (TextView) mHudView.findViewById(R.id.rg_hud_next_road);
		mHeadAngle = (TextView) mHudView.findViewById(R.id.rg_hud_head_angle);
		// Flips the view vertically about its centre; the windscreen reflection turns it back
		// upright.
		mHudView.setScaleY(-1f);
		// Added hidden now, so show and dismiss only toggle visibility.
		mHudView.setVisibility(View.GONE);
		// Full size in the group, so when shown it covers the whole route-guide screen.
		mViewGroup.addView(mHudView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Keys: hud_remaindist (text), hud_resid (turn icon), hud_nextroad, hud_head_angle.
	 */
	public void updateData(Bundle bundle) {
		if (bundle.containsKey("hud_remaindist")) {
			// The distance arrives as ready-made text, not as metres to format.
			mRemainDist.setText(bundle.getString("hud_remaindist"));
		}
		if (bundle.containsKey("hud_resid")) {
			mTurnIcon.setImageDrawable(JarUtils.getResources().getDrawable(bundle.getInt("hud_resid")));
		}
		if (bundle.containsKey("hud_nextroad")) {
			mNextRoad.setText(bundle.getString("hud_nextroad"));
		}
		if (bundle.containsKey("hud_head_angle")) {
			mHeadAngle.setText(bundle.getString("hud_head_angle"));
		}
	}

	public void show() {
		mHudView.setVisibility(View.VISIBLE);
		// Raises the view above children added to the group after construction.
		mHudView.bringToFront();
	}

	public void dismiss() {
		mHudView.setVisibility(View.GONE);
	}

	/**
	 * Fits the HUD to the new screen size.
	 */
	public void onOrientationChanged() {
		// The vertical flip stays in effect; only the size is recomputed.
		mHudView.requestLayout();
	}
}

package com.baidu.navisdk.ui.routeguide.subview.ar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.navisdk.util.logic.RoutePlanUtil.UnitLangEnum;
import com.example.pmyihang.R;

/**
 * Full-screen AR guide: turn icon, distance to the turn and next road.
 */
public class RGARDialog extends Dialog {

	private ImageView mTurnIcon;

	private TextView mRemainDist;

	private TextView mRoadName;

	public RGARDialog(Activity activity, int theme) {
		super(activity, theme);
		// Views are looked up after setContentView; before it, findViewById finds nothing.
		setContentView(JarUtils.inflate(activity, R.layout.rg_ar, null));
		mTurnIcon = (ImageView) findViewById(R.id.rg_ar_turn_icon);
		mRemainDist = (TextView) findViewById(R.id.rg_ar_remain_dist);
		mRoadName = (TextView) findViewById(R.id.rg_ar_road_name);
	}

	/**
	 * Shows the simple-guide values present in the bundle (resid, remain_dist, road_name).
	 */
	public void handleARUpdate(Bundle bundle) {
		if (bundle.containsKey("resid")) {
			mTurnIcon.setImageDrawable(JarUtils.getResources().getDrawable(bundle.getInt("resid")));
		}
		if (bundle.containsKey("remain_dist")) {
			StringBuffer sb = new StringBuffer();
			// remain_dist is in metres and is formatted with Chinese units.
			RoutePlanUtil.formatDistance(bundle.getInt("remain_dist"), UnitLangEnum.ZH, sb);
			mRemainDist.setText(sb.toString());
		}
		if (bundle.containsKey("road_name")) {
			mRoadName.setText(bundle.getString("road_name"));
		}
	}

	/** Keeps the screen on only while the AR guide is in front. */
	public void onPause() {
		// Clearing the flag lets the screen sleep while the dialog is paused; onResume sets it
		// again.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onResume() {
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}

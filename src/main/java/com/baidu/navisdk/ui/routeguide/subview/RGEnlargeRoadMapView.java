package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pmyihang.R;

/**
 * Enlarged junction map: the junction image of the next turn with the road names and a bar that
 * fills while the car approaches the junction.
 */
public class RGEnlargeRoadMapView extends RGBaseView {

	private RelativeLayout mPanel;

	private ImageView mImage;

	private TextView mRoadName;

	private ProgressBar mProgress;

	/** Road names the current image belongs to */
	private String mNextRoadName = null;

	private String mFollowNextRoadName = null;

	private int mTotalDist = 0;

	private int mRemainDist = 0;

	public RGEnlargeRoadMapView(Activity activity, ViewGroup viewGroup, ISubViewListener subViewListener) {
		mSubViewListener = subViewListener;
		mPanel = (RelativeLayout) viewGroup.findViewById(R.id.rg_enlarge_panel);
		mImage = (ImageView) viewGroup.findViewById(R.id.rg_enlarge_image);
		mRoadName = (TextView) viewGroup.findViewById(R.id.rg_enlarge_road_name);
		mProgress = (ProgressBar) viewGroup.findViewById(R.id.rg_enlarge_progress);
	}

	/**
	 * Keys: "bitmap" (junction image), "road_name" and "follow_road_name" (the roads it shows),
	 * "total_dist" (distance from where the image appeared) and "remain_dist" (distance left to
	 * the junction).
	 */
	@Override
	public void updateData(Bundle bundle) {
		// Image and road names change together. A bundle without "bitmap" leaves the names as they
		// are, even if it carries them.
		if (bundle.containsKey("bitmap")) {
			mImage.setImageBitmap((Bitmap) bundle.getParcelable("bitmap"));
			mNextRoadName = bundle.getString("road_name");
			mFollowNextRoadName = bundle.getString("follow_road_name");
			mRoadName.setText(mNextRoadName);
		}
		// The distances update on their own, so a bundle with distances only keeps the current
		// image.
		if (bundle.containsKey("total_dist")) {
			mTotalDist = bundle.getInt("total_dist");
		}
		if (bundle.containsKey("remain_dist")) {
			mRemainDist = bundle.getInt("remain_dist");
		}
	}

	/**
	 * Moves the bar to the part of the approach already driven.
	 */
	public void progressRun() {
		// The bar stays put until a positive total arrives, which also keeps the division below
		// from dividing by zero.
		if (mTotalDist > 0) {
			// Percent driven, in integer math: total 400 and remain 100 give 300*100/400 = 75.
			mProgress.setProgress((mTotalDist - mRemainDist) * 100 / mTotalDist);
		}
	}

	@Override
	protected void onShow() {
		mPanel.setVisibility(View.VISIBLE);
		super.onShow();
	}

	@Override
	protected void onHide() {
		mPanel.setVisibility(View.GONE);
		super.onHide();
	}

	/**
	 * Hides the junction map once the car has passed the junction.
	 */
	public void hideListenAnimation() {
		hide();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		ViewGroup.LayoutParams params = mPanel.getLayoutParams();
		float density = mPanel.getResources().getDisplayMetrics().density;
		// The landscape screen gives the image less height.
		params.height = (int) ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 150 : 200) * density);
		mPanel.setLayoutParams(params);
	}

	/**
	 * True when the image held is the one of these two roads.
	 */
	public boolean isRasterImageValid(String nextRoadName, String followNextRoadName) {
		// Road names compare by value. A null follow name matches only a null one, and while no
		// image is held the null next name never matches.
		return mNextRoadName != null && mNextRoadName.equals(nextRoadName)
				&& (mFollowNextRoadName == null ? followNextRoadName == null
						: mFollowNextRoadName.equals(followNextRoadName));
	}

	@Override
	public void destory() {
		// Drops the image so the view no longer references the bitmap.
		mImage.setImageDrawable(null);
	}
}

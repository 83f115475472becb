package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.pmyihang.R;

/**
 * Bubble over a point on the map with the point's name and an optional button.
 */
public class RGBubbleView {

	private View mView;

	private TextView mNameView;

	private ImageButton mButton;

	private boolean mBtnShow = true;

	private MapGLSurfaceView mMapView;

	private GeoPoint mGeoPt;

	public RGBubbleView(Activity activity) {
		mView = JarUtils.inflate(activity, R.layout.rg_bubble, null);
		mNameView = (TextView) mView.findViewById(R.id.rg_bubble_name);
		mButton = (ImageButton) mView.findViewById(R.id.rg_bubble_btn);
		mView.setVisibility(View.GONE);
	}

	public void setBtnShow(boolean show) {
		mBtnShow = show;
	}

	/** The map view the bubble's point is placed on. */
	public void setMapController(MapGLSurfaceView mapView) {
		mMapView = mapView;
	}

	public View getView() {
		return mView;
	}

	public boolean isShow() {
		return mView.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		mView.setVisibility(View.GONE);
	}

	public GeoPoint getGeoPt() {
		return mGeoPt;
	}

	/**
	 * Shows the bubble with its bottom centre on the point.
	 *
	 * @param desc text shown after the name, or null
	 * @param offsetY extra pixels between the point and the bubble
	 * @param animate fades the bubble in
	 * @param btnListener action of the bubble's button, or null
	 */
	public void showBubble(GeoPoint geoPt, String name, String desc, int offsetY, boolean animate,
			View.OnClickListener btnListener) {
		mGeoPt = geoPt;
		mNameView.setText(desc == null ? name : name + " " + desc);
		// mBtnShow is read here, so setBtnShow only takes effect on the next showBubble.
		mButton.setVisibility(mBtnShow ? View.VISIBLE : View.GONE);
		// A null listener clears the action left from the previous bubble.
		mButton.setOnClickListener(btnListener);
		mView.setVisibility(View.VISIBLE);
		// Measured now with no size limits, so the width and height are known before layout and
		// the bubble can be placed at once.
		mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Without a map view, the bubble keeps its previous translation.
		if (mMapView != null) {
			float[] pos = mMapView.toScreen(geoPt);
			mView.setTranslationX(pos[0] - mView.getMeasuredWidth() / 2f);
			// Puts the bubble's bottom centre offsetY pixels above the point's screen position.
			mView.setTranslationY(pos[1] - mView.getMeasuredHeight() - offsetY);
		}
		if (animate) {
			// Starts transparent and fades in over 200 ms.
			mView.setAlpha(0f);
			mView.animate().alpha(1f).setDuration(200).start();
		}
	}
}

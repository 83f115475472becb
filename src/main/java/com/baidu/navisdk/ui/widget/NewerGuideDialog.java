package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * First-use guide: a full-screen dimmed layer with a hint image over a highlighted view; a touch
 * closes it.
 */
public class NewerGuideDialog extends Dialog {
	private final Activity mActivity;
	private final FrameLayout mRoot;

	public NewerGuideDialog(Activity activity) {
		// Translucent full-screen theme, so the activity shows through the dim layer.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRoot = new FrameLayout(activity);
		// Alpha 160 of 255 darkens the screen by about 63%.
		mRoot.setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
		setContentView(mRoot);
	}

	/**
	 * Places the hint image drawableRes at the highlighted view's screen position (below it when
	 * below is true, else over it).
	 */
	public NewerGuideDialog addHighLightView(View view, int drawableRes, boolean below) {
		int[] pos = new int[2];
		// Screen coordinates are used as margins. They only line up because the dialog fills the
		// whole screen. The view must already be laid out, or its position and height are 0.
		view.getLocationOnScreen(pos);
		ImageView hint = new ImageView(mActivity);
		hint.setImageResource(drawableRes);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = pos[0];
		// When below is true, the hint's top edge starts at the view's bottom edge.
		lp.topMargin = below ? pos[1] + view.getHeight() : pos[1];
		mRoot.addView(hint, lp);
		return this;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes on finger up. Every touch is consumed, so nothing reaches the views below.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return true;
	}
}

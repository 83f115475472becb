package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

/**
 * Base of the route-guide sub views: show/hide go through onShow/onHide, which keep the
 * visibility flag.
 */
public abstract class RGBaseView {

	protected ISubViewListener mSubViewListener;

	private boolean mIsVisibility = false;

	public RGBaseView() {
	}

	public void show() {
		onShow();
	}

	public void hide() {
		onHide();
	}

	public boolean isVisibility() {
		return mIsVisibility;
	}

	/**
	 * Subclasses that override onShow or onHide must call super, or isVisibility stops matching
	 * the view.
	 */
	protected void onShow() {
		mIsVisibility = true;
	}

	protected void onHide() {
		mIsVisibility = false;
	}

	public abstract void destory();

	public abstract void updateData(Bundle bundle);
}

/*
 * Hides CMusicManageActivity's addAnimationView when its animation ends, so the view shown by
 * MusicManageHandler's 1121 case disappears afterward; start and repeat events are ignored.
 */
package com.example.pmyihang;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
	final CMusicManageActivity owner;

	
	HideViewAnimationListener(CMusicManageActivity view) {
		owner = view;
	}


	@Override
	public void onAnimationEnd(Animation arg0) {
		owner.addAnimationView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}

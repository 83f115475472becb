/*
 * Pre-draw callback that copies the measured width of CMainActivity's static progressBgLayout into
 * the static panelWidth before each frame; returning true lets the frame draw.
 */
package com.example.pmyihang;

import android.view.ViewTreeObserver;

class MeasureWidthListener implements ViewTreeObserver.OnPreDrawListener {
	final CMainActivity activity;
	
	MeasureWidthListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		CMainActivity.panelWidth = 
				CMainActivity.progressBgLayout.getMeasuredWidth();
		
		return true;
	}
	
}

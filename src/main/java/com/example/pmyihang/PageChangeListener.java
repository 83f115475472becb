/*
 * Slides the tab cursor under the selected ViewPager page, moving it from the old page's slot to
 * the new one.
 */
package com.example.pmyihang;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CMusicManageActivity owner;

	
	PageChangeListener(CMusicManageActivity view) {
		owner = view;
		// One page step is two margins plus the cursor width. With cursorOffset 20 and cursorWidth
		// 100 the step is 140, so going from page 0 to 1 slides 0 to 140 px. The values are read
		// once, so the activity must set them first.
		pageOffset = owner.cursorOffset * 2 + owner.cursorWidth;
		scrollDistance = pageOffset * 2;
	}

	int pageOffset;
	int scrollDistance;

	@Override
	public void onPageScrollStateChanged(int scrollState) {
	}

	@Override
	public void onPageScrolled(int pageIndex, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		if (owner.currentPage != index) {
			Animation ta = null;
			switch (index) {
			case 0:
			case 1:
			default:
				ta = new TranslateAnimation(pageOffset * owner.currentPage,
						pageOffset * index, 0, 0);
				owner.currentPage = index;
				break;
			}
			// fillAfter keeps the cursor at its end position instead of snapping back.
			ta.setFillAfter(true);
			ta.setDuration(300);
			owner.cursorImage.startAnimation(ta);
		}
	}

}

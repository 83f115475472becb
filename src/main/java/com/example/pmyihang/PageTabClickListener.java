/*
 * Tab click handler that moves the owner's ViewPager to the page index fixed when the listener was
 * created.
 */
package com.example.pmyihang;

import android.view.View;

class PageTabClickListener implements View.OnClickListener {
	final CMusicManageActivity owner;
	private int pageIndex = 0;

	public PageTabClickListener(CMusicManageActivity view, int index) {
		owner = view;
		this.pageIndex = index;
	}

	@Override
	public void onClick(View v) {
		owner.viewPager.setCurrentItem(pageIndex);
	}

}

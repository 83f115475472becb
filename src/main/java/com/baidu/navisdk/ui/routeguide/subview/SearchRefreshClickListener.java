package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

/**
 * Refresh button of the space search: runs the last catalog search again around the screen
 * centre.
 */
class SearchRefreshClickListener implements View.OnClickListener {

	final RGSpaceSearchView rgSpaceSearchView;

	SearchRefreshClickListener(RGSpaceSearchView spaceSearchView) {
		rgSpaceSearchView = spaceSearchView;
	}

	@Override
	public void onClick(View view) {
		// The search itself and its state live in the owning view.
		rgSpaceSearchView.searchSpace();
	}
}

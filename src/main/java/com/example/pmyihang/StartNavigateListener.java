/*
 * Button handler that starts navigation to its ItemInfo at once, closing the countdown dialog
 * first so that its pending tick finds it hidden and stops.
 */
package com.example.pmyihang;

import android.view.View;

import com.example.model.ItemInfo;

class StartNavigateListener implements View.OnClickListener {
	final CNavigateHistoryActivity owner;
	private final ItemInfo item;

	
	StartNavigateListener(CNavigateHistoryActivity view, ItemInfo titem) {
		owner = view;
		item = titem;
	}


	@Override
	public void onClick(View v) {
		if (owner.countdownDialog != null && owner.countdownDialog.isShowing()) {
			owner.countdownDialog.dismiss();
		}
		owner.startNavigation(item);
	}

}

/*
 * Button handler for one history entry: it closes the countdown dialog if it is showing, which
 * stops its ticks, then opens the share dialog for the same ItemInfo.
 */
package com.example.pmyihang;

import android.view.View;

import com.example.model.ItemInfo;

class NavigateAndDismissListener implements View.OnClickListener {
	final CNavigateHistoryActivity owner;
	private final ItemInfo item;

	
	NavigateAndDismissListener(CNavigateHistoryActivity view, ItemInfo titem) {
		owner = view;
		item = titem;
	}


	@Override
	public void onClick(View v) {
		if (owner.countdownDialog != null && owner.countdownDialog.isShowing()) {
			owner.countdownDialog.dismiss();
		}
		owner.showShareDialog(item);
	}

}

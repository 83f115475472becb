/*
 * View click handler that closes CNavigateHistoryActivity's countdown dialog when it exists and is
 * showing, which also ends the countdown ticks without navigating.
 */
package com.example.pmyihang;

import android.view.View;

class DismissNavigatePopupListener implements View.OnClickListener {
	final CNavigateHistoryActivity owner;

	
	DismissNavigatePopupListener(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void onClick(View v) {
		if (owner.countdownDialog != null && owner.countdownDialog.isShowing()) {
			owner.countdownDialog.dismiss();
		}
	}

}

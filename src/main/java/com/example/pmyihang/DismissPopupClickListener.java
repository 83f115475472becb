/*
 * View click handler that closes the share-destination dialog when it exists and is showing,
 * leaving the history screen as it is.
 */
package com.example.pmyihang;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
	final CNavigateHistoryActivity owner;

	
	DismissPopupClickListener(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void onClick(View v) {
		if (owner.shareDestDialog != null && owner.shareDestDialog.isShowing()) {
			owner.shareDestDialog.dismiss();
		}
	}

}

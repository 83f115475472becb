/*
 * Clears history through the DAO, reloads the remaining records and rebinds the list, then closes
 * confirmDialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.adapter.NavigateHistoryAdapter;
import com.example.database.NavigateHistoryDao;

class ClearHistoryListener implements DialogInterface.OnClickListener {
	final CNavigateHistoryActivity owner;

	
	ClearHistoryListener(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		NavigateHistoryDao.deleteNonRouteHistory();
		// The new adapter gets the same list as owner.records, so item positions still index
		// records correctly.
		owner.records = NavigateHistoryDao.getAllNavigateHistory();
		owner.historyList
				.setAdapter(new NavigateHistoryAdapter(owner.records, owner));
		owner.confirmDialog.dismiss();
	}

}

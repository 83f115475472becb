/*
 * Confirm-button handler bound to one ItemInfo: it deletes that entry, reloads all history,
 * rebinds the list with a fresh adapter and closes confirmDialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.adapter.NavigateHistoryAdapter;
import com.example.database.NavigateHistoryDao;
import com.example.model.ItemInfo;

class DeleteHistoryListener implements DialogInterface.OnClickListener {
	final CNavigateHistoryActivity owner;
	
	/**
	 * The entry captured when the dialog was built; only its index field is used, as the argument
	 * to deleteNavigateHistory.
	 */
	private final ItemInfo item;

	
	DeleteHistoryListener(CNavigateHistoryActivity view, ItemInfo titem) {
		owner = view;
		item = titem;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		NavigateHistoryDao.deleteNavigateHistory(item.index);
		owner.records = NavigateHistoryDao.getAllNavigateHistory();
		owner.historyList.setAdapter(new NavigateHistoryAdapter(owner.records, owner));
		owner.confirmDialog.dismiss();
	}

}

package com.example.pmyihang;

import android.view.View;
import android.widget.AdapterView;

import com.example.model.ItemInfo;

/**
 * A long press asks for confirmation before deleting the record.
 */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CNavigateHistoryActivity owner;

	
	HistoryItemLongClickListener(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ItemInfo item = (ItemInfo) owner.records.get(position);
		owner.showDeleteDialog(item);
		// Returning true consumes the long press so no normal click follows it.
		return true;
	}

}

/*
 * Opens the countdown dialog for a tapped history row.
 */
package com.example.pmyihang;

import android.view.View;
import android.widget.AdapterView;

import com.example.model.ItemInfo;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final CNavigateHistoryActivity owner;

	
	HistoryItemClickListener(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes owner.records directly, so records must stay the list that the
		// adapter was built from.
		ItemInfo item = (ItemInfo) owner.records.get(position);
		owner.showCountdownDialog(item);
	}

}

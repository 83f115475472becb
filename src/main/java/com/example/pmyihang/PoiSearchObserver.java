/*
 * Receives POI search callbacks from the navigation SDK for the search screen. With state 2 and
 * code 258, it appends each found POI name to historyItems and shows the names as a drop-down of
 * suggestions under the keyword input. With state 1 and code 258, it opens the result screen and
 * stores the POI list on the activity. Code 259 in either state only dismisses the progress
 * dialog.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.widget.ArrayAdapter;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.example.util.CommonUtil;

class PoiSearchObserver implements BNPoiSearcherObserver {

	final CSearchPoiActivity activity;

	PoiSearchObserver(CSearchPoiActivity a) {
		activity = a;
	}

	public void update(BNSubject subject, int state, int error, Object data) {
		if (2 == state) {
			switch (error) {
			case 258:
				PoiSearchModel mModel = (PoiSearchModel) NaviDataEngine
						.getInstance().getModel("PoiSearchModel");
				// With no model nothing is added and the drop-down is left as it was.
				if (null == mModel) {
					break;
				}

				for (SearchPoi poi : mModel.getPoiList()) {
					// Appends to historyItems, which init_mModel starts anew before each nearby
					// search.
					activity.historyItems.add(poi.mName);
				}
				// A new adapter is built over the whole historyItems list each time, so the
				// drop-down shows every name added so far.
				activity.suggestionAdapter = new ArrayAdapter<String>(
						activity, android.R.layout.simple_dropdown_item_1line,
						activity.historyItems);
				activity.keywordInput.setAdapter(activity.suggestionAdapter);
				activity.keywordInput.showDropDown();
				break;

			case 259:
				CommonUtil.dismissProgressDialog();
				break;
			}

		} else if (1 == state) {
			switch (error) {
			case 258:
				CommonUtil.dismissProgressDialog();

				// Request code 0 means the result comes back to the search activity's
				// onActivityResult with that code.
				Intent intent = new Intent(activity, CSearchResultActivity.class);
				activity.startActivityForResult(intent, 0);
				PoiSearchModel mModel = (PoiSearchModel) NaviDataEngine
						.getInstance().getModel("PoiSearchModel");
				activity.poiResults = mModel.getPoiList();
				break;

			case 259:
				CommonUtil.dismissProgressDialog();
				break;
			}

		}

	}
}

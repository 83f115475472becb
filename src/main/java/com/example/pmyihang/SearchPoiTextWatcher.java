/*
 * On every text change, runs a nearby search if the trimmed keyword is not empty. It first resets
 * the model with "history", so the results feed the suggestion list.
 */
package com.example.pmyihang;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchPoiTextWatcher implements TextWatcher {

	final CSearchPoiActivity activity;

	SearchPoiTextWatcher(CSearchPoiActivity cSearchPoiActivity) {
		activity = cSearchPoiActivity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is read from the input view rather than from s, and text made only of spaces
		// starts no search.
		String keyWord = activity.keywordInput.getEditableText().toString().trim();
		if (!TextUtils.isEmpty(keyWord)) {
			activity.init_mModel("history");

			activity.searchNearby(keyWord);
		}
	}
}

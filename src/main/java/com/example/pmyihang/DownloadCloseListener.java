/*
 * Closes the download screen by finishing its activity whenever the attached view is clicked.
 */
package com.example.pmyihang;

import android.view.View;

class DownloadCloseListener implements View.OnClickListener {

	final CDownloadActivity activity;

	DownloadCloseListener(CDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}

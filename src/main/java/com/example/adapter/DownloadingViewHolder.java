/*
 * Caches the views of one download row, found once at inflate time and stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.example.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadingViewHolder {
	
	final DownloadingAdapter adapter;
	DownloadingViewHolder(DownloadingAdapter adapter){
		this.adapter = adapter;
	}
	LinearLayout bodyLayout, menuLayout;
	Button deleteButton, operationButton;
	TextView nameView;
	TextView statusView;
	ProgressBar progressBar;
}

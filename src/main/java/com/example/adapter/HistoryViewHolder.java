/*
 * Caches the four text views of a history row so recycled rows skip view lookups.
 */
package com.example.adapter;

import android.widget.TextView;

class HistoryViewHolder{
	final NavigateHistoryAdapter adapter;
	HistoryViewHolder(NavigateHistoryAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView nameView, addressView, dateView, timeView;
}

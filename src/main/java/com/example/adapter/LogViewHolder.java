/*
 * Caches the three text views of one log row so LogAdapter can rebind it.
 */
package com.example.adapter;

import android.widget.TextView;

class LogViewHolder {

	final LogAdapter adapter;
	
	TextView operationView;
	TextView dateView;
	TextView timeView;
	
	LogViewHolder(LogAdapter adapter) {
		this.adapter = adapter;
	}
}

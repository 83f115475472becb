/*
 * Caches a group row's name text and check icon so the row can be reused.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	TextView nameView;
	ImageView flagView;
	final ConferGroupAdapter adapter;

	GroupViewHolder(ConferGroupAdapter adapter) {
		this.adapter = adapter;
	}
}

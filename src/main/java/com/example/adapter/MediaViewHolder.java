/*
 * Caches the name text view and the play and add buttons of one media row for MediaAdapter.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MediaViewHolder {

	final MediaAdapter adapter;

	TextView nameView;
	ImageView playButton;
	ImageView addButton;

	MediaViewHolder(MediaAdapter adapter) {
		this.adapter = adapter;
	}
}

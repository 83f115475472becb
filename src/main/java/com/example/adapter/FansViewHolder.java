/*
 * Caches the six child views of one fans row so FansAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FansViewHolder {

	final FansAdapter adapter;
	
	TextView userIdView;
	TextView userNameView;
	TextView poiView;
	ImageView phoneButton;
	ImageView smsButton;
	TextView distanceView;
	
	FansViewHolder(FansAdapter adapter) {
		this.adapter = adapter;
	}
}

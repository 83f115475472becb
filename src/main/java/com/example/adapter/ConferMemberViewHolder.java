/*
 * Caches a member row's three text views so recycled rows skip findViewById.
 */
package com.example.adapter;

import android.widget.TextView;

class ConferMemberViewHolder {
	TextView nickNameView;
	TextView plateView;
	TextView imsiView;
	final ConferMemberAdapter adapter;

	ConferMemberViewHolder(ConferMemberAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * On a tap, reads the group ID from the icon's Long tag and passes the row position to the
 * adapter's listener unless that group is already active.
 */
package com.example.adapter;

import android.view.View;

import com.example.util.AppConfig;

class GroupClickListener implements View.OnClickListener {
	final ConferGroupAdapter adapter;
	private final int position;

	GroupClickListener(ConferGroupAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (((Long) view.getTag()).longValue() != AppConfig.activeConferId) {
			this.adapter.listener.onGroupSelected(this.position);
		}

	}
}

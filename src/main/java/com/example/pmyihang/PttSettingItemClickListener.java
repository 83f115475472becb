package com.example.pmyihang;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.util.AppConfig;

class PttSettingItemClickListener implements AdapterView.OnItemClickListener {

	final CPTTSettingActivity activity;

	PttSettingItemClickListener(CPTTSettingActivity pTTSettingActivity) {
		activity = pTTSettingActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An entry with ConferID 0 has no members to show, so tapping it does nothing.
		if (AppConfig.conferenceGroups.get(position).ConferID != 0) {
			Intent intent = new Intent(activity, CConferMemberActivity.class);
			// The list position is passed on, so the next screen reads the same conferenceGroups entry.
			intent.putExtra("Index", position);
			activity.startActivity(intent);
		}
	}
}

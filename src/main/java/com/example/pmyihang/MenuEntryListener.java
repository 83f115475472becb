package com.example.pmyihang;

import android.content.Intent;
import android.view.View;

/**
 * An entry of the main screen's options panel that opens one screen.
 */
class MenuEntryListener implements View.OnClickListener {
	final CMainActivity activity;
	private final Class<?> screen;

	MenuEntryListener(CMainActivity activity, Class<?> screen) {
		this.activity = activity;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// The menu flag is cleared along with hiding the panel, so the main screen finds it closed
		// when the user comes back.
		CMainActivity.menuOpen = false;
		CMainActivity.optionsPanel.setVisibility(View.GONE);
		activity.startActivity(new Intent(activity, screen));
	}
}

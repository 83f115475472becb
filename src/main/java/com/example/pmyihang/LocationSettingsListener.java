/*
 * Opens the system location settings from the GPS prompt, falling back to the general settings
 * screen, and closes the prompt whatever happens.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;

	LocationSettingsListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent gpsSettingsIntent = new Intent();
		gpsSettingsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets the settings screen start in its own task.
		gpsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(gpsSettingsIntent);
		} catch (Exception ex) {
			// fall back to the general settings screen
			gpsSettingsIntent.setAction(Settings.ACTION_SETTINGS);
			try {
				activity.startActivity(gpsSettingsIntent);
			} catch (Exception ex2) {
			}
		}
		// Reached even if both screens fail to start, since the second failure is swallowed.
		CMainActivity.gpsDialog.dismiss();
	}
}

/*
 * When simulation is confirmed in the Wi-Fi dialog, it sets locateMode 2 and plans a route with
 * the mode chosen in the spinner. It then labels the button for simulated navigation, stops the
 * dialog's 1136 countdown and closes the dialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.util.AppConfig;

class SimulateNavConfirmListener implements DialogInterface.OnClickListener {

	final CRoutePlanActivity activity;

	SimulateNavConfirmListener(CRoutePlanActivity cRoutePlanActivity) {
		activity = cRoutePlanActivity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		activity.locateMode = 2;

		int plan_mode = CRoutePlanActivity.planModeValues[activity.modeSpinner
				.getSelectedItemPosition()];
		activity.planRoute(2, plan_mode);

		activity.realButton.setText("模拟导航  (" + AppConfig.navCountdown + ")");
		activity.handler.removeMessages(1136);
		activity.dialog.dismiss();
	}
}

/*
 * When real navigation is chosen, it sets locateMode 1 and plans a route with the spinner's mode.
 * It then labels the button for starting navigation, cancels the dialog's 1136 countdown and
 * closes the dialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.util.AppConfig;

class StartNavConfirmListener implements DialogInterface.OnClickListener {

	final CRoutePlanActivity activity;

	StartNavConfirmListener(CRoutePlanActivity cRoutePlanActivity) {
		activity = cRoutePlanActivity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		activity.locateMode = 1;

		int plan_mode = CRoutePlanActivity.planModeValues[activity.modeSpinner
				.getSelectedItemPosition()];
		activity.planRoute(2, plan_mode);

		activity.realButton.setText("开始导航  (" + AppConfig.navCountdown + ")");
		activity.handler.removeMessages(1136);
		activity.dialog.dismiss();
	}
}

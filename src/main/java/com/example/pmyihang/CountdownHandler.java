/*
 * Runs the countdown before auto-navigation. Each 1143 message holds the seconds left in arg1 and
 * the ItemInfo in obj. It updates the dialog label and reposts itself with arg1 minus one after a
 * second.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.example.model.ItemInfo;

@SuppressLint("HandlerLeak")
class CountdownHandler extends Handler {
	final CNavigateHistoryActivity owner;

	CountdownHandler(CNavigateHistoryActivity view) {
		owner = view;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1143:
			owner.historyHandler.removeMessages(1143);
			// Once the dialog is closed the chain stops, because no further message is posted.
			if (owner.countdownDialog != null
					&& owner.countdownDialog.isShowing()) {
				// Starting at 3, the label shows (3), (2) and (1) a second apart, then 0 starts
				// navigation.
				if (msg.arg1 == 0) {
					owner.startNavigation((ItemInfo) msg.obj);
					owner.countdownDialog.dismiss();
				} else {
					TextView tip = (TextView) owner.countdownDialog
							.findViewById(R.id.dlg_navigate_history_tip);
					tip.setText("(" + msg.arg1 + ")秒");
					Message child = owner.historyHandler.obtainMessage();
					child.what = 1143;
					child.arg1 = msg.arg1 - 1;
					child.obj = (ItemInfo) msg.obj;
					owner.historyHandler.sendMessageDelayed(child, 1000);
				}
			}
			break;
		}
	}

}

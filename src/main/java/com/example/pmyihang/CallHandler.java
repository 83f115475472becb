/*
 * Drives the call screen from messages. 1090 animates a calling status with zero to three dots
 * once a second and counts the ticks, giving up after 60 ticks for incoming calls or 70 for
 * outgoing ones. 1091 stops that loop and shows the in-call state, and 1097, 1129 and 1130 pass on
 * to hang-up, call-ended and call-failed handling.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class CallHandler extends Handler {

	final CCallActivity activity;

	CallHandler(CCallActivity cCallActivity) {
		activity = cCallActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1090:
			String status = "正在呼叫 ";
			if (!CCallActivity.isIncoming) {
				status += " " + activity.displayName;
			}
			for (int i = 0; i < msg.arg1; i++) {
				status += ".";
			}
			activity.statusView.setText(status);

			// arg1 cycles 0, 1, 2, 3, 0, so the dots grow to three and then restart, and the next
			// message carries the new count.
			if (msg.arg1 >= 3) {
				msg.arg1 = 0;
			} else {
				msg.arg1++;
			}

			activity.callState++;
			// callState counts the 1090 ticks, which are posted one second apart. Once the limit
			// is passed no further tick is posted, so the animation stops.
			if (activity.callState > 60 && CCallActivity.isIncoming) {
				// 呼叫超时
				activity.playNoAnswerTts();
			} else if (activity.callState > 70 && !CCallActivity.isIncoming) {
				// 呼叫超时
				activity.playNoAnswerTts();
			} else {
				Message callingMsg = CCallActivity.callHandler.obtainMessage();
				callingMsg.what = 1090;
				callingMsg.arg1 = msg.arg1;
				CCallActivity.callHandler.sendMessageDelayed(callingMsg, 1000);
			}
			break;

		case 1091:
			// Removing the pending 1090 ticks ends the dot loop, so it cannot overwrite the
			// in-call text.
			CCallActivity.callHandler.removeMessages(1090);

			activity.hangOnButton.setEnabled(true);
			activity.hangOnButton.setVisibility(View.GONE);

			status = "通话中";
			if (!CCallActivity.isIncoming) {
				status += " " + activity.displayName;
			}
			activity.statusView.setText(status);
			break;

		case 1097:
			activity.hangUpCall();
			break;

		case 1129:
			activity.onCallEnded();
			break;

		case 1130:
			activity.onCallFailed();
			break;
		}
	}
}

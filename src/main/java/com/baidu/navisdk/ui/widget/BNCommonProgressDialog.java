package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's wait dialog: a spinner and a message.
 */
public class BNCommonProgressDialog extends Dialog {
	private final TextView mMessage;

	public BNCommonProgressDialog(Activity activity) {
		super(activity);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, for example 32 px at density 2.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(activity));
		mMessage = new TextView(activity);
		mMessage.setPadding(pad, 0, 0, 0);
		root.addView(mMessage);
		setContentView(root);
	}

	public BNCommonProgressDialog setMessage(String message) {
		mMessage.setText(message);
		// Returns this so the call can be chained after the constructor.
		return this;
	}
}

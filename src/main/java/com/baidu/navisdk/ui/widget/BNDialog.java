package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's message dialog: a title, a message and up to two buttons (a button shows once its
 * text is set). A button click dismisses the dialog, then calls its listener. The back key
 * closes it only when enabled.
 */
public class BNDialog extends Dialog {

	public interface OnNaviClickListener {
		void onClick();
	}

	private static final int HIGHLIGHT = Color.rgb(50, 110, 230);

	private final TextView mTitle;
	private final TextView mMessage;
	private final Button mFirstBtn;
	private final Button mSecondBtn;
	private OnNaviClickListener mFirstListener;
	private OnNaviClickListener mSecondListener;
	private boolean mBackKeyEnabled;

	public BNDialog(Activity activity) {
		super(activity);
		// Requested before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(activity);
		// Text sizes are in sp.
		mTitle.setTextSize(18);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);
		mMessage = new TextView(activity);
		mMessage.setTextSize(16);
		mMessage.setPadding(0, pad / 2, 0, pad);
		root.addView(mMessage);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The buttons line up at the end of the row.
		buttons.setGravity(Gravity.END);
		mFirstBtn = new Button(activity);
		mSecondBtn = new Button(activity);
		// Each button stays hidden until its text is set.
		mFirstBtn.setVisibility(View.GONE);
		mSecondBtn.setVisibility(View.GONE);
		buttons.addView(mFirstBtn);
		buttons.addView(mSecondBtn);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		// A touch outside never closes the dialog. Only a button, or the back key when enabled,
		// does.
		setCanceledOnTouchOutside(false);
		mFirstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, and it still closes when no listener
				// is set.
				dismiss();
				if (mFirstListener != null) {
					mFirstListener.onClick();
				}
			}
		});
		mSecondBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mSecondListener != null) {
					mSecondListener.onClick();
				}
			}
		});
	}

	public BNDialog enableBackKey(boolean enable) {
		mBackKeyEnabled = enable;
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key keeps Dialog from cancelling. Back is off until enableBackKey(true),
		// since the flag starts false.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mBackKeyEnabled) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public BNDialog setTitleText(String title) {
		mTitle.setText(title);
		// Null hides the title; an empty string shows an empty title line.
		mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public BNDialog setContentMessage(String message) {
		mMessage.setText(message);
		return this;
	}

	public BNDialog setFirstBtnText(String text) {
		mFirstBtn.setText(text);
		// Null hides the button; an empty string shows a blank button.
		mFirstBtn.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public BNDialog setSecondBtnText(String text) {
		mSecondBtn.setText(text);
		mSecondBtn.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public BNDialog setFirstBtnTextColorHighLight() {
		mFirstBtn.setTextColor(HIGHLIGHT);
		return this;
	}

	public BNDialog setSecondBtnTextColorHighLight() {
		mSecondBtn.setTextColor(HIGHLIGHT);
		return this;
	}

	public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
		mFirstListener = listener;
		return this;
	}

	public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
		mSecondListener = listener;
		return this;
	}
}

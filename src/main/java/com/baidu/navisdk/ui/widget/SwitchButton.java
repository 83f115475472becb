package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a track with a knob; a click toggles it. Day and night styles differ
 * in colour; a disabled switch is drawn faded.
 */
public class SwitchButton extends CompoundButton {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mDayStyle = true;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		float d = context.getResources().getDisplayMetrics().density;
		// 52 by 28 dp minimum, so the track keeps about a 2:1 shape.
		setMinWidth((int) (52 * d));
		setMinHeight((int) (28 * d));
	}

	public void setDayStyle(boolean day) {
		mDayStyle = day;
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Redraws so the faded look follows the enabled state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws everything itself. CompoundButton's own text and button drawable are not drawn.
		int w = getWidth();
		int h = getHeight();
		// Half the height gives fully round track ends, and the knob uses it as its radius.
		float r = h / 2f;
		int on = mDayStyle ? Color.rgb(50, 110, 230) : Color.rgb(70, 130, 200);
		int off = mDayStyle ? Color.rgb(190, 190, 190) : Color.rgb(90, 90, 90);
		mPaint.setColor(isChecked() ? on : off);
		// setColor also resets alpha, so alpha is set again after each colour.
		mPaint.setAlpha(isEnabled() ? 255 : 110);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(mDayStyle ? Color.WHITE : Color.rgb(220, 220, 220));
		mPaint.setAlpha(isEnabled() ? 255 : 110);
		// The knob centre sits one radius in from the right end when checked and from the left end
		// when not.
		float cx = isChecked() ? w - r : r;
		// The knob is 3 raw pixels smaller than the track radius, leaving a rim of track around
		// it.
		canvas.drawCircle(cx, r, r - 3, mPaint);
	}
}

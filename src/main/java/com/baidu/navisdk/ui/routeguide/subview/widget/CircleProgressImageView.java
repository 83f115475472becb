package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Assist icon with a circular progress ring (0..100) and an optional text in its centre.
 */
public class CircleProgressImageView extends ImageView {

	private int mMainProgress = 0;

	private String mText = null;

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mOval = new RectF();

	public CircleProgressImageView(Context context) {
		this(context, null);
	}

	public CircleProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(3 * density);
		mRingPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * density);
	}

	public void setMainProgress(int progress) {
		// Not clamped. 50 sweeps 180 degrees, 100 or more draws the full ring, and a negative
		// value sweeps anticlockwise.
		mMainProgress = progress;
		invalidate();
	}

	public int getMainProgress() {
		return mMainProgress;
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public String getText() {
		return mText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The icon is drawn first, and the ring and text go over it.
		super.onDraw(canvas);
		float stroke = mRingPaint.getStrokeWidth();
		// Inset by the stroke width, so the stroke, which is centred on the oval, is not clipped
		// at the edges.
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		// The ring grows clockwise from the top as the item gets closer.
		canvas.drawArc(mOval, -90, 360f * mMainProgress / 100, false, mRingPaint);
		// Null or empty text draws nothing.
		if (mText != null && mText.length() > 0) {
			// Ascent is negative, so this lowers the baseline by half the text height and centres
			// the glyphs vertically.
			float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
			canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
		}
	}
}

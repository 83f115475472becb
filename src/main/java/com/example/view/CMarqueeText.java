/*
 * A text view that scrolls its content by itself whenever run is posted on it. onDraw measures the
 * text width once. Each run step then moves the text 5 px to the right and reposts itself after 5
 * ms. Once the scroll reaches minus the view width, the offset jumps to textWidth, putting the
 * text just past the left edge so it scrolls in again.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/* 滚动字幕 */
public class CMarqueeText extends TextView implements Runnable
{
	
	private int textWidth;
	private int scrollOffset;
	private boolean paused = false, measured = false;
	
	public CMarqueeText(Context context)
	{
		super(context);
	}
	
	public CMarqueeText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CMarqueeText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void getTextWidth()
	{
		// 文本内容的宽度
		Paint paint = this.getPaint();
		String textString = this.getText().toString();
		textWidth = (int)paint.measureText(textString);
	}
	
	@Override
	public boolean isFocused()
	{
		// Always reporting focus lets the TextView treat this view as focused, as its built-in
		// marquee requires.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Until the first draw, textWidth stays 0, so a wrap before then restarts at offset 0.
		if (!measured)
		{
			getTextWidth();
			measured = true;
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// Only focus gains reach TextView; focus losses are dropped.
		if (focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		if (hasWindowFocus) super.onWindowFocusChanged(hasWindowFocus);
	}
	
	@Override
	public void run()
	{
		scrollOffset -= 5;
		scrollTo(scrollOffset, 0);
		// When paused, the step above is still applied but nothing is reposted.
		if (!paused)
		{
			if (getScrollX() <= -getWidth())
			{
				this.scrollTo(textWidth, 0);
				scrollOffset = textWidth;
			}
			postDelayed(this, 5);
		}
	}
}

/*
 * Draws a slide switch from three bitmaps and drives it by touch. Touch handling updates thumbX
 * and touching, then invalidates. onDraw chooses the on or off background from thumbX, sets isOff
 * from that choice, and clamps the slider within the background width. Releasing snaps the slider
 * to an end and notifies the listener only if the state differs from the one at press time.
 * setIsOFF moves the slider without notifying.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.pmyihang.R;

public class CMyToggleButton extends View implements View.OnTouchListener
{
	private float downX;
	/**
	 * Touch x in view pixels; a value below half the background width counts as off.
	 */
	private float thumbX;
	private Bitmap bitmapOn;
	private Bitmap bitmapOff;
	private Bitmap slider;
	private boolean isOff = false;
	/**
	 * The state at ACTION_DOWN, used to detect a change on release and to restore the state on
	 * cancel.
	 */
	private boolean wasOff = false;
	private boolean touching = false;
	private OnToggleChangedListener listener;

	public CMyToggleButton(Context context)
	{
		super(context);
		
		initBitmaps();
	}
	
	public CMyToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initBitmaps();
	}
	
	/** 初始化位图对象 */
	public void initBitmaps()
	{
		bitmapOn = BitmapFactory.decodeResource(this.getResources(), R.drawable.togglebutton_bg_on);
		bitmapOff = BitmapFactory.decodeResource(this.getResources(), R.drawable.togglebutton_bg_off);
		slider = BitmapFactory.decodeResource(this.getResources(), R.drawable.togglebutton_slipper_btn);
		
		// 注册触摸事件监听器
		setOnTouchListener(this);
	}
	
	/** 得到ToggleButton状态的方法 */
	public boolean getIsOFF()
	{
		return isOff;
	}

	@Override
	/** 测绘该View的宽高 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Any spec other than EXACTLY uses the background bitmap's size plus padding, even under
		// an AT_MOST limit.
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec); 
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec); 
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec); 
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		
		Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.togglebutton_bg_on);
		int w = b.getWidth() + this.getPaddingLeft() + this.getPaddingRight();
		int h = b.getHeight() + this.getPaddingTop() + this.getPaddingBottom();

		setMeasuredDimension(
				widthMode != MeasureSpec.EXACTLY ? w : widthSize,
				heightMode != MeasureSpec.EXACTLY ? h : heightSize);
	}

	@Override
	/** 绘制该View，实现动画效果 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float slideLeft = 0;
		
		// With a 100 px background, thumbX 49 draws the off image and sets isOff, while 50 draws
		// the on image.
		if (thumbX < (bitmapOn.getWidth() / 2))
		{
			// 画OFF图片
			canvas.drawBitmap(bitmapOff, matrix, paint);
			isOff = true;
		}
		else
		{
			// 画ON图片
			canvas.drawBitmap(bitmapOn, matrix, paint);
			isOff = false;
		}
		
		// 计算滑块位置
		if (touching)
		{
			// While dragging, the slider centre follows the finger. With a 100 px background and a
			// 40 px slider, thumbX 70 gives left 50, and thumbX 120 gives 80, which is clamped to
			// 60.
			if (thumbX >= bitmapOn.getWidth()) slideLeft = (bitmapOn.getWidth() - slider.getWidth() / 2);
			else slideLeft = thumbX - slider.getWidth() / 2;
		}
		else
		{
			// At rest, the slider sits at one end.
			if (isOff) slideLeft = 0;
			else slideLeft = bitmapOn.getWidth() - slider.getWidth();
		}
		
		if (slideLeft < 0) slideLeft = 0;
		else if (slideLeft > bitmapOn.getWidth() - slider.getWidth()) slideLeft = (bitmapOn.getWidth() - slider.getWidth());
		
		// 画滑块
		canvas.drawBitmap(slider, slideLeft, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Presses outside the off bitmap are declined, so the rest of that gesture is not
				// delivered here.
				if (event.getX() > bitmapOff.getWidth() || event.getY() > bitmapOff.getHeight())
				{
					return false;
				}
				touching = true;
				downX = event.getX();
				thumbX = downX;
				wasOff = isOff;
				break;
	
			case MotionEvent.ACTION_MOVE:
				thumbX = event.getX();
				break;
	
			case MotionEvent.ACTION_UP:
				touching = false;
				// The release x, not thumbX, decides the final state; exactly half the width
				// counts as off.
				if (event.getX() <= bitmapOn.getWidth() / 2)
				{
					isOff = true;
					thumbX = 0;
				}
				else
				{
					isOff = false;
					thumbX = (bitmapOn.getWidth() - slider.getWidth());
				}
				// The listener fires only when the final state differs from wasOff, so a tap that
				// ends where it started stays silent.
				if (listener != null && wasOff != isOff)
					listener.onToggleChanged(this, isOff);
				break;
	
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture keeps the state from press time and snaps the thumb back.
				touching = false;
				isOff = wasOff;
				thumbX = isOff ? 0 : (bitmapOn.getWidth() - slider.getWidth());
				break;
	
			default:
				break;
		}
		// Every event redraws, and returning true keeps the gesture's later events coming.
		invalidate();
		return true;
	}

	/** 设置ToggleButton状态 */
	public void setIsOFF(boolean isOff)
	{
		// Setting the state from code moves the thumb to an end and does not call the listener.
		if (isOff) thumbX = 0;
		else thumbX = bitmapOff.getWidth() - slider.getWidth();
		this.isOff = isOff;
		invalidate();
	}

	/** 注册ToggleButton状态改变监听器 */
	public void setOnChangedListener(OnToggleChangedListener listener)
	{
		this.listener = listener;
	}
}

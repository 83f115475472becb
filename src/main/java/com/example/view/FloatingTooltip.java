/*
 * A floating square shown in its own overlay window through the WindowManager. Its background
 * shows a play mode, and a click posts message 1125 to the main activity's handler. show fills the
 * layout params once via initLayout, placing the window at x 2000, y 150 with a size of 100. Once
 * a gesture has produced more than clickLimit move events, the window follows the finger, and
 * lifting it resets x to 2000. Each window manager call swallows any exception.
 */
package com.example.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.R;

public class FloatingTooltip extends View implements View.OnClickListener {
	private Context context;
    private WindowManager windowManager;  
    private WindowManager.LayoutParams layoutParams;
    private float downX = 0;  
    private float downY = 0;  
    private float rawX  = 0;  
    private float rawY  = 0;
    /**
     * Marks that initLayout has run, not that the view is attached; show uses it to skip
     * re-initialising.
     */
    private boolean added;
    private int mode;
    /**
     * Counts ACTION_MOVE events and is reset to 0 only in onClick. Up to clickLimit moves still
     * let a click post the message; more turn the gesture into a drag.
     */
    private int clickCount;
    private static int clickLimit = 20;
    
    public FloatingTooltip(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
        layoutParams = new WindowManager.LayoutParams();
    }

    /** 更新位置的方法 */
    private void updateLayout() {
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch(Exception e) {
        }
    }
    
    /** 跟随触控移动 */
    private void moveWithTouch() {
    	// The window origin is the finger's screen position minus the touch offset inside the
    	// view, so the grip point stays under the finger: rawX 500 with downX 30 gives x 470.
    	layoutParams.x = (int)(rawX - downX);
    	layoutParams.y = (int)(rawY - downY);
    	try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch(Exception e) {
        }
    }
	
	public void show() {
		try {
			if (added) {
				// 显示View
				windowManager.addView(this, layoutParams);
			} else {
				initLayout();
				windowManager.addView(this, layoutParams);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置播放模式 0: 停止播放 1: 顺序播放 2: 循环播放 3: 随机播放 4: 单曲播放
	 * */
	public void setMode(int Mode) {
		// Values outside 0–4 leave the mode and background unchanged but still refresh the layout.
		switch (Mode) {
		case 0:
			this.mode = Mode;
			this.setBackgroundResource(R.drawable.tooltip_music_stop);
			break;
		case 1:
			this.mode = Mode;
			this.setBackgroundResource(R.drawable.tooltip_music_orderplay);
			break;
		case 2:
			this.mode = Mode;
			this.setBackgroundResource(R.drawable.tooltip_music_loopplay);
			break;
		case 3:
			this.mode = Mode;
			this.setBackgroundResource(R.drawable.tooltip_music_randomplay);
			break;
		case 4:
			this.mode = Mode;
			this.setBackgroundResource(R.drawable.tooltip_music_singlepaly);
			break;
		}
		this.updateLayout();
	}

	/** 隐藏View */
	public void hide() {
		try {
			windowManager.removeView(this);
		} catch (Exception e) {
		}
	}
	
	/** 初始化View图层设置 */
	public void initLayout() {
		this.setBackgroundResource(R.drawable.tooltip_music_stop);
		
		// An overlay window needs the overlay permission; without it addView throws, which is
		// silently ignored.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.alpha = 1.0f;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 2000;
		layoutParams.y = 150;
		layoutParams.width = 100;
		layoutParams.height = 100;
		setOnClickListener(this);
		// From here on, show adds the view without calling initLayout again.
		added = true;
	}
	
	/** 获取播放器FlootView的LayoutParams */
	public WindowManager.LayoutParams getMyLayoutParams() {
		return layoutParams;
	}

	@Override
	public void onClick(View v) {
		// A click posts 1125 only when at most clickLimit moves came before it and the main
		// handler exists; the counter is cleared either way.
		if(clickCount <= clickLimit && CMainActivity.mainHandler != null) {
			CMainActivity.mainHandler.sendEmptyMessage(1125);
		}
		
		clickCount = 0;
	}

	/** 触控事件处理 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY() - 35; // 35为上方状态栏的高度
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 释放触控恢复原位置
			layoutParams.x = 2000;
			try {
				windowManager.updateViewLayout(this, layoutParams);
			} catch (Exception e) {
			}
			downX = downY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// 滑动超过此段时间才允许移动
			if(clickCount > clickLimit) {
				moveWithTouch();
				break;
			}
			else {
				// Below the limit a move only counts and does not shift the window.
				clickCount ++;
			}
		}

		// Passing the event on lets View's click handling call onClick on release.
		return super.onTouchEvent(event);
	}
}

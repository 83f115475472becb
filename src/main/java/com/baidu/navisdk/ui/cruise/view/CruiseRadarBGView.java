package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡航雷达背景动画
 */
public class CruiseRadarBGView extends View {

	private static final String TAG = CruiseRadarBGView.class.getSimpleName();
	private static final boolean DEBUG = false;

	private static final int HIDE_DOTS_TIME = 800;
	private static final int SHOW_DOTS_TIME = 2000;
	private static final int RADIUS_DEFAULT = 100;

	public CruiseRadarBGView(Context context) {
		super(context);

		init(0);
	}

	public CruiseRadarBGView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(0);
	}

	public void start() {
	}

	private List<Point> mPointList;
	private Drawable mBgDrawable;

	// Width of the view and bg bitmap
	private int mWidth = 200;
	// Radius of the circle bg drawable
	private int mRadius;
	// Radius of the dots
	private int mDotRadius;
	// Bitmap to draw a random dot
	private Bitmap mDotBitmap;

	// Used for drawing dots or bg
	private boolean mShowDots = true;
	private long mNextDrawTime = 0;

	
	/**
	 * A radius of 0 or less falls back to half the width of the background bitmap. For example, a
	 * 300 px bitmap gives mRadius 150. The drawables must be BitmapDrawables, or the casts fail.
	 */
	private void init(int radius) {
		// Try to use the size of bg image, if not equal or large
		// than 0.
		mWidth = radius * 2;
		mRadius = radius;

		LogUtil.e(TAG, "init circle radius " + radius);
		mBgDrawable = JarUtils.getResources().getDrawable(2130837727);
		if (mRadius <= 0) {
			// Get the width directly from bg drawable
			mWidth = ((BitmapDrawable) mBgDrawable).getBitmap().getWidth();
			mRadius = (int) (mWidth / 2.0f);
			LogUtil.e(TAG, "bg bitmap radius " + mRadius + ", width " + mWidth);

		} 

		mDotBitmap = ((BitmapDrawable) JarUtils.getResources().getDrawable(
				2130837726)).getBitmap();
		mDotRadius = (mDotBitmap.getWidth() / 2);
		LogUtil.e(TAG, "dot radius = " + mDotRadius);

		// 可以确定原点坐标为(0,0)
		// 需要减去圆点半径，以便点都在圆内
		mPointList = randomPointList(mRadius - mDotRadius, 5);
	}

	/**
	 * Debug log hook; currently logs nothing.
	 * @param msg
	 */
	private void log(String msg) {
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final long now = System.currentTimeMillis();
		// Redraws that arrive before the scheduled time keep the current phase. They redraw the
		// dots only while dots are showing, which here means mShowDots is false.
		if (now < mNextDrawTime) {
			// This event is coming from the system or user, just
			// draw some dots if necessary.
			log("onDraw: ~~~~~~~~~ invalidate by system ~~~~~~~~~");

			if (!mShowDots) {
				// 绘制点
				drawPoints(canvas);
			}
		} else if (mShowDots) {
			// 从显示背景切换为显示圆点
			mShowDots = false;
			log("onDraw: ============ show dots =============");
			drawPoints(canvas);

			// To avoid refresh more than once in very short time.
			removeCallbacks(null);

			// Dots stay visible for 2000 ms and then hide for 800 ms. The points are regenerated
			// only when they hide, so every dot phase shows a fresh random set.
			mNextDrawTime = now + SHOW_DOTS_TIME;
			postInvalidateDelayed(SHOW_DOTS_TIME);
		} else {
			// 从显示圆点切换为显示背景
			mShowDots = true;
			log("onDraw: ============ hide dots =============");
			mPointList = randomPointList(mRadius - mDotRadius, 5);

			// To avoid refresh more than once in very short time.
			removeCallbacks(null);

			mNextDrawTime = now + HIDE_DOTS_TIME;

			// 计时之后，再次显示圆点
			postInvalidateDelayed(HIDE_DOTS_TIME);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		// The height is measured with the same default width, which keeps the view square unless
		// the parent makes it EXACTLY sized.
		int height = measureWidth(heightMeasureSpec);

		log("onMeasure width=" + width + ", height=" + height);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		log("onSizeChanged: width " + width + ", height " + height + ", oldw "
				+ oldw + ", oldh " + oldh);

		// Adjust the radius to assure that the bg drawable is
		// inside the view.
		updateRadius(width, height);
	}

	private int measureWidth(int measureSpec) {
		int width;
		int mode = MeasureSpec.getMode(measureSpec);
		// Total size
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			// Save the result directly and return, if the
			// measureSpec is exactly specified.
			width = size;

			log("measureWidth: EXACTLY " + width);
		} else {
			// Use width by default
			width = mWidth;

			if (mode == MeasureSpec.AT_MOST) {
				// If this view is in a parent using wrap_content, this value
				// is used.
				width = Math.min(width, size);

				log("measureWidth: AT_MOST " + width);
			} else {
				log("measureWidth: OtherSpec " + mode + ", " + width);
			}
		}
		return width;
	}

	/**
	 * The radius is drawn uniformly, not its square, so points cluster toward the center.
	 * Coordinates are shifted by the radius, giving the range 0..2*radius.
	 */
	private Point randomPoint(final int radius) {
		if (radius <= 0) {
			return new Point(0, 0);
		}

		// 以原点为圆心
		long r = (long) (Math.random() * radius);
		// 随机度数
		long degree = (long) (Math.random() * 360);

		// Calculate x, y coordinate according to rotate
		int x = (int) (r * Math.sin(Math.toRadians(degree))); // 角度转换为弧度
		int y = (int) (r * Math.cos(Math.toRadians(degree)));

		// 以viewport为坐标系
		x += radius;
		y += radius;

		Point point = new Point(x, y);
		return point;
	}

	private int randomPointNum(int maxNumber) {
		int max = maxNumber > 0 ? maxNumber : 5;
		// Returns a value from 1 to max inclusive. For example, with max 5 the result is 1 to 5.
		int num = (int) (Math.random() * max) + 1;
		return num;
	}

	private List<Point> randomPointList(int radius, int maxNumber) {
		int num = randomPointNum(maxNumber);
		List<Point> pointList = new ArrayList<Point>(num);
		for (int i = 0; i < num; i++) {
			Point p = randomPoint(radius);
			pointList.add(p);
		}
		return pointList;
	}

	private void updateRadius(int width, int height) {

		int max = Math.min(width, height);
		log("Adjust radius from " + mRadius + " to " + max / 2);
		// The new radius is half the smaller side. The current point list is kept, and the next
		// hide phase uses the new radius.
		mRadius = max / 2;
	}

	private void drawPoints(Canvas canvas) {
		if (canvas == null || mPointList == null) {
			return;
		}

		for (Point point : mPointList) {
			if (point != null) {
				// (0, 0) as center, bottom-right position for the bitmap
				canvas.drawBitmap(mDotBitmap, point.x, point.y, null);
				log("draw point at x=" + point.x + ", y=" + point.y);
			}
		}
	}

}

/*
 * Stand-in for the navigation engine: its map view. It draws what the map controller holds
 * around the controller's centre at its level (1 px = 2^(18 - level) m): the planned route as a
 * line through its nodes, the overlay items, the background POIs and the centre; a tap is handed
 * to the map observers and, on an overlay item, to the overlay's tap listener.
 */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MapGLSurfaceView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapGLSurfaceView(Context context) {
		super(context);
		setClickable(true);
	}

	/** Screen position of a point, from the controller's centre and level. */
	public float[] toScreen(GeoPoint p) {
		BNMapController mc = BNMapController.getInstance();
		GeoPoint c = mc.getCenter();
		double mpp = mc.metresPerPixel();
		double dx = (p.getLongitudeE6() - c.getLongitudeE6()) / 100000.0 * 111320.0
				* Math.cos(Math.toRadians(c.getLatitudeE6() / 100000.0));
		double dy = (p.getLatitudeE6() - c.getLatitudeE6()) / 100000.0 * 110540.0;
		return new float[] { (float) (getWidth() / 2.0 + dx / mpp),
				(float) (getHeight() / 2.0 - dy / mpp) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BNMapController mc = BNMapController.getInstance();
		canvas.drawColor(mc.getStyleMode() == 3 ? Color.rgb(40, 44, 52) : Color.rgb(238, 236, 228));
		ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel")).getRouteInput();
		mPaint.setStrokeWidth(8);
		mPaint.setColor(mc.isTrafficShown() ? Color.rgb(0, 170, 60) : Color.rgb(50, 110, 230));
		for (int i = 1; i < nodes.size(); i++) {
			float[] a = toScreen(nodes.get(i - 1).mGeoPoint);
			float[] b = toScreen(nodes.get(i).mGeoPoint);
			canvas.drawLine(a[0], a[1], b[0], b[1], mPaint);
		}
		mPaint.setColor(Color.rgb(230, 120, 0));
		for (GeoPoint p : BNPoiSearcher.getInstance().getBkgCache()) {
			float[] s = toScreen(p);
			canvas.drawCircle(s[0], s[1], 8, mPaint);
		}
		mPaint.setColor(Color.rgb(220, 30, 30));
		for (GeoPoint p : BNMapItemizedOverlay.getInstance().getItems()) {
			float[] s = toScreen(p);
			canvas.drawCircle(s[0], s[1], 12, mPaint);
		}
		mPaint.setColor(Color.rgb(20, 90, 200));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ArrayList<GeoPoint> items = BNMapItemizedOverlay.getInstance().getItems();
			for (int i = 0; i < items.size(); i++) {
				float[] s = toScreen(items.get(i));
				if (Math.hypot(s[0] - event.getX(), s[1] - event.getY()) <= 30) {
					BNMapItemizedOverlay.getInstance().onTap(i);
				}
			}
			BNMapController.getInstance().notifyTap(event);
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}

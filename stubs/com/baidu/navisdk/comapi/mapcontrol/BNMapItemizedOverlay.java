/*
 * Stand-in for the navigation engine: the map's item overlay (marked points); a tap on an item
 * goes to its tap listener with the item's index.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

public class BNMapItemizedOverlay {

	public interface OnTapListener {
		boolean onTap(int index);

		boolean onTap(GeoPoint point, MapGLSurfaceView mapView);
	}

	private static BNMapItemizedOverlay sInstance;
	private final ArrayList<GeoPoint> mItems = new ArrayList<GeoPoint>();
	private OnTapListener mOnTapListener;

	public static synchronized BNMapItemizedOverlay getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapItemizedOverlay();
		}
		return sInstance;
	}

	public synchronized void addItem(GeoPoint point) {
		mItems.add(point);
	}

	public synchronized void removeAll() {
		mItems.clear();
	}

	public synchronized ArrayList<GeoPoint> getItems() {
		return new ArrayList<GeoPoint>(mItems);
	}

	public void setOnTapListener(OnTapListener listener) {
		mOnTapListener = listener;
	}

	public boolean onTap(int index) {
		return mOnTapListener != null && mOnTapListener.onTap(index);
	}
}

/*
 * Stand-in for the navigation engine: its map controller. It keeps the map state (centre, level,
 * layer and style mode, traffic and layer switches, compass position), redraws the main map
 * view on each change, converts screen positions to points from the centre and level, and hands
 * taps on the map to its observers.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BNMapController {
	/** Cities with real-time traffic (Beijing, Shanghai, Guangzhou, Shenzhen, ...). */
	public static final int[] ITS_CITY_ID = { 131, 289, 257, 340, 179, 315, 75, 218 };

	private static BNMapController sInstance;
	private final List<BNMapObserver> mObservers = new ArrayList<BNMapObserver>();
	private final HashMap<Integer, Boolean> mLayers = new HashMap<Integer, Boolean>();
	private GeoPoint mCenter = new GeoPoint(11332450, 2310640);
	private float mLevel = 14;
	private int mLayerMode;
	private int mStyleMode = 2;
	private boolean mItsMode;
	private boolean mTrafficShown;
	private boolean mPaused;
	private int mRotation;
	private int mOverlooking;
	private int mCompassX;
	private int mCompassY;

	public static synchronized BNMapController getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapController();
		}
		return sInstance;
	}

	/** The main map view, which this controller drives. */
	public MapGLSurfaceView getMapController() {
		BNMapViewFactory.MainMapView main = BNMapViewFactory.getInstance().getMainMapView();
		return main == null ? null : main.mView;
	}

	public synchronized GeoPoint getCenter() {
		return mCenter;
	}

	/** Metres per pixel at the current level. */
	public synchronized double metresPerPixel() {
		return Math.pow(2, 18 - mLevel);
	}

	public synchronized int getStyleMode() {
		return mStyleMode;
	}

	public synchronized boolean isTrafficShown() {
		return mTrafficShown;
	}

	public void switchITSMode(boolean on) {
		synchronized (this) {
			mItsMode = on;
		}
		refresh();
	}

	public void showTrafficMap(boolean show) {
		synchronized (this) {
			mTrafficShown = show && mItsMode;
		}
		refresh();
	}

	public synchronized void onPause() {
		mPaused = true;
	}

	public void onResume() {
		synchronized (this) {
			mPaused = false;
		}
		refresh();
	}

	public void setLevel(float level) {
		synchronized (this) {
			mLevel = Math.max(3, Math.min(20, level));
		}
		refresh();
	}

	public synchronized int getZoomLevel() {
		return Math.round(mLevel);
	}

	public void setLayerMode(int mode) {
		synchronized (this) {
			mLayerMode = mode;
		}
		refresh();
	}

	public void setStyleMode(int mode) {
		synchronized (this) {
			mStyleMode = mode;
		}
		refresh();
	}

	public void showLayer(int layer, boolean show) {
		synchronized (this) {
			mLayers.put(layer, show);
		}
		refresh();
	}

	public void updateLayer(int layer) {
		refresh();
	}

	/** Moves the centre to (longitude, latitude) in degrees * 100000. */
	public void locateWithAnimation(int longitudeE6, int latitudeE6) {
		synchronized (this) {
			mCenter = new GeoPoint(longitudeE6, latitudeE6);
		}
		refresh();
	}

	/** Places the compass at (x, y) of the map view. */
	public synchronized void resetCompassPosition(int x, int y, int mode) {
		mCompassX = x;
		mCompassY = y;
	}

	public synchronized MapStatus getMapStatus() {
		MapStatus status = new MapStatus();
		Bundle mc = CoordinateTransformUtil.LL2MC(mCenter.getLongitudeE6() / 100000.0,
				mCenter.getLatitudeE6() / 100000.0);
		status._CenterPtX = mc.getInt("MCx");
		status._CenterPtY = mc.getInt("MCy");
		status._Level = mLevel;
		status._Rotation = mRotation;
		status._Overlooking = mOverlooking;
		MapGLSurfaceView view = getMapController();
		if (view != null) {
			status._WinRound.top = 0;
			status._WinRound.bottom = view.getHeight();
		}
		return status;
	}

	public void setMapStatus(MapStatus status) {
		synchronized (this) {
			Bundle ll = CoordinateTransformUtil.MC2LLE6(status._CenterPtX, status._CenterPtY);
			mCenter = new GeoPoint(ll.getInt("LLx"), ll.getInt("LLy"));
			mLevel = status._Level;
			mRotation = status._Rotation;
			mOverlooking = status._Overlooking;
		}
		refresh();
	}

	/** The point under screen position (x, y) of the main map view. */
	public synchronized GeoPoint getGeoPosByScreenPos(int x, int y) {
		MapGLSurfaceView view = getMapController();
		int w = view == null ? 0 : view.getWidth();
		int h = view == null ? 0 : view.getHeight();
		double mpp = metresPerPixel();
		double dx = (x - w / 2.0) * mpp;
		double dy = (h / 2.0 - y) * mpp;
		double lat = mCenter.getLatitudeE6() / 100000.0;
		double lng = mCenter.getLongitudeE6() / 100000.0
				+ dx / (111320.0 * Math.cos(Math.toRadians(lat)));
		lat += dy / 110540.0;
		return new GeoPoint((int) Math.round(lng * 100000), (int) Math.round(lat * 100000));
	}

	public synchronized void addObserver(BNMapObserver observer) {
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void deleteObserver(BNMapObserver observer) {
		mObservers.remove(observer);
	}

	public void notifyTap(MotionEvent event) {
		List<BNMapObserver> copy;
		synchronized (this) {
			copy = new ArrayList<BNMapObserver>(mObservers);
		}
		for (BNMapObserver observer : copy) {
			observer.onTap(event);
		}
	}

	private void refresh() {
		MapGLSurfaceView view;
		synchronized (this) {
			view = mPaused ? null : getMapController();
		}
		if (view != null) {
			view.postInvalidate();
		}
	}
}

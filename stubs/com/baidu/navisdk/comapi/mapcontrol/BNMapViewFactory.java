/*
 * Stand-in for the navigation engine: the factory of its map views; the main map view is the one
 * made last.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNMapViewFactory {
	private static BNMapViewFactory sInstance;
	private MainMapView mMainMapView;

	public static synchronized BNMapViewFactory getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapViewFactory();
		}
		return sInstance;
	}

	public synchronized MapGLSurfaceView createMapView(Context context) {
		MapGLSurfaceView view = new MapGLSurfaceView(context);
		mMainMapView = new MainMapView(view);
		return view;
	}

	public synchronized MainMapView getMainMapView() {
		return mMainMapView;
	}

	/** The main map view; refresh redraws it with the overlay's items. */
	public static class MainMapView {
		final MapGLSurfaceView mView;

		MainMapView(MapGLSurfaceView view) {
			mView = view;
		}

		public void refresh(BNMapItemizedOverlay overlay) {
			mView.postInvalidate();
		}
	}
}

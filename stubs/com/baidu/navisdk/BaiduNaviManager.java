/*
 * Stand-in for the navigation engine: its manager, which makes the map view for a screen and
 * closes the wait dialog the engine shows while guidance starts.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {
	private static BaiduNaviManager sInstance;
	private ProgressDialog mWaitDialog;

	public static synchronized BaiduNaviManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaiduNaviManager();
		}
		return sInstance;
	}

	public MapGLSurfaceView createNMapView(Activity activity) {
		if (BNaviModuleManager.getContext() == null) {
			BNaviModuleManager.setContext(activity);
		}
		return BNMapViewFactory.getInstance().createMapView(activity);
	}

	/** Shows the wait dialog on activity until guidance has started. */
	public void showWaitProgressDialog(Activity activity, String message) {
		dismissWaitProgressDialog();
		mWaitDialog = ProgressDialog.show(activity, null, message, true, true);
	}

	public void dismissWaitProgressDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		mWaitDialog = null;
	}
}

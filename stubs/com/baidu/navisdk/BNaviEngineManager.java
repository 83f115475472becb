/*
 * Stand-in for the navigation engine: engine start-up. initNaviEngine reports start, then (on the
 * main thread) success to its listener, and from then on hands out the engine's module handles
 * (0 means not started).
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}

	private static BNaviEngineManager sInstance;
	private boolean mInited;

	public static synchronized BNaviEngineManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNaviEngineManager();
		}
		return sInstance;
	}

	public void initNaviEngine(Activity activity, final NaviEngineInitListener listener) {
		BNaviModuleManager.setContext(activity);
		if (listener != null) {
			listener.engineInitStart();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mInited = true;
				if (listener != null) {
					listener.engineInitSuccess();
				}
			}
		});
	}


	public int getFavoriteHandle() {
		return mInited ? 1 : 0;
	}

	public int getDataManagerHandle() {
		return mInited ? 2 : 0;
	}

	public int getTrajectoryHandle() {
		return mInited ? 3 : 0;
	}
}

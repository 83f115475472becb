/*
 * Stand-in for the navigation engine: observer of map-view events.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.os.Bundle;
import android.view.MotionEvent;

public interface BNMapObserver {
	boolean onTap(MotionEvent event);

	boolean onDoubleClick(int x, int y);

	boolean onLongPress(int x, int y);

	boolean onLoadMapStyleFinish();

	void onMapStatusChange(Bundle bundle);

	void onNaviLayerStatusChange(Bundle bundle);

	void onMapLoadError(int error);
}

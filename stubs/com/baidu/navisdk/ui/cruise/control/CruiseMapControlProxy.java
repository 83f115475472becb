/*
 * Stand-in for the navigation engine: the cruise mode's proxy over the map controller. Every call
 * goes to BNMapController; animateTo sets the map status at once.
 */
package com.baidu.navisdk.ui.cruise.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class CruiseMapControlProxy {
	/** The base-map layers redrawn by UpdataBaseLayers. */
	private static final int[] BASE_LAYERS = { 1, 2, 3 };
	private static CruiseMapControlProxy sInstance;

	public static synchronized CruiseMapControlProxy getInstance() {
		if (sInstance == null) {
			sInstance = new CruiseMapControlProxy();
		}
		return sInstance;
	}

	public void onPause() {
		BNMapController.getInstance().onPause();
	}

	public void onResume() {
		BNMapController.getInstance().onResume();
	}

	public MapStatus getMapStatus() {
		return BNMapController.getInstance().getMapStatus();
	}

	public void animateTo(MapStatus status, int durationMs) {
		if (status != null) {
			BNMapController.getInstance().setMapStatus(status);
		}
	}

	public void switchITSMode(boolean on) {
		BNMapController.getInstance().switchITSMode(on);
	}

	public void showTrafficMap(boolean show) {
		BNMapController.getInstance().showTrafficMap(show);
	}

	public void updateLayer(int layer) {
		BNMapController.getInstance().updateLayer(layer);
	}

	public void UpdataBaseLayers() {
		for (int layer : BASE_LAYERS) {
			BNMapController.getInstance().updateLayer(layer);
		}
	}
}

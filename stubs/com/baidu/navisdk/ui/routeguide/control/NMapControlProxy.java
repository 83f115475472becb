/*
 * Stand-in for the navigation engine: the route guide's proxy over the map controller. Every
 * call goes to BNMapController; animateTo sets the map status at once.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class NMapControlProxy {
	private static NMapControlProxy sInstance;

	public static synchronized NMapControlProxy getInstance() {
		if (sInstance == null) {
			sInstance = new NMapControlProxy();
		}
		return sInstance;
	}

	public int getZoomLevel() {
		return BNMapController.getInstance().getZoomLevel();
	}

	/** One level closer (zoom > 0) or farther (zoom < 0). */
	public void zoom(int zoom) {
		BNMapController mc = BNMapController.getInstance();
		mc.setLevel(mc.getZoomLevel() + zoom);
	}

	public void setLayerMode(int mode) {
		BNMapController.getInstance().setLayerMode(mode);
	}

	public void showLayer(int layer, boolean show) {
		BNMapController.getInstance().showLayer(layer, show);
	}

	public void updateLayer(int layer) {
		BNMapController.getInstance().updateLayer(layer);
	}

	public void switchITSMode(boolean on) {
		BNMapController.getInstance().switchITSMode(on);
	}

	public void showTrafficMap(boolean show) {
		BNMapController.getInstance().showTrafficMap(show);
	}

	public MapStatus getMapStatus() {
		return BNMapController.getInstance().getMapStatus();
	}

	public void animateTo(MapStatus status, int durationMs) {
		if (status != null) {
			BNMapController.getInstance().setMapStatus(status);
		}
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return BNMapController.getInstance().getGeoPosByScreenPos(x, y);
	}
}

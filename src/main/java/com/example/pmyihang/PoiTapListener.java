/*
 * Handles taps on a map overlay item by showing the current address from DistrictLookup in a
 * toast, or a waiting message while it is null or empty. It then opens a dialog to add the current
 * location as a POI. Taps on a bare map point are not consumed.
 */
package com.example.pmyihang;

import android.widget.Toast;

import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.util.CommonUtil;
import com.example.util.DistrictLookup;

class PoiTapListener implements BNMapItemizedOverlay.OnTapListener {

	final CSearchPoiActivity activity;

	PoiTapListener(CSearchPoiActivity cSearchPoiActivity) {
		activity = cSearchPoiActivity;
	}

	public boolean onTap(int index) {
		if (DistrictLookup.address != null
				&& !DistrictLookup.address.equals("")) {
			String str = "当前位置";
			str += ":" + DistrictLookup.address;
			CommonUtil.showToast(activity, str, Toast.LENGTH_LONG);
		} else {
			CommonUtil.showToast(activity, "正在获取地理位置详细信息......", Toast.LENGTH_SHORT);
		}

		// An empty address still opens the dialog; only null skips it.
		if (DistrictLookup.address != null) {
			CommonUtil.showAddPoiDialog(activity.getApplicationContext(),
					DistrictLookup.address, activity.currentLocation);
		}
		return true;
	}

	public boolean onTap(GeoPoint arg0, MapGLSurfaceView arg1) {
		return false;
	}
}

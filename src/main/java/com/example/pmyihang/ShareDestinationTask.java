/*
 * Posts one shared destination and reports the outcome. The constructor captures the form values,
 * and doInBackground sends them with the device IMSI, returning the raw reply or null.
 * onPostExecute closes the wait dialog, parses the reply as CResult and shows a toast for success
 * or failure.
 */
package com.example.pmyihang;

import android.os.AsyncTask;
import android.widget.Toast;

import com.example.net_entity_gson.CResult;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class ShareDestinationTask extends AsyncTask<String, Integer, String> {
	final CNavigateHistoryActivity owner;
	private String plateNO;
	private String pushCode;
	private int naviMode;
	private String dest;
	private String lat;
	private String lng;
	private int poiType;

	
	public ShareDestinationTask(CNavigateHistoryActivity view,
			String tplateNO, String tpushCode, int tnaviMode, String tdest,
			String lat, String lng, int poiType) {
		owner = view;
		plateNO = tplateNO;
		pushCode = tpushCode;
		naviMode = tnaviMode;
		dest = tdest;
		this.lat = lat;
		this.lng = lng;
		this.poiType = poiType;
	}


	@Override
	protected String doInBackground(String... arg0) {
		String resultString = null;
		try {
			HttpRequest req = new HttpRequest();
			req.addTextParam("IMSI", AppConfig.simSubscriberId);
			req.addTextParam("PlateNO", plateNO);
			req.addTextParam("PushCode", pushCode);
			req.addTextParam("NaviMode", String.valueOf(naviMode));
			req.addTextParam("Dest", dest);
			req.addTextParam("Lat", lat);
			req.addTextParam("Lng", lng);
			req.addTextParam("PoiType", String.valueOf(poiType));
			// Any network error is printed and leaves resultString null for onPostExecute.
			resultString = req.post("http://dest.service.example/NaviSrv/SetDest");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is closed before parsing, so it goes away whatever the reply holds.
		CommonUtil.dismissWaitDialog();
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			// Gson returns null for a null reply, so reading State then throws, and the catch
			// shows the error toast.
			CResult res = gson.fromJson(result, CResult.class);
			// Only State 1 counts as success and closes the share dialog; any other value shows
			// the server's Message when it is non-empty, or else a generic failure text.
			if (res.State == 1) {
				CommonUtil.showToast(owner, "分享成功！",
						Toast.LENGTH_SHORT);
				if (owner.shareDestDialog != null
						&& owner.shareDestDialog.isShowing()) {
					owner.shareDestDialog.dismiss();
				}
			} else {
				String msg;
				if (res.Message != null && !res.Message.equals("")) {
					msg = "分享失败," + res.Message;
				} else {
					msg = "分享失败!";
				}
				CommonUtil.showToast(owner, msg, Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(owner, "分享错误！",
					Toast.LENGTH_SHORT);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}

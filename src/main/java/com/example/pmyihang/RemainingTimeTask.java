/*
 * Fetches the remaining talk time for CMyInfoActivity. doInBackground posts UserID and IMSI and
 * returns the raw reply. onPostExecute parses that reply, stores the minutes in AppConfig and
 * shows them.
 */
package com.example.pmyihang;

import android.os.AsyncTask;

import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;

import org.json.JSONObject;

class RemainingTimeTask extends AsyncTask<String, Integer, String> {
	final CMyInfoActivity owner;

	
	RemainingTimeTask(CMyInfoActivity view) {
		owner = view;
	}


	@Override
	protected String doInBackground(String... params) {
		String stream = null;
		try {
			HttpRequest req = new HttpRequest();
			req.addTextParam("UserID", String.valueOf(AppConfig.userId));
			req.addTextParam("IMSI", AppConfig.simSubscriberId);
			try {
				// If the fixed host fails, the same path is retried on AppConfig.serverIp; if both
				// fail, the result stays null.
				stream = req.post("http://talktime.service.example:8080/PTTSCR/GetPTTOnCS");
			} catch (Exception e) {
				stream = req.post("http://" + AppConfig.serverIp + ":8080/PTTSCR/GetPTTOnCS");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result sends message 1065 with a failure text; a reply whose State is not 0
		// changes nothing.
		if (result == null) {
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
					.obtainMessage(1065, "获取剩余对讲时长失败."));
		} else {
			try {
				JSONObject json = new JSONObject(result);
				int state = Integer.valueOf(json.getString("State"));
				if (state == 0) {
					AppConfig.pttOnCsMinutes = Integer.valueOf(json.getString("PTTOnCS"));
					owner.pttOnCs.setText(AppConfig.pttOnCsMinutes + "分钟");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This line runs on every path, because parse errors are caught above, so the wait dialog
		// always closes.
		CommonUtil.dismissWaitDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}

/*
 * Activates one push-to-talk conference group on a server and, on success, makes it the app's
 * active group. doInBackground posts the device IMSI and the chosen group's ConferID and returns
 * the raw response text, or null if the post throws. onPostExecute passes that text to
 * handleResult, which clears the activity's busy flag, dismisses the progress dialog and parses
 * the JSON. On State 0 the group's ID and name go into AppConfig and are saved to shared
 * preferences, the list adapter is refreshed, a toast is shown and a log record is written.
 */
package com.example.pmyihang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the activation for conferenceGroups[index] off the UI thread, then stores the result on the UI
 * thread.
 */
class ActivateConferTask extends AsyncTask<String, Integer, String> {

	/**
	 * Position in AppConfig.conferenceGroups of the group to activate. It is read both before the
	 * request and after it, so that position must still hold the same group when the result
	 * arrives.
	 */
	private final int index;
	final CPTTSettingActivity activity;

	ActivateConferTask(CPTTSettingActivity pTTSettingActivity, int i) {
		activity = pTTSettingActivity;
		index = i;
	}

	protected String requestActivate(String... params) {
		// The busy flag is set before the request and cleared when its result comes back.
		activity.setUpdating(true);
		HttpRequest req = new HttpRequest();
		req.addTextParam("IMSI", AppConfig.simSubscriberId);
		req.addTextParam("ConferID", String.valueOf(AppConfig.conferenceGroups.get(index).ConferID));
		// Stays null when post throws, and handleResult then skips all parsing.
		String resultStr = null;
		try {
			String url = "http://api.service.example/NavSrv/ChangeData/SetActivateConfer";
			resultStr = req.post(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		activity.setUpdating(false);
		CommonUtil.dismissProgressDialog();
		if (result != null) {
			try {
				JSONObject resultJSON = new JSONObject(result);
				// State arrives as a string, and a non-numeric value throws NumberFormatException.
				// That exception is caught below and leaves the active group unchanged.
				int status = Integer.parseInt(resultJSON.getString("State"));
				switch (status) {
				// Only State 0 counts as success; any other value leaves the active group as it was.
				case 0:
					AppConfig.activeConferId = AppConfig.conferenceGroups.get(index).ConferID;
					AppConfig.activeConferName = AppConfig.conferenceGroups.get(index).ConferName;
					SharedPreferences sharedPre = activity.getSharedPreferences("ConderInfo",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();
					editor.putLong("ConferID", AppConfig.activeConferId);
					editor.putString("ConferName", AppConfig.activeConferName);
					editor.commit();
					activity.adapter.refresh();
					// A ConferID of 0 stands for no group, so the toast says push-to-talk will not
					// start instead of reporting an activation.
					if (AppConfig.activeConferId == 0) {
						CommonUtil.showToast(activity, "设置成功，将不会发起对讲。", Toast.LENGTH_SHORT);
					} else {
						CommonUtil.showToast(activity, "激活成功", Toast.LENGTH_SHORT);
					}
					SysLogDao.insert(new HistoryRecord(-1,
							new Date(System.currentTimeMillis()), 4, "激活对讲组", 0,
							AppConfig.activeConferName));
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return requestActivate(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}

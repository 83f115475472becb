/*
 * Sends a short message to one fan over HTTP in the background and reports the outcome on the UI
 * thread. sendSms takes the recipient from the activity's fans, the sender from AppConfig, and the
 * headline and body from the execute arguments, returning the raw reply or null. handleResult
 * parses that reply and shows the outcome through code 1065 on the main handler, leaving the
 * screen on success.
 */
package com.example.pmyihang;

import android.os.AsyncTask;

import com.example.net_entity_gson.CSendSMACK;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;
import com.google.gson.Gson;

class SendSmsTask extends AsyncTask {
	final CSendSMActivity activity;

	SendSmsTask(CSendSMActivity activity) {
		this.activity = activity;
	}

	/**
	 * Expects params[0] as the headline and params[1] as the body; any exception, including a
	 * missing argument, yields null.
	 */
	protected String sendSms(String... params) {
		String result = null;
		try {
			HttpRequest hr = new HttpRequest();
			hr.addTextParam("UserID", String.valueOf(activity.fans.UserID));
			hr.addTextParam("MSISDN", activity.fans.MSISDN);
			// A null or blank UserName falls back to the user id.
			String userName = activity.fans.UserName == null ? null : activity.fans.UserName.trim();
			if (userName == null || userName.equals(""))
				userName = "UID" + activity.fans.UserID;
			hr.addTextParam("UserName", userName);
			hr.addTextParam("SenderUID", String.valueOf(AppConfig.userId));
			hr.addTextParam("SenderMSISDN", AppConfig.userMsisdn);
			// The sender name uses the same fallback, e.g. a blank name with userId 42 becomes
			// "UID42", then gets a suffix: gender 0 picks one, any other value picks the other.
			userName = AppConfig.userName == null ? null : AppConfig.userName.trim();
			if (userName == null || userName.equals(""))
				userName = "UID" + AppConfig.userId;
			if (AppConfig.gender == 0)
				userName += "先生";
			else
				userName += "小姐";
			hr.addTextParam("SenderUName", userName);
			hr.addTextParam("HeadLine", params[0]);
			hr.addTextParam("Message", params[1]);
			result = hr.post("https://api.example/PMYiHangFAFansSrv/ChangeData/SendSM");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// The wait dialog closes before parsing, so it goes away on every path.
		CommonUtil.dismissWaitDialog();
		if (result == null) {
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
					.obtainMessage(1065,
							"当前网络不是很稳定,请重新发送."));
		} else {
			try {
				Gson gson = new Gson();
				CSendSMACK sendSMACK = gson.fromJson(result, CSendSMACK.class);
				// State 0 means the message was accepted; any other state shows the server's
				// Message.
				if (sendSMACK.State == 0) {
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
							.obtainMessage(1065,
									"发送成功!"));
					// Leaves the send screen only after a successful send.
					activity.onBackPressed();
				} else
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
							.obtainMessage(1065,
									sendSMACK.Message));
			} catch (Exception e) {
				e.printStackTrace();
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
						.obtainMessage(1065,
								"发送错误!"));
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendSms((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}

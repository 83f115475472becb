/*
 * On click, texts a registration command to the configured register number, shows a progress
 * toast, dismisses the dialog and logs a "注册" entry.
 */
package com.example.pmyihang;

import android.app.PendingIntent;
import android.content.DialogInterface;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.util.Date;

class SendNavSmsListener implements DialogInterface.OnClickListener {
	final CMainActivity activity;

	SendNavSmsListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		String scAddress = null;
		String content;

		// Fields are joined with single spaces; for example, command "R", device "D1" and channel
		// "C9" give "一键导航 R D1 C9".
		content = "一键导航 " + CMainActivity.registerCommand + " " + AppConfig.deviceId + " " + AppConfig.channelCode;
		PendingIntent sentIntent = null;
		PendingIntent deliveryIntent = null;
		// A null service-centre address uses the default SMSC, and null sent and delivery intents
		// mean no send result comes back here.
		CMainActivity.smsManager.sendTextMessage(
				AppConfig.registerSmsNumber, scAddress, content,
				sentIntent, deliveryIntent);
		CommonUtil.showToast(
				activity.getApplicationContext(),
				"正在注册，请稍后！",
				0);

		// 关闭对话框
		dialog.dismiss();

		// 操作日志
		SysLogDao.insert(new HistoryRecord(-1, new Date(System
				.currentTimeMillis()), 3, "注册", 0,
				"注册"));
	}

}

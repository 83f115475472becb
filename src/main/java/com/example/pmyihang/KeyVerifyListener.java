/*
 * Receives the navigation key check result and stores it in the activity's checkingNet flag; a
 * failure is also written to the history log with event code 5000.
 */
package com.example.pmyihang;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;

import java.util.Date;

class KeyVerifyListener implements BNKeyVerifyListener {

	final CMainActivity activity;

	KeyVerifyListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVerifyFailed(int status, String message) {
		activity.checkingNet = false;
		// Logs only once the log database helper has been created.
		if (SysLogDao.dbHelper != null) {
			SysLogDao.insert(new HistoryRecord(-1, new Date(System
					.currentTimeMillis()),
					5000, "百度认证失败", 0,
					"百度认证失败"));
		}
	}

	@Override
	public void onVerifySucc() {
		activity.checkingNet = true;
	}
}

/*
 * On click, posts message 1055 carrying Integer 1 to the network monitor's handler and writes a
 * "注册" entry to the system log. The dialog is left to close on its own.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;

import java.util.Date;

class RegisterDialogListener implements
		DialogInterface.OnClickListener {
	final CMainActivity activity;

	RegisterDialogListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		// obtainMessage sets what to 1055 and obj to the boxed 1 in one step.
		CMainActivity.networkMonitor
				.getNetHandler()
				.sendMessage(
						CMainActivity.networkMonitor.getNetHandler().obtainMessage(
								1055,
								Integer.valueOf(1)));

		// 操作日志
		SysLogDao.insert(new HistoryRecord(-1, new Date(System
				.currentTimeMillis()), 3, "注册", 0,
				"注册"));

	}
}

/*
 * Confirms an update download: it closes the dialog, sends 1023 to the network monitor's handler
 * and logs a SysLogDao record with the current time, version and download URL.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;

import java.util.Date;

class UpdateDownloadConfirmListener implements DialogInterface.OnClickListener {
	final MainActivityHandler owner;

	
	UpdateDownloadConfirmListener(MainActivityHandler view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		CMainActivity.networkMonitor.getNetHandler().sendEmptyMessage(1023);
		// AppConfig.updateInfo must be set before this click, because its fields build the log
		// text.
		SysLogDao.insert(new HistoryRecord(-1, new Date(System
				.currentTimeMillis()), 503, "下载更新文件", 0,
				"版本：" + AppConfig.updateInfo.version + "\n下载地址："
						+ AppConfig.updateInfo.updateUrl));
	}

}

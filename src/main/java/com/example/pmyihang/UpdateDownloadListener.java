/*
 * Starts an update download from a dialog button: it closes the dialog, sends 1023 to the network
 * monitor's handler and writes a SysLogDao record with the current time, update version and
 * download URL.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.os.Handler;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;

import java.util.Date;

class UpdateDownloadListener implements DialogInterface.OnClickListener {
	final MainActivityHandler owner;

	
	UpdateDownloadListener(MainActivityHandler view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// AppConfig.updateInfo must be set before this click, because its version and URL build
		// the log text.
		Handler handler = CMainActivity.networkMonitor.getNetHandler();
		handler.sendEmptyMessage(1023);
		SysLogDao.insert(new HistoryRecord(-1, new Date(System
				.currentTimeMillis()), 503, "下载更新文件", 0,
				"版本：" + AppConfig.updateInfo.version + "\n下载地址："
						+ AppConfig.updateInfo.updateUrl));
	}

}

/*
 * Handles a download row's operation button by reading the label that DownloadingAdapter set.
 * "Pause download" sends message 1112, and any other label sends 1106, each with the entry's
 * version.
 */
package com.example.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.pmyihang.CMainActivity;

class OperationClickListener implements View.OnClickListener{

	final DownloadingAdapter adapter;
	OperationClickListener(DownloadingAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		String status = (String)((TextView)v).getText();
		int position = (Integer)v.getTag();

		// trim ignores surrounding spaces. The button is disabled after sending so repeated taps
		// post nothing more until the next bind re-enables it.
		if(status.trim().equals("暂停下载")){
			if(CMainActivity.downloadManager != null){
				CMainActivity.downloadManager.handler.sendMessage(CMainActivity.downloadManager.handler.obtainMessage(1112, adapter.items.get(position).version));
				v.setEnabled(false);
			}
		}else{
			//其余情况均按继续下载处理
			if(CMainActivity.downloadManager != null){
				CMainActivity.downloadManager.handler.sendMessage(CMainActivity.downloadManager.handler.obtainMessage(1106, adapter.items.get(position).version));
				v.setEnabled(false);
			}
		}
	}

}

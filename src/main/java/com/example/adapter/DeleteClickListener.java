/*
 * Handles a download row's delete button: it reads the row position from the button's tag and
 * posts message 1107, carrying that entry's version, to the download manager's handler. Nothing is
 * sent while downloadManager is null.
 */
package com.example.adapter;

import android.view.View;

import com.example.pmyihang.CMainActivity;

class DeleteClickListener implements View.OnClickListener{

	final DownloadingAdapter adapter;
	DeleteClickListener(DownloadingAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		if(CMainActivity.downloadManager != null){
			CMainActivity.downloadManager.handler.sendMessage(CMainActivity.downloadManager.handler.obtainMessage(1107, adapter.items.get(position).version));
		}
	}

}

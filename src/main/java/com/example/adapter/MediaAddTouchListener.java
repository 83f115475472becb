package com.example.adapter;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.example.model.MediaItem2;
import com.example.pmyihang.CMainActivity;

class MediaAddTouchListener implements View.OnTouchListener {

	final MediaAdapter adapter;

	MediaAddTouchListener(MediaAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release of a touch sends 1121 with a new MediaItem2 copy, so one tap adds the
		// item once. Returning false lets other handling continue.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		int pos = (Integer) v.getTag();
		MediaItem2 mi=new MediaItem2(adapter.items.get(pos));
		Message msg = CMainActivity.mainHandler.obtainMessage(1121,
				mi);
		CMainActivity.mainHandler.sendMessage(msg);
		return false;
	}
}

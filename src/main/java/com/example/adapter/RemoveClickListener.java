/*
 * Handles a media row's remove icon: it reads the row position from the tag and posts 1122 with
 * that item to the main handler.
 */
package com.example.adapter;

import android.view.View;

import com.example.pmyihang.CMainActivity;

	class RemoveClickListener implements View.OnClickListener{

		final MediaPlayAdapter adapter;
		RemoveClickListener(MediaPlayAdapter adapter){
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1122, adapter.items.get(position)));
		}
		
	}

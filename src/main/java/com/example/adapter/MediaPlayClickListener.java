/*
 * Toggles playback from a row's play button by checking which icon it shows. If it shows the play
 * drawable, it sends message 1119 with the row's MediaItem and switches to the pause icon.
 * Otherwise it sends 1120 and switches back to play. The next bind in MediaAdapter resets the icon
 * from musicManager's state.
 */
package com.example.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.R;

class MediaPlayClickListener implements View.OnClickListener {

	final MediaAdapter adapter;

	MediaPlayClickListener(MediaAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The row position tagged by MediaAdapter, used against the adapter's current items.
		int pos = (Integer) v.getTag();
		ImageView ivImage = (ImageView) v;
		// Drawables loaded from the same resource share a ConstantState, so this matches only the
		// play icon; pause or any other drawable takes the stop branch.
		if (ivImage.getDrawable()
				.getConstantState()
				.equals(adapter.context.getResources()
						.getDrawable(R.drawable.play).getConstantState())) {
			// 如果是播放
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
					.obtainMessage(1119,
							adapter.items.get(pos)));
			ivImage.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.pause));
		} else {
			// 如果是停止
			CMainActivity.mainHandler
					.sendMessage(CMainActivity.mainHandler
							.obtainMessage(1120));
			ivImage.setImageDrawable(adapter.context.getResources()
					.getDrawable(R.drawable.play));
		}
	}
}

/*
 * Toggles playback from a media row's icon. If the icon shows the play drawable, it posts 1102
 * with the row's item to the main handler and switches to the pause icon. Otherwise it posts 1105
 * and switches back to play.
 */
package com.example.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.R;

	class PlayClickListener implements View.OnClickListener{

		final MediaPlayAdapter adapter;
		PlayClickListener(MediaPlayAdapter adapter){
			this.adapter = adapter;
		}
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			ImageView iv = (ImageView)v;
			
			//根据当前按钮状态确定动作
			//状态播放->发起动作
			if(iv.getDrawable().getConstantState().equals(adapter.context.getResources().getDrawable(R.drawable.play).getConstantState())){
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1102, adapter.items.get(position)));
				
				iv.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.pause));
			}
			//状态停止->发起动作
			else{
				// Sends 1105 (stop) with no payload, since it concerns the current media.
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1105));
				iv.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.play));
			}
		}
		
	}

/*
 * Lists media entries, each row with a name, a play/pause icon and a remove icon. While a song
 * plays, getView marks the row whose prefixNo matches the music manager's current song with a
 * pause icon and alternate backgrounds. Icon clicks go to PlayClickListener and
 * RemoveClickListener. Both read the row position from the view tag and post a message to the main
 * activity's handler. PlayClickListener chooses its action from the icon drawable set here.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.MediaItem2;
import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.R;

import java.util.ArrayList;

	public class MediaPlayAdapter extends BaseAdapter{
		/**
		 * Kept for loading drawables, both here and in PlayClickListener.
		 */
		Context context;
		private LayoutInflater inflater;
		ArrayList<MediaItem2> items;
		
		public MediaPlayAdapter(Context context, ArrayList<MediaItem2> items){
			this.items = items;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Swaps in the new list and asks the attached list to redraw.
		 */
		public void setItems(ArrayList<MediaItem2> items){
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MediaViewHolder2 holder;
			View v = null;
			// With a null or empty item list a null view is returned.
			if (items != null && items.size()>0)
			{
				if (convertView == null)
				{
					holder = new MediaViewHolder2(this);
					v = inflater.inflate(R.layout.item_media_play, null);
					holder.nameView = (TextView)v.findViewById(R.id.item_media_Play_TV_name);
					holder.playButton = (ImageView)v.findViewById(R.id.item_media_Play_IV_play);
					holder.removeButton = (ImageView)v.findViewById(R.id.item_media_Play_IV_remove);
					
					v.setTag(holder);
				}
				else
				{
					holder = (MediaViewHolder2) convertView.getTag();
					v = convertView;
				}
				
				//名字
				String name;
				// The singer prefix is skipped when the name already contains "singer-", so it is
				// not shown twice.
				if(items.get(position).singer == null || items.get(position).singer.equals("") || items.get(position).mediaName.contains(items.get(position).singer+"-")){
					name = items.get(position).mediaName;
				}else{
					// With singer "S" and mediaName "Song" the name becomes "S-Song", while a
					// mediaName already "S-Song" is shown unchanged.
					name = items.get(position).singer +"-"+ items.get(position).mediaName;
				}
				holder.nameView.setText(name);
				
				//播放/暂停, 根据当前状态显示, 如果要播放的资源与正在播放的资源一致显示暂停
				holder.playButton.setTag(position);
				// The position tag is read on click to pick the item, so it must be reset on every
				// bind of a recycled row.
				holder.playButton.setOnClickListener(new PlayClickListener(this));
				// With no musicManager, the icon and background keep whatever the recycled row last
				// had.
				if(CMainActivity.musicManager != null){
					boolean isTheTarget = false;
					if(CMainActivity.musicManager.mMediaPlayer != null){	//正常都不为空, 易因特殊问题出现空态
						// A row is the target only when playState is 1 and its prefixNo is the current
						// song's id.
						if(CMainActivity.musicManager.playState == 1 && CMainActivity.musicManager.playSettings.first == items.get(position).prefixNo){
							isTheTarget = true;
						}
					}
					// The pause icon set here makes PlayClickListener's drawable check fail, so
					// clicking the playing row sends stop rather than play.
					if(isTheTarget == true){
						holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
						
						//背景变色
						v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_list_view_item1));
						holder.playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_media_bt1));
						holder.removeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_media_bt1));
					}else{
						holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
						
						//背景变色
						v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_list_view_item));
						holder.playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_media_bt));
						holder.removeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_media_bt));
					}
				}
				
				
				//move(删除)按钮
				holder.removeButton.setTag(position);
				// Like the play icon, the remove icon gets its position tag refreshed on every
				// bind.
				holder.removeButton.setOnClickListener(new RemoveClickListener(this));
			}
			
			return v;
		}
	}

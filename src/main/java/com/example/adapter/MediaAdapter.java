/*
 * Binds MediaItem records to rows of the item_media layout, caching child views in
 * MediaViewHolder. Each bind builds the display name, tags the play and add buttons with the row
 * position and attaches new MediaPlayClickListener and MediaAddTouchListener instances. Those
 * listeners read items and context through this adapter. The row whose prefixNo matches
 * musicManager's current item, while it is in play state 2, gets the pause icon and the alternate
 * selectors. setItems swaps in a new list and asks the view to rebind.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.MediaItem;
import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * List adapter for media items: each row has a name, a play/pause button and an add button. The
 * play state is read from CMainActivity.musicManager.
 */
public class MediaAdapter extends BaseAdapter {

	/**
	 * Package-visible so the listeners can reach resources and the current list.
	 */
	Context context;
	ArrayList<MediaItem> items;
	private LayoutInflater inflater;

	public MediaAdapter(Context context, ArrayList<MediaItem> items) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MediaItem itemAt(int pos) {
		return items.get(pos);
	}

	/**
	 * Replaces the list reference without copying it; notifyDataSetChanged makes the list view
	 * call getCount and getView again.
	 */
	public void setItems(ArrayList<MediaItem> newItems) {
		this.items = newItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemAt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (items != null && items.size() > 0) {
			MediaViewHolder holder = null;

			if (convertView == null) {
				holder = new MediaViewHolder(this);

				convertView = inflater.inflate(R.layout.item_media, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_media_TV_name);
				holder.addButton = (ImageView) convertView
						.findViewById(R.id.item_media_IV_add);
				holder.playButton = (ImageView) convertView
						.findViewById(R.id.item_media_IV_play);

				convertView.setTag(holder);
			} else
				holder = (MediaViewHolder) convertView.getTag();

			String s;
			// The singer is prefixed unless it is null or empty, or the name already contains
			// "singer-". For example, singer "A" and name "Song" give "A-Song", while the name
			// "A-Song" is shown unchanged. mediaName must be non-null.
			if(items.get(position).singer==null||items.get(position).singer.equals("")||items.get(position).mediaName.contains(items.get(position).singer+"-"))
				s= items.get(position).mediaName;
			else
				s= items.get(position).singer+"-"+items.get(position).mediaName;
			holder.nameView.setText(s);

			// The play listener reads this position back to pick the item it sends.
			holder.playButton.setTag(position);
			holder.playButton.setOnClickListener(new MediaPlayClickListener(
					this));
			
			boolean playAni = false;

			// 当前条目是否正在播放
			if (CMainActivity.musicManager != null) {
				// When the player is set and playState is 2, currentMediaItem is dereferenced, so
				// it must be set in that state.
				if (CMainActivity.musicManager.mMediaPlayer != null
						&& CMainActivity.musicManager.playState == 2
						&& CMainActivity.musicManager.currentMediaItem.prefixNo == items.get(position).prefixNo) {
					playAni = true;
				}

				// Both branches set every drawable so a recycled row does not keep the playing
				// look. If musicManager is null, none of them are reset.
				if (playAni) {
					holder.playButton.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.pause));
					convertView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selector_list_view_item1));
					holder.playButton.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.selector_media_bt1));
					holder.addButton.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.selector_media_bt1));
					
				} else {
					holder.playButton.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.play));
					convertView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selector_list_view_item));
					holder.playButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_media_bt));
					holder.addButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_media_bt));
				}
			}

			holder.addButton.setTag(position);
			// A touch listener; it acts only when the touch is released.
			holder.addButton.setOnTouchListener(new MediaAddTouchListener(this));
		} else {
			convertView = null;
		}

		return convertView;
	}
}

/*
 * Caches a media row's name view and its play and remove icons for reuse.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

	class MediaViewHolder2{
		final MediaPlayAdapter adapter;
		MediaViewHolder2(MediaPlayAdapter adapter){
			this.adapter = adapter;
		}
		
		TextView nameView;
		ImageView playButton, removeButton;
	}

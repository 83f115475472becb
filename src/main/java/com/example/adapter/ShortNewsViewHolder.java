/*
 * Caches one news row's title, content, date, time and unread-icon views so recycled rows skip the
 * lookups.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShortNewsViewHolder {
    TextView titleView;
    TextView contentView;
    TextView dateView;
    TextView timeView;
    ImageView newIcon;
    final NewsListAdapter adapter;

    ShortNewsViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}

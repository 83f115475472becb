/*
 * Ties a download row's menu layout to its entry version for the toggle listener.
 */
package com.example.adapter;

import android.widget.LinearLayout;

class MenuTag{
	MenuTag(DownloadingAdapter adapter){
		this.adapter = adapter;
	}
	LinearLayout menuLayout;
	final DownloadingAdapter adapter;
	int id;
}//辅助数据存储

/*
 * Shows or hides a download row's menu on click. Opening adds the entry version to the adapter's
 * expandedIds and closing removes it, so the next getView restores the right state.
 */
package com.example.adapter;

import android.view.View;

import java.util.ArrayList;

class ToggleMenuClickListener implements View.OnClickListener{

	final DownloadingAdapter adapter;
	ToggleMenuClickListener(DownloadingAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		MenuTag menuTag = (MenuTag)v.getTag();
		if(adapter.expandedIds == null){
			adapter.expandedIds = new ArrayList<Integer>();
		}
		// The layout's current visibility decides the direction, so a GONE menu opens and anything
		// else closes.
		if(menuTag.menuLayout.getVisibility() == View.GONE){
			menuTag.menuLayout.setVisibility(View.VISIBLE);
			adapter.addExpandedId(menuTag.id);
		}else{
			menuTag.menuLayout.setVisibility(View.GONE);
			
			//在本条目被再度缩收时, 确保该操作被移除存储变量，以防止新建条目时此新条目就已展开的情形
			adapter.removeExpandedId(menuTag.id);
		}
	}
}

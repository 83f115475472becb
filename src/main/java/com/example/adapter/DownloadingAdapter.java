/*
 * Shows download entries in a list, one row each, with a name, status text with a percentage, a
 * progress bar, a hidden menu holding a delete button, and an operation button. Clicking a row
 * goes to ToggleMenuClickListener, which shows or hides the menu and records the entry's version
 * in expandedIds, so getView can restore the open menu when the row is rebound. The delete and
 * operation buttons carry their row position as a tag. Their listeners look up items at that
 * position and post the entry's version to the download manager's handler.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.model.ConfigState;
import com.example.pmyihang.R;
import com.example.util.DownloadStatus;

import java.util.ArrayList;

public class DownloadingAdapter  extends BaseAdapter{
	private LayoutInflater inflater;
	ArrayList<ConfigState> items;
	/**
	 * Versions of entries whose menu is open; stays null until the first expand.
	 */
	ArrayList<Integer> expandedIds;
	
	public DownloadingAdapter(Context context, ArrayList<ConfigState> items){
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Creates the list on first use and skips duplicates, so one removeExpandedId call fully
	 * clears an id.
	 */
	synchronized void addExpandedId(Integer id){
		if(expandedIds == null){
			expandedIds = new ArrayList<Integer>();
		}
		
		if(!expandedIds.contains(id))
			expandedIds.add(id);
	}
	
	/**
	 * Because the parameter is an Object, the call binds to remove(Object) and deletes by value
	 * rather than by index.
	 */
	synchronized void removeExpandedId(Object id){
		if(expandedIds != null){
			expandedIds.remove(id);
		}
	}
	
	/**
	 * Swaps in the new list and asks the attached list to redraw.
	 */
	public void setItems(ArrayList<ConfigState> items){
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
		DownloadingViewHolder holder;
		View v = null;
		// With a null or empty item list nothing is inflated and a null view is returned.
		if (items != null && items.size()>0)
		{
			// A fresh row is inflated and its views cached in a holder stored as the tag; a
			// recycled row reuses that holder.
			if (convertView == null)
			{
				holder = new DownloadingViewHolder(this);
				v = inflater.inflate(R.layout.item_downloading, null);
				holder.bodyLayout = (LinearLayout)v.findViewById(R.id.item_downloading_body);
				holder.menuLayout = (LinearLayout)v.findViewById(R.id.item_downloading_menu);
				holder.deleteButton = (Button)v.findViewById(R.id.item_downloading_delete);
				holder.operationButton = (Button)v.findViewById(R.id.item_downloading_operation);
				holder.nameView = (TextView)v.findViewById(R.id.item_downloading_name);
				holder.statusView = (TextView)v.findViewById(R.id.item_downloading_status);
				holder.progressBar = (ProgressBar)v.findViewById(R.id.item_downloading_progressbar);
				
				v.setTag(holder);
			}
			else
			{
				holder = (DownloadingViewHolder) convertView.getTag();
				v = convertView;
			}
			
			
			//容错--有些条目没有提供描述
			String name;
			// With description "A" and label "B" the name is "A-B"; a null or empty description
			// gives just "B".
			if(items.get(position).description == null || items.get(position).description.equals("")){
				name = items.get(position).label;
			}else{
				name = items.get(position).description +"-"+ items.get(position).label;
			}
			
			holder.nameView.setText(name);
			
			int percentage = 0;
			// maxRetries is progress over width, so 30 of 120 gives 0.25 * 100 = 25, shown as
			// "25%"; a width of 0 leaves 0% and avoids dividing by zero.
			if(items.get(position).width != 0){
				float taken = (float)(items.get(position).maxRetries)/(float)(items.get(position).width);
				taken = taken * 100.0f;
				percentage = (int)taken;
			}
			
			String percentageStr = String.valueOf(percentage);
			holder.statusView.setText(DownloadStatus.getStatusText(items.get(position).retryCount)+" "+ percentageStr+"%");
			holder.statusView.setTextColor(DownloadStatus.getStatusColor(items.get(position).retryCount));
			
			holder.progressBar.setMax(items.get(position).width);
			holder.progressBar.setProgress(items.get(position).maxRetries);
			
			
			//若该条目是被选中状态，则显示顶部菜单
			MenuTag menuTag = new MenuTag(this);
			menuTag.menuLayout = holder.menuLayout;
			menuTag.id = items.get(position).version;
			
			holder.bodyLayout.setTag(menuTag);
			holder.bodyLayout.setOnClickListener(new ToggleMenuClickListener(this));
			
			//恢复之前操作
			if(expandedIds != null){
				boolean isExist = false;
				for(int i=0; i<expandedIds.size(); i++){
					if(expandedIds.get(i) == items.get(position).version){
						isExist = true;
						break;
					}
				}
				if(isExist == true){
					holder.menuLayout.setVisibility(View.VISIBLE);
				}else{
					holder.menuLayout.setVisibility(View.GONE);
				}
			}
			
			//顶部删除按钮
			holder.deleteButton.setTag(position);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
			
			//操作按钮
			if(items.get(position).retryCount == 1){
				holder.operationButton.setText("继续下载");
				holder.operationButton.setEnabled(true);
				holder.operationButton.setVisibility(View.VISIBLE);
			}else if(items.get(position).retryCount == 6){
				holder.operationButton.setText("暂停下载");
				holder.operationButton.setEnabled(true);
				holder.operationButton.setVisibility(View.VISIBLE);
			}else if(items.get(position).retryCount == 2){
				holder.operationButton.setText("等待下载");
				holder.operationButton.setEnabled(false);
				holder.operationButton.setVisibility(View.VISIBLE);
			}else if(items.get(position).retryCount == 0){
				holder.operationButton.setText("准备中");
				holder.operationButton.setEnabled(false);
				holder.operationButton.setVisibility(View.VISIBLE);
			}else if(items.get(position).retryCount == 4){
				holder.operationButton.setText("继续下载");
				holder.operationButton.setEnabled(true);
				holder.operationButton.setVisibility(View.VISIBLE);
			}else{
				holder.operationButton.setEnabled(true);
				holder.operationButton.setVisibility(View.GONE);
			}
			
			holder.operationButton.setTag(position);
			holder.operationButton.setOnClickListener(new OperationClickListener(this));
		}
		return v;
	}
}

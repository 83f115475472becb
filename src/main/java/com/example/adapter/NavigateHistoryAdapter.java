/*
 * Lists navigation history entries, one row each, with a name line, an address, a date and a time.
 * Unlike the other adapters, getCount and getItem tolerate a null list, giving 0 and null. getView
 * fills a cached holder, prefixing the name for one item type and appending a via point when one
 * is present.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.ItemInfo;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class NavigateHistoryAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ArrayList<ItemInfo> items;
	
	public NavigateHistoryAdapter(ArrayList<ItemInfo> items, Context context){
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for one.
		return items != null ? items.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		View v = null;
		if (items != null && items.size()>0)
		{
			if (convertView == null)
			{
				holder = new HistoryViewHolder(this);
				v = inflater.inflate(R.layout.item_navigate_history, null);
				holder.nameView = (TextView)v.findViewById(R.id.NavigateHistoryAdapter_TV_Name);
				holder.addressView = (TextView)v.findViewById(R.id.NavigateHistoryAdapter_TV_Address);
				holder.dateView = (TextView)v.findViewById(R.id.NavigateHistoryAdapter_TV_Date);
				holder.timeView = (TextView)v.findViewById(R.id.NavigateHistoryAdapter_TV_Time);
				
				v.setTag(holder);
			}
			else
			{
				holder = (HistoryViewHolder) convertView.getTag();
				v = convertView;
			}
			
			//名称, 兴趣点加前缀
			String name = "";
			// This tests the tens digit of itemType: 215 % 100 = 15 and 15 / 10 = 1, so the prefix
			// is added, while 205 gives 0 and none.
			if(items.get(position).itemType %100/10 == 1){
				name += "兴趣点:";
			}
			name += items.get(position).title;
			
			//设置途经点
			if(items.get(position).iconPath != null){
				name += "-途经-"+ items.get(position).iconPath;
			}
			
			holder.nameView.setText(name);
			holder.addressView.setText(items.get(position).subtitle);
			
			String dateTime = items.get(position).extra;
			// The first ten characters of extra go to the date view and characters 11 to 15 to the
			// time view, so extra needs at least 16 characters.
			holder.dateView.setText(dateTime.substring(0, 10));
			holder.timeView.setText(dateTime.substring(11, 16));
		}
		return v;
	}
}

/*
 * Binds a list of conference groups to rows that show the group name and a check icon, reusing
 * inflated rows through a GroupViewHolder stored as the row tag. Each bind puts the group ID on
 * the icon as a Long tag and attaches a new GroupClickListener for that position. That listener
 * compares the tag with AppConfig.activeConferId before calling the listener.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.net_entity_gson.CConferGroup;
import com.example.pmyihang.R;
import com.example.util.AppConfig;

import java.util.ArrayList;

/**
 * Lists conference groups. The group equal to AppConfig.activeConferId is shown checked, and taps
 * go to listener.
 */
public class ConferGroupAdapter extends BaseAdapter {

	private ArrayList<CConferGroup> groups;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-private so that GroupClickListener can reach it through the adapter.
	 */
	ConferSelectListener listener;

	public ConferGroupAdapter(ArrayList<CConferGroup> groups, Context context, ConferSelectListener listener) {
		this.groups = groups;
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Call after the groups list or AppConfig.activeConferId changes so the checkmarks are
	 * redrawn.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups != null ? groups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		
		// A null or empty list yields a null row; getCount reports 0 in that case.
		if (groups != null && groups.size() > 0) {
			if (convertView == null) {
				holder = new GroupViewHolder(this);
				convertView = inflater.inflate(R.layout.item_ptt_setting, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.CPTTSettingAdapter_TV_ConferName);
				holder.flagView = (ImageView) convertView
						.findViewById(R.id.CPTTSettingAdapter_IV_Flag);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			holder.nameView.setText(groups.get(position).ConferName);
			// The default icon is set on every bind because a recycled row may still be showing
			// the checked one.
			int id = R.drawable.icon_checkbox_ptt_setting_default;

			if (groups.get(position).ConferID == AppConfig.activeConferId) {
				id = R.drawable.icon_checkbox_ptt_setting_pressed;
			}

			holder.flagView.setImageDrawable(context.getResources().getDrawable(id));
			// Must stay a Long, because GroupClickListener casts the tag to Long.
			holder.flagView.setTag(Long.valueOf(groups.get(position).ConferID));
			// A new listener on each bind keeps the position right when a row is recycled for
			// another group.
			holder.flagView.setOnClickListener(new GroupClickListener(this, position));
		} else {
			convertView = null;
		}
		
		return convertView;
	}

}

/*
 * Shows conference members in a list, each row giving the nickname, plate number and MSISDN. Rows
 * are inflated once, and their three text views are cached in a ConferMemberViewHolder kept as the
 * row tag, then refilled for each position.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.net_entity_gson.CConferMember;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class ConferMemberAdapter extends BaseAdapter{

	/**
	 * The caller's list is kept directly, not copied.
	 */
	private ArrayList<CConferMember> members;
	private Context context;
	private LayoutInflater inflater;
	
	public ConferMemberAdapter(ArrayList<CConferMember> members, Context context){
		this.members = members;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return members != null ? members.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return members != null ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConferMemberViewHolder holder;
		
		// With a null or empty list the row is null; getCount reports 0 in that case.
		if(members != null && members.size() > 0){
			if(convertView == null){
				holder = new ConferMemberViewHolder(this);
				convertView = inflater.inflate(R.layout.item_confer_member, null);
				holder.nickNameView = (TextView) convertView
						.findViewById(R.id.CPTTSettingAdapter_TV_NickName);
				holder.plateView = (TextView) convertView
						.findViewById(R.id.CPTTSettingAdapter_TV_PlateNO);
				holder.imsiView = (TextView) convertView
						.findViewById(R.id.CPTTSettingAdapter_TV_IMSIDN);
				convertView.setTag(holder);
			}else{
				// A recycled row already carries the holder set when it was first inflated.
				holder = (ConferMemberViewHolder) convertView.getTag();
			}
			
			holder.nickNameView.setText(members.get(position).NickName);
			holder.plateView.setText(members.get(position).PlateNO);
			holder.imsiView.setText(members.get(position).MSISDN);
		}else{
			
			convertView = null;
		}
		return convertView;
	}
	
}

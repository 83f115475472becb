/*
 * Lists POI search results with the address, the name and the distance from the last valid device
 * location. Row views are looked up on every bind without a holder. The distance text comes from
 * getDistanceText, which falls back to a fixed "unknow" text when either position is unavailable.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.logic.PoiSearchUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class PoiResultAdapter extends BaseAdapter {
	
	private ArrayList<SearchPoi> pois;
	private LayoutInflater inflater = null;
	
	public PoiResultAdapter(Context context, ArrayList<SearchPoi> pList){
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pois = pList;
	}
	
	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, but its three views are found again on every bind.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_search_result_list, null);
		}
		TextView addrV = (TextView) convertView.findViewById(R.id.SearchResultAdapter_tv_addr);
		TextView distV = (TextView) convertView.findViewById(R.id.SearchResultAdapter_tv_dist);
		TextView nameV = (TextView) convertView.findViewById(R.id.SearchResultAdapter_tv_name);
		
		addrV.setText(pois.get(position).mAddress);
		distV.setText(getDistanceText(pois.get(position)));
		nameV.setText(pois.get(position).mName);
		
		return convertView;
	}
	
	/**
	 * Returns "unknow" when the POI or its view point is null or there is no valid last location.
	 * Otherwise it passes the longitude and latitude differences, both in E6 units, to
	 * PoiSearchUtil.getDistance for the text.
	 */
	private String getDistanceText(SearchPoi node) {
		String ans = "unknow";
		
		if(node == null || node.mViewPoint == null) {
			return ans;
		}
		
		GeoPoint point = new GeoPoint();
		point = BNGeoLocateManager.getInstance().getLastValidLocation();
		if(point == null || !point.isValid()) {
			return ans;
		}
		
		ans = PoiSearchUtil.getDistance(node.mViewPoint.getLongitudeE6() - point.getLongitudeE6(), 
				node.mViewPoint.getLatitudeE6() - point.getLatitudeE6());
		
		return ans;
	}

}

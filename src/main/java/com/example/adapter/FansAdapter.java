/*
 * Binds a list of CFans records to rows of the item_fans layout, reusing row views through a
 * FansViewHolder kept in each row's tag. Each bind fills the user ID, name and place/speed/heading
 * text, then enables or disables the call and SMS buttons depending on UserID. It converts the
 * fan's coordinate to GCJ-02 and, if the device has a last valid location, shows the distance to
 * it. It then starts a GeocodeTask that later replaces the place name. The click listeners and the
 * task reach the same fans list through this adapter, using row positions captured at bind time.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.logic.PoiSearchUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.net_entity_gson.CFans;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter {

	/**
	 * Package-visible so FansCallClickListener, FansSmsClickListener and GeocodeTask can read
	 * these same records, and GeocodeTask can overwrite POIName in them; the constructor stores
	 * the caller's list reference as is.
	 */
	ArrayList<CFans> fans ;
	private LayoutInflater inflater;
	/**
	 * Resolved once in the constructor and used as the background of both buttons on rows whose
	 * UserID is 0.
	 */
	private int grayColor;
	
	public FansAdapter(Context context, ArrayList<CFans> features){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		grayColor = context.getResources().getColor(R.color.gray);
		fans = features;
	}
	
	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return fans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With a null or empty list no row is built and null is returned.
		if (fans != null && fans.size() > 0) {
			FansViewHolder holder = null;
			
			// Child views are looked up only when a new row is inflated; a recycled row reuses the
			// holder in its tag, so every bind must overwrite each value it shows.
			if (convertView == null) {
				holder = new FansViewHolder(this);
				
				convertView = inflater.inflate(R.layout.item_fans,
						null);
				holder.userIdView = (TextView)convertView.findViewById(R.id.FansAdapter_TV_UserID);
				holder.userNameView = (TextView)convertView.findViewById(R.id.FansAdapter_TV_UserName);
				holder.poiView = (TextView)convertView.findViewById(R.id.FansAdapter_TV_POIName);
				holder.phoneButton = (ImageView)convertView.findViewById(R.id.FansAdapter_IV_IPPhone);
				holder.smsButton = (ImageView)convertView.findViewById(R.id.FansAdapter_IV_SendSM);
				holder.distanceView = (TextView)convertView.findViewById(R.id.FansAdapter_TV_Distance);
				
				convertView.setTag(holder);
			}
			else
				holder = (FansViewHolder)convertView.getTag();
			
			// For example, UserID 42 is shown as "UID42".
			holder.userIdView.setText("UID" + fans.get(position).UserID);
			holder.userNameView.setText(fans.get(position).UserName);
			// For example, POIName "Park", Speed 30 and Heading 90 give "Park,30km/h," followed by
			// the heading label and 90; GeocodeTask later rewrites this text in the same format
			// with the looked-up address.
			holder.poiView.setText(fans.get(position).POIName + "," + fans.get(position).Speed + "km/h,方向:" + fans.get(position).Heading);
			// UserID 0 disables and grays both buttons; other fans get them enabled and unshaded,
			// since a recycled row may have held a UserID 0 fan.
			if(fans.get(position).UserID==0){
				holder.phoneButton.setEnabled(false);
				holder.phoneButton.setBackgroundColor(grayColor);
				holder.smsButton.setEnabled(false);
				holder.smsButton.setBackgroundColor(grayColor);
			}
			else{
				holder.phoneButton.setEnabled(true);
				holder.phoneButton.setBackground(null);
				holder.smsButton.setEnabled(true);
				holder.smsButton.setBackground(null);
				// Each button's tag holds the row position, which the listener uses at tap time to
				// index fans; new listener objects are attached on every bind.
				holder.phoneButton.setTag(position);
				holder.phoneButton.setOnClickListener(new FansCallClickListener(this));
				holder.smsButton.setTag(position);
				holder.smsButton.setOnClickListener(new FansSmsClickListener(this));
			}
			
			// Any exception in the conversion, the distance step or the task start is printed, and
			// the row is returned with the text already set.
			try {
				// 转换到GCJ-02坐标系
				GeoPoint fansPoint = CoordinateTransformUtil
						.transferWGS84ToGCJ02(fans.get(position).Longitude, fans.get(position).Latitude);
				
				// A longitude or latitude of exactly 0 means no position, and no distance is shown.
				holder.distanceView.setText("");
				if(fans.get(position).Longitude !=(float) 0.0 && fans.get(position).Latitude != (float) 0.0){
					GeoPoint mLocation = new GeoPoint();
					// Depends on BNGeoLocateManager having stored a valid fix; a null result shows
					// the unknown-distance text instead.
					mLocation = BNGeoLocateManager.getInstance().getLastValidLocation();
					String distance;
					if (mLocation != null &&mLocation.isValid() && fansPoint != null && fansPoint.isValid()) {
						
						// E6 values are degrees times one million, so longitudes 116.400000 and
						// 116.401000 give dx = 1000; PoiSearchUtil.getDistance turns the dx/dy
						// pair into the display string.
						int dx = fansPoint.getLongitudeE6() - mLocation.getLongitudeE6();
						int dy = fansPoint.getLatitudeE6() - mLocation.getLatitudeE6();
						distance = PoiSearchUtil.getDistance(dx,dy);
						
					} else {
						// Shown when either the device location or the converted fan point is
						// missing or invalid.
						distance = "未知距离";
					}
					holder.distanceView.setText(distance);
				}
				
				// The request carries the raw WGS-84 coordinate (coordtype=wgs84ll), not the
				// converted point, with latitude first: latitude 39.9 and longitude 116.4 give
				// location=39.9,116.4.
				String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&coordtype=wgs84ll&location="+fans.get(position).Latitude+","+fans.get(position).Longitude+"&output=json&pois=0";
				// The lookup runs on every bind, including rebinds while scrolling. The view is tagged
				// with its position so a late result for a recycled row is not shown there.
				holder.poiView.setTag(position);
				// The URL is passed as a String[] so that GeocodeTask.doInBackground can cast its
				// varargs array back to String[].
				new GeocodeTask(this,holder.poiView,position).execute(new String[]{url}); //启动异步任务查询
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			convertView = null;
		}

		return convertView;
	}
}

/*
 * Shows HistoryRecord entries as rows of the item_log layout, reusing views through a
 * LogViewHolder kept in each row's tag. Each row gets an operation line built from the record's
 * opCode, id, objName and memo, plus a date and a time cut from one formatted timestamp. A null
 * list yields zero rows and a null item.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.HistoryRecord;
import com.example.pmyihang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogAdapter extends BaseAdapter {

	private ArrayList<HistoryRecord> logs;
	private LayoutInflater inflater;

	public LogAdapter(ArrayList<HistoryRecord> logs, Context context) {
		this.logs = logs;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return (logs != null) ? logs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (logs != null) ? logs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (logs != null && logs.size() > 0) {
			// Same holder reuse as the other adapters: views are found only on inflation, and all
			// three texts are rewritten on every bind.
			LogViewHolder holder = null;
			
			if (convertView == null) {
				holder = new LogViewHolder(this);
				
				convertView = inflater.inflate(R.layout.item_log,
						null);
				holder.operationView = (TextView)convertView.findViewById(R.id.ClogActivity_TV_Operation);
				holder.dateView = (TextView)convertView.findViewById(R.id.ClogActivity_TV_Date);
				holder.timeView = (TextView)convertView.findViewById(R.id.ClogActivity_TV_Time);
				
				convertView.setTag(holder);
			}
			else
				holder = (LogViewHolder)convertView.getTag();
			String s="";
			// Codes 1, 2, 3, 200, 201, 400, 802–804 and 5000 give "id.objName". Codes 4, 100–102,
			// 300–303, 601, 602, 700–702, 800 and 801 add the memo in full-width brackets. Codes
			// 500–503 put the memo on a new line. Any other code gives an empty line. For example,
			// id 7, objName "A", memo "m" and opCode 300 give "7.A（m）".
			switch(logs.get(position).opCode)
			{
				case 1:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 2:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 3:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 4:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 100:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 101:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 102:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 200:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 201:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 300:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 301:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 302:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 303:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 400:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 500:
					s=logs.get(position).id+"."+logs.get(position).objName+"\n"+logs.get(position).memo;
					break;
				case 501:
					s=logs.get(position).id+"."+logs.get(position).objName+"\n"+logs.get(position).memo;
					break;
				case 502:
					s=logs.get(position).id+"."+logs.get(position).objName+"\n"+logs.get(position).memo;
					break;
				case 503:
					s=logs.get(position).id+"."+logs.get(position).objName+"\n"+logs.get(position).memo;
					break;
				case 601:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 602:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 700:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 701:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 702:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 800:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 801:
					s=logs.get(position).id+"."+logs.get(position).objName+"（"+logs.get(position).memo+"）";
					break;
				case 802:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 803:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 804:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				case 5000:
					s=logs.get(position).id+"."+logs.get(position).objName;
					break;
				// An unlisted code such as 600 leaves the operation text empty.
				default:
					s="";
					break;
			}
			
			
			holder.operationView.setText(s);
			
			// Built on every bind with the default locale and time zone.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = logs.get(position).time;
			// getTime() passes a millisecond Long, which DateFormat.format accepts as a Number;
			// the record's time must be non-null.
			String curDateTime = formatter.format(date.getTime());
			// Characters 0–9 of the pattern are yyyy-MM-dd, and 11–15 are HH:mm, so seconds are
			// dropped from the time view.
			holder.dateView.setText(curDateTime.substring(0, 10));
			holder.timeView.setText(curDateTime.substring(11, 16));
		}
		else{
			convertView = null;
		}

		return convertView;
	}
}

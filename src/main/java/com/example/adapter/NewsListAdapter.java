/*
 * Shows news items in a list, each row with headline, body text, date, hour and minute, plus an
 * icon for unread items. addNews puts an item at the head of the shared list and redraws. getView
 * reuses rows through a ShortNewsViewHolder kept in the row tag and splits one formatted timestamp
 * string into a date and a time.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.conference.model.NewsItem;
import com.example.pmyihang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The caller's list is used directly, so addNews also changes it.
     */
    private ArrayList<NewsItem> newsList;

    public NewsListAdapter(Context context, ArrayList<NewsItem> itemList){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newsList = itemList;
    }

    public void addNews(NewsItem item){
        // Index 0 puts the newest addition at the top of the list.
        newsList.add(0, item);
        notifyDataSetChanged();
    }

    public int getCount() {
        return newsList.size();
    }

    public Object getItem(int position) {
        return newsList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ShortNewsViewHolder holder;
        if(newsList != null && newsList.size() > 0){
            if(convertView == null){
                holder = new ShortNewsViewHolder(this);
                convertView = inflater.inflate(R.layout.item_shortnews_lv, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.ShortNewsListAdapter_TV_Title);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.ShortNewsListAdapter_TV_Contnet);
                holder.dateView = (TextView) convertView
                        .findViewById(R.id.ShortNewsListAdapter_TV_Date);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.ShortNewsListAdapter_TV_Time);
                holder.newIcon = (ImageView) convertView
                        .findViewById(R.id.ShortNewsListAdapter_IV_New);
                convertView.setTag(holder);
            }else{
                holder = (ShortNewsViewHolder) convertView.getTag();
            }
            // The pattern fixes the positions: characters 0 to 9 hold the yyyy-MM-dd date and 11
            // to 15 the HH:mm part, which the two substrings below pick out, dropping the seconds.
            // The formatter uses the device's default time zone.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // timeStamp is in seconds. Multiplying by 1000L converts to milliseconds and keeps the math
            // in long.
            String date = fmt.format(newsList.get(position).timeStamp * 1000L);
            holder.titleView.setText(newsList.get(position).headLine);
            holder.contentView.setText(newsList.get(position).text);
            holder.dateView.setText(date.substring(0, 10));
            holder.timeView.setText(date.substring(11, 16));

            // isShow 0 (unread) shows the icon and any other value hides it. Both branches are set because
            // rows are recycled.
            if(newsList.get(position).isShow == 0){
                holder.newIcon.setVisibility(View.VISIBLE);
            }else{
               holder.newIcon.setVisibility(View.GONE);
            }
        }else{
            // An empty list yields a null row; getCount is 0 in that case.
            convertView = null;
        }

        return convertView;
    }

}

/*
 * Binds a list of horizontal menu nodes to item views inflated from the layout id given at
 * construction. Each view gets its name, icon, status text and status visibility from its node.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.ui.routeguide.model.RGHorizontalMenuNode;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class RGMenuAdapter extends ArrayAdapter<RGHorizontalMenuNode> {

    LayoutInflater mInflater = null;
    Context mContext;
    int mLayoutId = 0;

    public RGMenuAdapter(Context context, int resId, ArrayList<RGHorizontalMenuNode> objects) {
        // Resource 0 is passed to the base class because getView inflates mLayoutId itself.
        super(context, 0, objects);
        mContext = context;
        mLayoutId = resId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new view is inflated and its child lookups are cached in a ViewHolder tag, while a
        // recycled view reuses that holder. mItem is reset in both branches because a recycled
        // view may now show another position.
        if (view == null) {
            holder = new ViewHolder();

            // mContext must be an Activity for this cast to succeed.
            view = JarUtils.inflate((Activity) mContext, mLayoutId, null);
            holder.mIcon = (ImageView) view.findViewById(R.id.item_searched_list_image);
            holder.mNameView = (TextView) view.findViewById(R.id.item_histroy_point_text);
            holder.mStatusButton = (TextView) view.findViewById(R.id.details_text);

            holder.mItem = getItem(position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.mItem = getItem(position);
        }

        // 设置名称和图标
        holder.mNameView.setText(holder.mItem.mMenuName);
        holder.mIcon.setImageDrawable(JarUtils.getResources().getDrawable(holder.mItem.mResId));

        // 状态按钮
        holder.mStatusButton.setText(holder.mItem.mButtonName);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the status
        // shows.
        if (holder.mItem.mIsTopShow) {
            holder.mStatusButton.setVisibility(View.VISIBLE);
        } else {
            holder.mStatusButton.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }

    class ViewHolder {
        public ImageView mIcon;
        public TextView mNameView;
        public RGHorizontalMenuNode mItem;
        public TextView mStatusButton;
    }
}

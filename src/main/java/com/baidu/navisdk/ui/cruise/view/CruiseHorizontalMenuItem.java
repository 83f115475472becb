/*
 * Builds one cruise menu tile by inflating a layout sized 127 by 121 dip into this RelativeLayout.
 * init fills in the name, status, description and icon. onUpdateStyle swaps the background and
 * title color for the selected state. setItemClickedListener reports taps on the inner layout as
 * the stored name plus the status TextView.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

public class CruiseHorizontalMenuItem extends RelativeLayout{
	private RelativeLayout mLayout;
	String mStrItemName;
	private TextView mTvItemName, mTvItemDesc;
	public TextView mTvItemStatus;
	private ImageView mItemIcon;
	ItemClickedListener mItemClickedListener;
	
	public CruiseHorizontalMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast to Activity, so this view must be created with an Activity context.
		// Inflation passes no root, so the layout params are set by hand below.
		mLayout = (RelativeLayout) JarUtils.inflate((Activity) context, R.layout.cruise_menu_item, null);
		mTvItemStatus = (TextView) mLayout.findViewById(R.id.cruise_menu_item_status);
		mTvItemName = (TextView) mLayout.findViewById(R.id.cruise_menu_item_name);
		mTvItemDesc = (TextView) mLayout.findViewById(R.id.cruise_menu_item_desc);
		mItemIcon = (ImageView) mLayout.findViewById(R.id.cruise_menu_item_icon);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 127),
						ScreenUtil.dip2px(context, 121));
		mLayout.setLayoutParams(params);
		
		addView(mLayout);
	}

	
	public void init(String name, String status, String desc, int icon)
	{
		// The name is kept so the click callback can report it; until init runs, clicks report a
		// null name.
		mStrItemName = name;
		mTvItemName.setText(name);
		mTvItemStatus.setText(status);
		mTvItemDesc.setText(desc);
		// Every init call resets the status background to the "on" look.
		mTvItemStatus.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.rg_status_on_bg));
		mItemIcon.setImageDrawable(JarUtils.getResources().getDrawable(icon));
	}
	
	//根据是否选中更新item的背景颜色及标题的颜色
	public void onUpdateStyle(boolean isSelected)
	{
		mLayout.setBackgroundDrawable(isSelected ?
				JarUtils.getResources().getDrawable(R.drawable.cruise_menu_item_selected)
			:	JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_night));
		
		int colorSelected = JarUtils.getResources().getColor(R.color.cruise_selet_menu_bg);
		int colorNormal = JarUtils.getResources().getColor(R.color.cruise_normal_menu_bg);
		
		mTvItemName.setTextColor(isSelected ? colorSelected : colorNormal);
	}
	
	public void setItemClickedListener(ItemClickedListener l)
	{
		mItemClickedListener = l;
		
		mLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is read on each click, so a later setItemClickedListener(null) stops
				// callbacks.
				if(mItemClickedListener != null)
				{
					// The status TextView itself is passed so the listener can change its text or
					// background.
					mItemClickedListener.onItemClicked(mStrItemName, mTvItemStatus);
				}
			}
		});
	}

	public interface ItemClickedListener {
		public void onItemClicked(String itemName, TextView statusView);
	}
}

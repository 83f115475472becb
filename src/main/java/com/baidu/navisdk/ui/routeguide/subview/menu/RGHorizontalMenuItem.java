/*
 * Custom horizontal menu cell that inflates a fixed item layout, sizes it to 127 by 121 dp and
 * adds it as its only child. init fills in the name, status text, icon and status visibility. The
 * click listener reports the item name together with the status text view, so the caller can
 * change that text.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * 横向菜单item
 *
 */

public class RGHorizontalMenuItem extends RelativeLayout {

    public interface ItemClickedListener {
        public void onItemClicked(String itemName, TextView timeAndDistText);
    }

    ItemClickedListener mItemClickedListener;
    String mItemName;

    private RelativeLayout mLayout;
    private RelativeLayout mItemLayout;
    public TextView mStatusTextView;
    public ImageView mImageView;
    private TextView mNameTextView;

    public RGHorizontalMenuItem(Context context) {
        super(context);
    }

    /**
     * context must be an Activity because of the cast, or construction throws ClassCastException.
     * Only this constructor inflates and wires the child views.
     */
    public RGHorizontalMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayout = (RelativeLayout) JarUtils.inflate((Activity) context, R.layout.rg_menu_item, null);
        mItemLayout = (RelativeLayout) mLayout.findViewById(R.id.nsdk_layout_item_bg);
        mStatusTextView = (TextView) mLayout.findViewById(R.id.details_text);
        mImageView = (ImageView) mLayout.findViewById(R.id.item_searched_list_image);
        mNameTextView = (TextView) mLayout.findViewById(R.id.item_histroy_point_text);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenUtil.dip2px(context, 127),
                ScreenUtil.dip2px(context, 121));
        mLayout.setLayoutParams(params);

        addView(mLayout);
    }

    /**
     * name is both shown and kept as the key passed to the click listener. The status text is
     * hidden with INVISIBLE, so it keeps its space; an empty or null buttonName leaves the
     * existing text unchanged.
     */
    public void init(String name, String buttonName, int resID, boolean isTopShow) {
        mNameTextView.setText(name);
        mItemName = name;
        mStatusTextView.setVisibility(isTopShow ? VISIBLE : INVISIBLE);
        if(!TextUtils.isEmpty(buttonName)) {
            mStatusTextView.setText(buttonName);
        }
        mImageView.setImageDrawable(JarUtils.getResources().getDrawable(resID));
    }

    /**
     * Day and night choose different panel backgrounds and name text colors; the icon and the
     * status text are left as they are.
     */
    public void onUpdateStyle(boolean day) {
        mItemLayout.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(
                2130837668) : JarUtils.getResources().getDrawable(
                R.drawable.rg_panel_bg_night));

        mNameTextView.setTextColor(day ? 0xff697377 : 0xffb2bdc1);
    }

    /**
     * Each call installs a fresh click handler on the inflated layout. The handler reads mItemName
     * at click time, so a later init changes the reported name.
     */
    public void setItemClickedListener(ItemClickedListener listener) {
        mItemClickedListener = listener;

        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onItemClicked(mItemName, mStatusTextView);
                }
            }
        });
    }

    public void setItemName(String name) {
        mNameTextView.setText(name);
    }

    public void setStatusImage(int resID) {
        mImageView.setImageDrawable(JarUtils.getResources().getDrawable(resID));
    }

    public void setStatusName(String name) {
        mStatusTextView.setText(name);
    }
}

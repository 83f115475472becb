/*
 * A horizontal, clickable layout that centres an icon with a text label to its right.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/* 图标文字水平 */
public class CImageButtonTxtRight extends LinearLayout
{
	private ImageView icon;
	private TextView  label;
    public CImageButtonTxtRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Both children are built from the layout's own attribute set, so each child reads
        // whatever attributes it supports from the same XML tag.
        icon = new ImageView(context, attrs);
        icon.setPadding(0, 0, 0, 0);
        
        label = new TextView(context, attrs);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(0, 0, 0, 0);
        
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        
        // Adding the icon first places the label on its right.
        this.addView(icon);
        this.addView(label);
    }
}

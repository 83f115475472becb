/*
 * A vertical, clickable layout that stacks a horizontally centred text label above an icon.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/* 文字图标垂直 */
public class CImageButtonTxtTop extends LinearLayout
{
	private ImageView icon;
	private TextView  label;
    public CImageButtonTxtTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The children share the layout's attribute set, so each reads the XML attributes it
        // supports.
        icon = new ImageView(context, attrs);
        icon.setPadding(0, 0, 0, 0);
        
        label = new TextView(context, attrs);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setPadding(0, 0, 0, 0);
        
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.VERTICAL);
        
        // The label is added first so it sits above the icon.
        this.addView(label);
        this.addView(icon);
    }
}

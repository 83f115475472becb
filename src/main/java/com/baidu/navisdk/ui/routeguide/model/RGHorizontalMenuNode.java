/*
 * Mutable holder for one menu entry: its name, icon resource, top-show flag and button name, all
 * set by the constructor.
 */
package com.baidu.navisdk.ui.routeguide.model;

/**
 * One entry of the landscape route-guide menu.
 */
public class RGHorizontalMenuNode {

	public String mMenuName;

	public int mResId;

	public boolean mIsTopShow;

	public String mButtonName;

	public RGHorizontalMenuNode(String menuName, int resId, boolean isTopShow, String buttonName) {
		mMenuName = menuName;
		mResId = resId;
		mIsTopShow = isTopShow;
		mButtonName = buttonName;
	}
}

/*
 * Holds the display name, button label, description and icon resource id for one cruise menu
 * entry, all set through the constructor.
 */
package com.baidu.navisdk.ui.cruise.model;

public class CruiseHorizontalMenuNode {
	
	public String mMenuName;	//菜单显示名称

	public String mButtonName; //按钮的名字，例如速度设置
	
	public String mMenuDesc;	//描述

	public int mMenuIcon;	//菜单的图片
	
	public CruiseHorizontalMenuNode(String strName , String strButtonName, String strDesc, int icon)
	{
		mMenuName = strName;
		mButtonName = strButtonName;
		mMenuDesc = strDesc;
		mMenuIcon = icon;
	}
}

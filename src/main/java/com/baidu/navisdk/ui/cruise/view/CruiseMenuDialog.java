/*
 * Hosts a CruiseMenuView in a themed dialog. The view is built in the constructor, its back action
 * dismisses the dialog, and configuration and day/night style changes are passed on to it.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;

import com.baidu.navisdk.util.common.LogUtil;

public class CruiseMenuDialog extends Dialog {
	
	private Activity mActivity;

	private CruiseMenuView mCruiseMenuView;
	
	public CruiseMenuDialog(Activity activity, int theme) {
		super(activity, theme);
		try{
			mActivity = activity;
		}catch(Exception e){
			LogUtil.e("", e.toString());
		}
		// The field initialiser for mMenuBackClickListener runs before this constructor body, so
		// the listener exists when initView hands it to the menu view.
		initView();
	}
	
	public void initView(){
		mCruiseMenuView = new CruiseMenuView(mActivity);
		mCruiseMenuView.initView();
		mCruiseMenuView.setMenuBackClickListener(mMenuBackClickListener);
		setContentView(mCruiseMenuView.mMenuView);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if (mCruiseMenuView != null) {
			mCruiseMenuView.onConfigurationChanged(newConfig);
			// Sets the content view again after the change, so the dialog shows whatever mMenuView
			// refers to afterwards.
			setContentView(mCruiseMenuView.mMenuView);
		}
	}
	
	private CruiseMenuView.IMenuBackClickListener mMenuBackClickListener = new CruiseMenuView.IMenuBackClickListener() {
		
		@Override
		public void onClickMenuBack() {
			CruiseMenuDialog.this.dismiss();
		}
	};
	
	public void onUpdateStyle(boolean isDay) {
		if (mCruiseMenuView != null) {
			mCruiseMenuView.onUpdateStyle(isDay);
		}
	}

}

package com.baidu.navisdk.ui.routeguide;

import android.content.DialogInterface;

import com.baidu.navisdk.ui.routeguide.control.RGViewController;

class BNavigator$11
	implements android.content.DialogInterface.OnCancelListener
{

	BNavigator$11(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	/**
	 * Cancelling this dialog is handled exactly like a failed route plan.
	 */
	public void onCancel(DialogInterface dialoginterface)
	{
		RGViewController.getInstance().dismissQuitDialog();
		navigator.jumpWhenRoutePlanFail();
	}

	final BNavigator navigator;
}

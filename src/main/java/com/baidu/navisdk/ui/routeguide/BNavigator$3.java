package com.baidu.navisdk.ui.routeguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BNavigator$3 extends BroadcastReceiver
{

	BNavigator$3(BNavigator bnavigator)
	{
		super();
		navigator = bnavigator;
	}

	public void onReceive(Context context, Intent intent)
	{
		// Only the quit-navigation action ends navigation. Any other action is ignored.
		if("com.baidu.navi.quitnavi".equals(intent.getAction()))
			navigator.quitNav();
	}

	final BNavigator navigator;
}

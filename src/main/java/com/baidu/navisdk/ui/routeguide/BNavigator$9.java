package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;

class BNavigator$9 extends Thread
{

	BNavigator$9(BNavigator bnavigator)
	{
		super();
		navigator = bnavigator;
	}

	public void run()
	{
		// Runs on its own thread, so clearing the histories stays off the caller's thread.
		ContinueNaviHistoryHelper.getInstance(navigator.mContext).clearAllHistories();
	}

	final BNavigator navigator;
}

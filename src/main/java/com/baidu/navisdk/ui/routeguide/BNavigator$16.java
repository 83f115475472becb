package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

class BNavigator$16
	implements Runnable
{

	BNavigator$16(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void run()
	{
		// Fires a state machine transition named by its event string.
		RouteGuideFSM.getInstance().run("[\u4E00\u952E\u5168\u89C8]\u6309\u94AE\u70B9\u51FB");
	}

	final BNavigator navigator;
}

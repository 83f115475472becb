package com.baidu.navisdk.ui.routeguide;

class BNavigator$14
	implements Runnable
{

	BNavigator$14(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void run()
	{
		// Asks the listener to jump to page 2, with no page data.
		navigator.mBNavigatorListener.onPageJump(2, null);
	}

	final BNavigator navigator;
}

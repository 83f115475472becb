package com.baidu.navisdk.ui.routeguide;

class BNavigator$12
	implements Runnable
{

	BNavigator$12(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void run()
	{
		// Asks the listener to jump to page 3, with no page data.
		navigator.mBNavigatorListener.onPageJump(3, null);
	}

	final BNavigator navigator;
}

package com.baidu.navisdk.ui.routeguide;

class BNavigator$13
	implements Runnable
{

	BNavigator$13(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void run()
	{
		// Asks the listener to jump to page 4, with no page data.
		navigator.mBNavigatorListener.onPageJump(4, null);
	}

	final BNavigator navigator;
}

package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4
	implements BNDayNightChangedObserver
{

	BNavigator$4(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void update(BNSubject bnsubject, int i, int j, Object obj)
	{
label0:
		{
			// Only update type 1 is handled. Style 2 updates with true, style 3 with false, and
			// other styles only set the mode.
			if(i == 1)
			{
				BNMapController.getInstance().setStyleMode(j);
				if(2 == j)
					break label0;
				if(3 == j)
					navigator.onUpdateStyle(false);
			}
			return;
		}
		navigator.onUpdateStyle(true);
	}

	final BNavigator navigator;
}

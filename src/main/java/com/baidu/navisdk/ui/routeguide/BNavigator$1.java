package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;

class BNavigator$1
	implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

	BNavigator$1(BNavigator bnavigator)
	{
		navigator = bnavigator;
	}

	public void onGlobalLayout()
	{
		if(navigator.mParentView != null)
		{
			// Removed first so the sizes are cached and the compass is placed once, not again on
			// every later layout pass.
			navigator.mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			RGCacheStatus.sHeight = navigator.mParentView.getHeight();
			RGCacheStatus.sWidth = navigator.mParentView.getWidth();
			LogUtil.e("RouteGuide", "updateCompassLocation onGlobalLayout()");
			navigator.updateCompassLocation(navigator.mContext);
		}
	}

	final BNavigator navigator;
}

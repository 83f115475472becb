package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.VolumeUtil;

// Restores the volume saved before the phone call
class BNavigator$2$1
	implements Runnable
{

	BNavigator$2$1(BNavigator$2 bnavigator$2)
	{
		receiver = bnavigator$2;
	}

	public void run()
	{
		// Runs 2 seconds after the call ends, using whatever RGCacheStatus.sCurrentVolume holds at
		// that moment.
		VolumeUtil.setVolume(receiver.navigator.mContext, RGCacheStatus.sCurrentVolume);
	}

	final BNavigator$2 receiver;
}

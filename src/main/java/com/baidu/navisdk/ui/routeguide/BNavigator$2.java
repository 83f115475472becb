package com.baidu.navisdk.ui.routeguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.VolumeUtil;

/**
 * Listens to phone state broadcasts. Volume is muted while a call rings or is active and restored
 * after the call ends.
 */
class BNavigator$2 extends BroadcastReceiver
{

	BNavigator$2(BNavigator bnavigator)
	{
		super();
		navigator = bnavigator;
	}

	private void pauseTTS(Context context)
	{
		int i = VolumeUtil.getCurrentVolume(navigator.mContext);
		LogUtil.e("RouteGuide", (new StringBuilder()).append("phone state sCurrentVolume=").append(i).toString());
		// A zero volume is not saved, so the second mute when ringing turns off-hook keeps the
		// earlier level.
		if(i != 0)
		{
			RGCacheStatus.sCurrentVolume = i;
			VolumeUtil.setVolume(navigator.mContext, 0);
		}
	}

	private void resumeTTS(Context context)
	{
		LogUtil.e("RouteGuide", (new StringBuilder()).append("phone state sCurrentVolume=").append(RGCacheStatus.sCurrentVolume).toString());
		// The restore waits 2000 ms on the navigator's handler.
		navigator.mHandler.postDelayed(new BNavigator$2$1(this), 2000L);
	}

	public void onReceive(Context context, Intent intent)
	{
		// States other than ringing, off-hook and idle are ignored.
		String s = intent.getStringExtra("state");
		if(TelephonyManager.EXTRA_STATE_RINGING.equals(s))
		{
			LogUtil.e("RouteGuide", "phone state change to TelephonyManager.CALL_STATE_RINGING");
			pauseTTS(context);
			BNavigatorTTSPlayer.setPhoneIn(true);
		} else
		if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(s))
		{
			LogUtil.e("RouteGuide", "phone state change to TelephonyManager.CALL_STATE_OFFHOOK");
			pauseTTS(context);
			BNavigatorTTSPlayer.setPhoneIn(true);
		} else
		if(TelephonyManager.EXTRA_STATE_IDLE.equals(s))
		{
			LogUtil.e("RouteGuide", "phone state change to TelephonyManager.CALL_STATE_IDLE");
			resumeTTS(context);
			BNavigatorTTSPlayer.setPhoneIn(false);
		}
	}

	final BNavigator navigator;
}

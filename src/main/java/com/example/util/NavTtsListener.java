/*
 * Receives the navigation player's speech requests and passes each text unchanged to the TTS
 * player. Along the way it watches for route-planning result prompts and updates the route-plan
 * screen's shared routeState.
 */
package com.example.util;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.example.pmyihang.CRoutePlanActivity;

// 导航播放监听
class NavTtsListener implements IBNTTSPlayerListener
{
	@Override
	public void phoneCalling() {}

	@Override
	public void phoneHangUp() {}

	@Override
	public int getTTSState() {
		return BNTTSPlayer.getTTSState();
	}

	@Override
	public int playTTSText(String text, int mode) {
		try
		{
			// Only while routeState is 1 do the prompts change it: a success prompt sets it to 3
			// and a failure prompt sets it to 0.
			if (CRoutePlanActivity.routeState == 1 && text.startsWith("路径规划成功"))
			{
				CRoutePlanActivity.routeState = 3;
			}
			else if (CRoutePlanActivity.routeState == 1 && text.startsWith("路径规划失败"))
			{
				CRoutePlanActivity.routeState = 0;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Playback still runs if the state check threw, for example on a null text.
		return BNTTSPlayer.playTTSText(text, mode);
	}

}

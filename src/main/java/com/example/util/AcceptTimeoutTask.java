/*
 * On each run, if the conference manager exists, is in call mode 1 and has an accept time, this
 * compares the time since the call was accepted with the configured minute limit. Each run past
 * the limit posts message 1040 to the manager's handler.
 */
package com.example.util;

import android.util.Log;

import com.example.pmyihang.CMainActivity;

import java.util.TimerTask;

// 呼叫接受超时处理task
public class AcceptTimeoutTask extends TimerTask
{

	@Override
	public void run()
	{
		if (CMainActivity.conferManager != null && CMainActivity.conferManager.callMode == 1
				&& CMainActivity.conferManager.cdr.AcceptTime != null)
		{
			Log.d("TTlog", "CPTTOnCSTimer启动" + (System.currentTimeMillis() - CMainActivity.conferManager.cdr.AcceptTime.getTime()) + ":" + AppConfig.pttOnCsMinutes * 60 * 1000);
			// The limit is converted from minutes to milliseconds: with pttOnCsMinutes = 2, any
			// gap above 120000 ms triggers the message.
			if (System.currentTimeMillis() - CMainActivity.conferManager.cdr.AcceptTime.getTime() > AppConfig.pttOnCsMinutes * 60 * 1000)
			{
				CMainActivity.conferManager.getHandler().sendEmptyMessage(1040);
			}
		}
	}
}

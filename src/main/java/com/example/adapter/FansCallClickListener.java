/*
 * Handles a tap on a fan row's call button. It checks four things in order: a network state of 0,
 * 2 or 4, an unset user id, an active call, and a set conference call mode. The first one that
 * fails posts message 1065 with a notice to CMainActivity.mainHandler and stops. If all pass, it
 * sends message 1093 carrying the tapped CFans record to CFansActivity.fansHandler.
 */
package com.example.adapter;

import android.os.Message;
import android.view.View;

import com.example.pmyihang.CFansActivity;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;

class FansCallClickListener implements View.OnClickListener{

	final FansAdapter adapter;
	
	FansCallClickListener(FansAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		//网络状态检测
		if(CMainActivity.networkState == 0 || CMainActivity.networkState == 2 || CMainActivity.networkState == 4){
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "网络不可用，请先连接网络！"));
			return;
		}
		
		//用户注册验证
		if(AppConfig.userId == -1){
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "没有检测到用户，请先注册！"));
			return;
		}
		
		//通话检测
		if(CMainActivity.callMonitor != null && CMainActivity.callMonitor.callState != 0){
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "正在通话中，请结束当前通话！"));
			return;
		}
		
		//对讲检测
		if(CMainActivity.conferManager != null && CMainActivity.conferManager.callMode != -1){
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "正在对讲中，请结束当前对讲！"));
			return;
		}
		
		// The tag is the row position set by FansAdapter; it indexes adapter.fans now, so the
		// record taken is whatever sits at that position at tap time.
		int index = (Integer)v.getTag();
		
		Message msg;
		// When fansHandler is null, a tap that passed every check has no effect.
		if(CFansActivity.fansHandler != null)
		{
			msg = new Message();
			msg.what = 1093;
			msg.obj = adapter.fans.get(index);
			CFansActivity.fansHandler.sendMessage(msg);
		}
	}
}

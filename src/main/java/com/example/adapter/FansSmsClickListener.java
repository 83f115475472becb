/*
 * Handles a tap on a fan row's SMS button, using the same network and user-id checks as the call
 * listener but no call or conference checks. It then sends message 1096 with the tapped CFans
 * record to CFansActivity.fansHandler.
 */
package com.example.adapter;

import android.os.Message;
import android.view.View;

import com.example.pmyihang.CFansActivity;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;

class FansSmsClickListener implements View.OnClickListener{

	final FansAdapter adapter;
	
	FansSmsClickListener(FansAdapter adapter) {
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
		
		// Row position from the tag set by FansAdapter, read against the current fans list.
		int index = (Integer)v.getTag();
		
		Message msg;
		if(CFansActivity.fansHandler != null)
		{
			msg = new Message();
			msg.what = 1096;
			msg.obj = adapter.fans.get(index);
			CFansActivity.fansHandler.sendMessage(msg);
		}
	}

}

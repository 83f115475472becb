package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.conference.model.ConferParams;
import com.example.net_entity_gson.CFans;

class SipHandler extends Handler {
	final SipManager sipManager;

	public SipHandler(SipManager sipManager, Looper looper) {
		super(looper);
		this.sipManager = sipManager;

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1004:
			try {
				Runtime.getRuntime().gc();
				if (sipManager.account != null
						&& (sipManager.state == 1 || sipManager.state == 3)) {
					sipManager.account.setRegistration(false);
					sipManager.account.delete();
				} else {
					Log.i("ProcessLog", "MyAccount==null");
				}
				sipManager.endpoint.libDestroy();
				sipManager.endpoint.delete();
				sipManager.endpoint = null;

			} catch (Exception e) {
				Log.i("ProcessLog", "结束SIP线程失败" + e.getMessage());
			}
			sipManager.looper.quit();
			break;

		case 1127:
			sipManager.updateNetworkState(msg.arg1);

			break;

		case 1003:
			Log.i("ProcessLog", "启动SIP线程");

			sipManager.registered = sipManager.initEndpoint(true);
			// retry without STUN if the first initialisation failed
			if (!sipManager.registered) {
				try {
					sipManager.endpoint.libDestroy();
					sipManager.endpoint.delete();
					sipManager.endpoint = null;
					sipManager.registered = sipManager.initEndpoint(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SipManager.sipStarted = true;
			break;
		case 1094:// msg.obj中存放CFans对象
			CFans fan = (CFans) msg.obj;
			sipManager.callFan(fan);
			break;
		case 1068:
			if (msg.arg1 == 1) {
				sipManager.inviteMembers();
			} else {
				ConferParams p = (ConferParams) msg.obj;
				sipManager.joinConference(p);
			}
			break;
		case 1069:

			sipManager.terminateCalls();

			break;
		case 1133:
			sipManager.onIdle();
			break;
		case 1132:
			sipManager.onStopped();

			break;
		case 1128:
			boolean timeOutFans = (Boolean) msg.obj;

			sipManager.hangupCall(timeOutFans);
			break;
		case 1091:
			sipManager.answerCall();
			break;

		case 1092:
			if (msg.arg1 == 1)
				sipManager.declineCall();
			else
				sipManager.busyCall();
			break;
		case 1076:
			sipManager.registerAccount();
			break;
		case 1064:
			Log.i("ProcessLog", "注册SIP对讲用户");
			sipManager.registerAccount();
			break;

		}

	}

}

package com.example.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.ConferMember;
import com.example.conference.model.ConferParams;
import com.example.net_entity_gson.CFans;
import com.example.pmyihang.CCallActivity;
import com.example.pmyihang.CMainActivity;
import com.example.sip.SipAccount;
import com.example.sip.SipCall;
import com.example.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.pjsip.pjsua2.pjmedia_aud_dev_route;
import org.pjsip.pjsua2.pjmedia_srtp_use;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class SipManager implements Runnable {

	private final Object lock = new Object();

	public ArrayList<Long> memberIds;
	public HashMap<Long, AudioMedia> audioMediaById = new HashMap<Long, AudioMedia>();
	public HashMap<Long, SipCall> callsById = new HashMap<Long, SipCall>();
	public SipCall currentCall;
	public AudioMedia playbackMedia;

	public Endpoint endpoint;

	private final String sipServer = "sip.callhub.example";

	public boolean registered = false;
	public static boolean sendingInvites = true;

	int state = 0;// 0:无网络,1:网络OK

	Looper looper;

	private ConnectivityManager connectivityManager = null;

	SipAccount account;
	private AccountConfig accountConfig;
	private TransportConfig transportConfig;

	private EpConfig epConfig;

	private Handler sipHandler;
	private Handler handler;
	public static boolean sipStarted = false;

	public SipManager(Handler handler, ConnectivityManager connectivityManager) {
		this.memberIds = new ArrayList<Long>();
		this.handler = handler;
		this.connectivityManager = connectivityManager;

		Thread s = new Thread(this);
		s.setPriority(Thread.MIN_PRIORITY);
		s.start();

		// wait until the worker thread has prepared its looper
		synchronized (lock) {
			while (this.looper == null) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {

				}
			}
		}

		sipHandler = new SipHandler(this, looper);

	}

	public void terminateCalls() {
		this.sipHandler.removeMessages(1069);
		if (CMainActivity.conferManager.retryLimit == 9 || CMainActivity.conferManager.retryLimit == 0)
			return;

		CMainActivity.conferManager.retryLimit = 9;
		if (state == 1 || state == 3) {

			if (callsById != null && callsById.size() > 0) {
				Iterator<Entry<Long, SipCall>> iter = callsById.entrySet()
						.iterator();

				while (iter.hasNext()) {
					Map.Entry<Long, SipCall> entry = iter.next();
					SipCall temp = entry.getValue();

					if (temp != null) {

						try {
							CallOpParam prm = new CallOpParam();
							prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
							temp.hangup(prm);
							temp.hangup(prm);

						} catch (Exception e2) {
							Log.i("ProcessLog", e2.toString());
						}
					}
				}
			}

			clearCallState();
		} else {
			clearCallState();
		}

	}

	public void clearCallState() {
		try {
			endpoint.hangupAllCalls();
		} catch (Exception e1) {
			Log.i("ProcessLog", "结束SIP线程失败" + e1.getMessage());
		}

		ConferManager.sharedTalkState.memberIds.clear();
		ConferManager.sharedTalkState.callsById.clear();
		ConferManager.sharedTalkState.audioMediaById.clear();
		CMainActivity.conferManager.retryLimit = 0;
		CMainActivity.mainHandler.sendEmptyMessage(1041);
	}

	public void answerCall() {
		try {
			if (state == 1 || state == 3) {
				if (currentCall != null) {

					CallOpParam prm = new CallOpParam();
					prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
					currentCall.answer(prm);
					currentCall.answer(prm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void busyCall() {
		try {
			if (state == 1 || state == 3) {
				if (currentCall != null) {

					CallOpParam prm = new CallOpParam();
					prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
					currentCall.hangup(prm);
					currentCall.hangup(prm);
					currentCall = null;
				}
			} else {
				try {
					endpoint.hangupAllCalls();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			Log.i("ProcessLog", "结束SIP线程失败" + e1.getMessage());
		}

		if (CCallActivity.callHandler != null) {
			CCallActivity.callHandler.sendEmptyMessage(1129);

		}

	}

	public void declineCall() {
		try {
			if (state == 1 || state == 3) {
				if (currentCall != null) {

					CallOpParam prm = new CallOpParam();
					prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
					currentCall.hangup(prm);
					currentCall.hangup(prm);
					currentCall = null;
				}
			} else {
				try {
					endpoint.hangupAllCalls();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			Log.i("MyTestLog", "结束SIP线程失败" + e1.getMessage());
		}

		if (CCallActivity.callHandler != null) {
			CCallActivity.callHandler.sendEmptyMessage(1129);

		}

	}

	public void joinConference(ConferParams p) {
		if (CMainActivity.conferManager.memberState.slot == -1
				|| CMainActivity.conferManager.memberState.slot == p.slot) {
			// 接收到了新的组会邀请
			if (CMainActivity.conferManager.memberState.endTime == -1L) {
				CMainActivity.conferManager.memberState.endTime = p.deadline;
				CMainActivity.conferManager.memberState.partyCount = p.partyCount;
				CMainActivity.conferManager.memberState.slot = p.slot;
				CMainActivity.conferManager.memberState.flag = p.sessionType;
			}
			ConferManager.setActiveConfer(p.slot);
			// 第一次收到邀请或是属于新的组会
			if (CMainActivity.conferManager.memberState.endTime == p.deadline) {
				
				String initStr = ConferManager.groupDisplayName + "有对讲发起。";
				
				
				BNTTSPlayer.playTTSText(initStr, 0);
			

			}

			CMainActivity.conferManager.memberState.deadline = p.deadline;

			CMainActivity.conferManager.memberState.calledIds = new ArrayList<Long>();
			for (int index = 0; index < p.members.size(); index++) {
				ConferMember u = p.members.get(index);
				CMainActivity.conferManager.memberState.calledIds.add(u.imsi);
			}

			boolean starting = false;// 当inviteImsis中没有自己的imsi，
			// 则不能发起新的呼叫，将处于等待重传的状态
			for (int index = 0; index < CMainActivity.conferManager.memberState.calledIds.size(); index++) {
				if (CMainActivity.conferManager.retryLimit == 9
						|| CMainActivity.conferManager.waitingForEnd)
					break;

				if (starting) {
					sendingInvites = false;
					try {

						if ((state == 1 || state == 3)
								&& !memberIds
										.contains(CMainActivity.conferManager.memberState.calledIds
												.get(index))) {
							SipCall call = new SipCall(account, -1);
							CallOpParam prm = new CallOpParam();
							CallSetting opt = prm.getOpt();

							// 只建立音频通道
							opt.setAudioCount(1L);
							opt.setVideoCount(0L);

							String destUri = "sip:"
									+ CMainActivity.conferManager.memberState.calledIds
											.get(index) + "@" + sipServer;
							ConferManager.sharedTalkState.memberIds
									.add(CMainActivity.conferManager.memberState.calledIds
											.get(index));
							// 附加ConferID头
							try {
								SipTxOption txOpt = prm.getTxOption();
								SipHeader header = new SipHeader();
								header.setHName("ConferID");
								header.setHValue(String
										.valueOf(CMainActivity.conferManager.memberState.slot));
								SipHeaderVector headers = txOpt.getHeaders();
								headers.add(header);
								// 将SipHeaderVector中的header附加上
								txOpt.setHeaders(headers);
								prm.setTxOption(txOpt);

								call.makeCall(destUri, prm);
								ConferManager.sharedTalkState.callsById
										.put(
												CMainActivity.conferManager.memberState.calledIds
														.get(index), call);
								Thread.sleep(500L);// 暂停500毫秒
							} catch (Exception e1) {
								e1.printStackTrace();
								ConferManager.sharedTalkState.memberIds.remove(CMainActivity.conferManager.memberState.calledIds
										.get(index));
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendingInvites = true;
				} else {
					if (Long.valueOf(AppConfig.simSubscriberId)
							.equals(CMainActivity.conferManager.memberState.calledIds.get(index)))
						starting = true;

				}
			}
			if (CMainActivity.conferManager.retryLimit != 1
					&& CMainActivity.conferManager.retryLimit != 9
					&& !CMainActivity.conferManager.waitingForEnd) {
				CMainActivity.conferManager.retryLimit = 8;
				CMainActivity.mainHandler
						.sendEmptyMessage(1041);
			}
		}

	}

	public void callFan(CFans fan) {

		if (state == 1 || state == 3) {
			SipHeaderVector sipHeaders;
			try {
				currentCall = new SipCall(account, -1);
				CallOpParam prm = new CallOpParam();
				CallSetting opt = prm.getOpt();

				// 只建立音频通道
				opt.setAudioCount(1L);
				opt.setVideoCount(0L);
				String destUri = "sip:" + fan.IMSI + "@" + sipServer;

				// 附加FA头
				SipTxOption txOpt = prm.getTxOption();
				SipHeader h = new SipHeader();
				h.setHName("FA");
				String name = AppConfig.userName.trim();
				if (name == null || name.equals(""))
					name = "UID" + AppConfig.userId;
				if (AppConfig.gender == 0)
					name += " " + "先生";
				else
					name += " " + "小姐";

				h.setHValue(name);

				sipHeaders = txOpt.getHeaders();
				sipHeaders.add(h);
				txOpt.setHeaders(sipHeaders);
				prm.setTxOption(txOpt);

				currentCall.makeCall(destUri, prm);

			} catch (Exception e) {
				Log.d("SM", e.toString());
				e.printStackTrace();
				if (CCallActivity.callHandler != null) {
					CCallActivity.callHandler
							.sendEmptyMessage(1130);

				}
			}

		} else {

			CMainActivity.mainHandler
					.sendMessage(CMainActivity.mainHandler.obtainMessage(
							1065, "网络未连接，无法发起网络电话。"));
			// 拨号失败
			if (CCallActivity.callHandler != null) {
				CCallActivity.callHandler
						.sendEmptyMessage(1129);

			}

		}

	}

	public void updateNetworkState(int state) {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		boolean networkIsOK = (info != null ? info.isAvailable() : false);

		if (!networkIsOK || state != 0) {
			switch (this.state) {

			case 1:
				this.state = 2;
				break;

			case 3:
				this.state = 4;
				break;
			}
		} else {
			switch (this.state) {

			case 0:
				this.state = 1;
				break;
			case 2:
				this.state = 3;
				break;
			case 4:
				this.state = 3;
				break;
			}
		}
	}

	public void hangupCall(boolean timeOutFans) {

		try {

			if (state == 1 || state == 3) {
				if (timeOutFans) {
					if (currentCall != null) {

						CallOpParam prm = new CallOpParam();
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT);
						currentCall.hangup(prm);
						currentCall = null;
					}
				} else {
					if (currentCall != null) {
						currentCall.delete();

						currentCall = null;
						Log
								.i("ProcessLog",
										"TimeOutFans:FansCall.delete()");
					}
				}

			} else {
				try {

					endpoint.hangupAllCalls();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} catch (Exception e1) {
			Log.i("ProcessLog", "结束SIP线程失败" + e1.getMessage());
		}
		if (CCallActivity.callHandler != null) {
			CCallActivity.callHandler.sendEmptyMessage(1129);

		}

	}

	public void onStopped() {
		if (state != 1) {
		}
	}

	public void onIdle() {
		if (state != 1) {
		}
	}

	public void registerAccount() {
		if (registered && (state == 1 || state == 3)) {
			accountConfig = new AccountConfig();
			accountConfig.setIdUri("sip:" + AppConfig.simSubscriberId + "@"
					+ sipServer);
			accountConfig.getRegConfig().setRegistrarUri("sip:" + sipServer);

			AuthCredInfoVector credVector = accountConfig.getSipConfig()
					.getAuthCreds();
			credVector.clear();
			credVector.add(new AuthCredInfo("Digest", "*",
					AppConfig.simSubscriberId, 0, "SIP_PASSWORD"));

			// 打开ICE
			accountConfig.getNatConfig().setIceEnabled(true);
			accountConfig.getNatConfig().setIceNoRtcp(true);

			// 关闭媒体流加密
			accountConfig.getMediaConfig().setSrtpUse(
					pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED);
			// 设置TURN服务器

			accountConfig.getNatConfig().setTurnEnabled(true);
			accountConfig.getNatConfig().setTurnConnType(
					pj_turn_tp_type.PJ_TURN_TP_UDP);
			accountConfig.getNatConfig().setTurnServer("turn.callhub.example"
					+ ":" + "4588");
			accountConfig.getNatConfig().setTurnUserName("admin");
			accountConfig.getNatConfig().setTurnPassword("TURN_PASSWORD");
			accountConfig.getNatConfig().setTurnPasswordType(0);

			if (account == null) {

				account = new SipAccount(accountConfig);

				try {
					account.create(accountConfig);
				} catch (Exception e) {
					account = null;
				}
			}
		}
	}

	public boolean initEndpoint(boolean needSTUN) {
		endpoint = new Endpoint();
		try {
			endpoint.libCreate();

		} catch (Exception e) {

			return false;
		}
		epConfig = new EpConfig();

		UaConfig config = epConfig.getUaConfig();

		if (needSTUN) {
			StringVector sv = new StringVector();
			sv.add("stun.callhub.example");
			config.setStunServer(sv);
		}
		config.setMaxCalls(16L);
		epConfig.setUaConfig(config);

		epConfig.getMedConfig().setSndClockRate(8000L);
		epConfig.getMedConfig().setQuality(4L);
		epConfig.getMedConfig().setHasIoqueue(true);
		epConfig.getMedConfig().setIlbcMode(20L);
		epConfig.getMedConfig().setTxDropPct(0L);
		epConfig.getMedConfig().setRxDropPct(0L);
		epConfig.getMedConfig().setVidPreviewEnableNative(false);

		try {
			endpoint.libInit(epConfig);

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}
		// only allow iLBC
		try {
			endpoint.codecSetPriority("iLBC/8000", (short) 255);
			endpoint.codecSetPriority("speex/8000", (short) 0);
			endpoint.codecSetPriority("speex/16000", (short) 0);
			endpoint.codecSetPriority("speex/32000", (short) 0);
			endpoint.codecSetPriority("PCMU/8000", (short) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		transportConfig = new TransportConfig();

		try {
			endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP,
					transportConfig);

		} catch (Exception e) {

			Log.i("ProcessLog", e.toString());
			return false;
		}

		try {
			endpoint.libStart();

		} catch (Exception e) {

			return false;

		}

		try {
			playbackMedia = endpoint.audDevManager().getPlaybackDevMedia();
			endpoint.audDevManager().setCng(false);
			endpoint.audDevManager().setPlc(true);
			endpoint.audDevManager().setOutputRoute(
					pjmedia_aud_dev_route.PJMEDIA_AUD_DEV_ROUTE_DEFAULT);
			endpoint.audDevManager().setInputRoute(
					pjmedia_aud_dev_route.PJMEDIA_AUD_DEV_ROUTE_DEFAULT);
		} catch (Exception e) {
			Log.i("ProcessLog", "Play_med初始化失败" + e.getMessage());
		}

		Log.i("ProcessLog", "加载sip类库成功");
		return true;
	}

	public void inviteMembers() {
		for (int index = 0; index < CMainActivity.conferManager.memberState.calledIds.size(); index++) {
			if (CMainActivity.conferManager.retryLimit == 9 || CMainActivity.conferManager.waitingForEnd)
				break;

			if (!memberIds.contains(CMainActivity.conferManager.memberState.calledIds.get(index))) {
				sendingInvites = false;
				try {

					if ((state == 1 || state == 3)) {
						SipCall call = new SipCall(account, -1);
						CallOpParam prm = new CallOpParam();
						CallSetting opt = prm.getOpt();

						// 只建立音频通道
						opt.setAudioCount(1L);
						opt.setVideoCount(0L);

						String destUri = "sip:"
								+ CMainActivity.conferManager.memberState.calledIds
										.get(index) + "@" + sipServer;
						ConferManager.sharedTalkState.memberIds
								.add(CMainActivity.conferManager.memberState.calledIds
										.get(index));
						// 附加ConferID头
						try {
							SipTxOption txOpt = prm.getTxOption();
							SipHeader header = new SipHeader();
							header.setHName("ConferID");
							header.setHValue(String
									.valueOf(CMainActivity.conferManager.memberState.slot));
							SipHeaderVector headers = txOpt.getHeaders();
							headers.add(header);
							// 将SipHeaderVector中的header附加上
							txOpt.setHeaders(headers);
							prm.setTxOption(txOpt);

							call.makeCall(destUri, prm);
							ConferManager.sharedTalkState.callsById
									.put(
											CMainActivity.conferManager.memberState.calledIds
													.get(index), call);
							Thread.sleep(200L);// 暂停200毫秒
						} catch (Exception e1) {
							e1.printStackTrace();
							ConferManager.sharedTalkState.memberIds.remove(CMainActivity.conferManager.memberState.calledIds
									.get(index));
						}

					}
				} catch (Exception e) {
					Log.d("SM", e.toString());
					e.printStackTrace();
				}
				sendingInvites = true;
			}
		}

		if (CMainActivity.conferManager.retryLimit != 1
				&& CMainActivity.conferManager.retryLimit != 9
				&& !CMainActivity.conferManager.waitingForEnd) {
			CMainActivity.conferManager.retryLimit = 8;
			CMainActivity.mainHandler
					.sendEmptyMessage(1041);
		}

	}

	public Handler getSipHandler() {

		return this.sipHandler;
	}

	@Override
	public void run() {
		synchronized (lock) {
			Looper.prepare();
			this.looper = Looper.myLooper();
			lock.notifyAll();
		}
		Looper.loop();
		Log.i("ProcessLog", "结束对话线程");

	}
}

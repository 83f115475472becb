/*
 * Coordinates push-to-talk conference calls: it keeps the conference group list in the shared
 * AppConfig, asks the server to start or report a conference, and sends start and stop packets
 * through a ConferenceSender. The constructor registers a call-state listener and starts a
 * low-priority worker thread that owns a Looper, and it blocks until that Looper exists so the
 * TalkbackHandler can be bound to it. A normal flow is prepareConference, which refreshes rights
 * and groups and checks the active group, then requestStartConference or startConference, and
 * later handleConferEnd. Static name fields and the AppConfig group list are shared with the rest
 * of the app, and several methods report results to the UI handlers with message codes 1065 (text)
 * and -1041 (state refresh).
 */
package com.example.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.ConferSchedule;
import com.example.conference.sender.ConferenceSender;
import com.example.model.KeyValueRecord;
import com.example.net_entity_gson.CConferGroup;
import com.example.net_entity_gson.CConferMember;
import com.example.net_entity_gson.CGroup;
import com.example.net_entity_gson.CPTTCDR;
import com.example.net_entity_gson.CUserInfo;
import com.example.packet.GroupItem;
import com.example.packet.GroupListReply;
import com.example.packet.MessageBatch;
import com.example.packet.MessageItem;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferManager implements Runnable {
	/**
	 * Connectivity state changed only by onNetworkChanged: it goes 0→1 on the first good check,
	 * 1→2 on loss, 2→3 on recovery, 3→4 on loss and 4→3 on recovery.
	 */
	int networkState = 0;
	Handler uiHandler;
	private final Object lock = new Object();
	Looper looper;
	private TelephonyManager telephonyManager;
	ConferenceSender sender;
	/**
	 * Reply sent with the stop packet; startConference fills its conference id, party count and
	 * the IMSIs of the other members.
	 */
	GroupListReply conferInfo = new GroupListReply();
	private ConnectivityManager connectivityManager = null;
	public String incomingNumber = "";
	public int retryLimit = 3;
	/**
	 * UI call state: requestStartConference sets 11, 15 or 16 from the server result, and
	 * handleConferEnd resets it to 15 unless it is 10.
	 */
	public int uiState = 15;
	public int callMode = -1;
	public Long lastUpdate = 0L;
	/**
	 * Set by handleConferEnd when this device did not start the conference, so it sent no stop
	 * packet itself.
	 */
	public boolean waitingForEnd = false;
	/**
	 * Kept by recordCall with at most one entry per number, the newest last.
	 */
	public ArrayList<KeyValueRecord> recentCalls = new ArrayList<KeyValueRecord>();
	public ConferSchedule memberState;
	/**
	 * Rebuilt by startConference; its deadline field holds this device's IMSI, which
	 * handleConferEnd compares against to decide whether to send the stop packet.
	 */
	public ConferSchedule conferState;
	public CPTTCDR cdr;
	public ArrayList<CPTTCDR> cdrList;
	public boolean active = false;
	public static String conferName = "";
	public static String groupDisplayName = "";
	private CallStateListener2 phoneListener;
	Handler handler;
	public static SipManager sharedTalkState;
	/**
	 * Scans every group with a matching ConferID and returns the last member whose MSISDN equals
	 * the number, or null when there is none.
	 */
	public static CConferMember findMember(int conferId, String number) {
		CConferMember member = null;
		for (int i = 0; i < AppConfig.conferenceGroups.size(); i++) {
			CConferGroup conferGroup = AppConfig.conferenceGroups.get(i);
			if(conferGroup.ConferID == conferId){
				for (CConferMember _member : conferGroup.Member) {
					if(_member.MSISDN.equals(number)){
						member = _member;
					}
				}
			}
		};
		return member;
	}
	/**
	 * Both names are cleared first, so an unknown id leaves them empty; if several groups share
	 * the id, the last one wins.
	 */
	public static void setActiveConfer(int conferId){
		conferName = "";
		groupDisplayName = "";
		for (int i = 0; i < AppConfig.conferenceGroups.size(); i++) {
			CConferGroup conferGroup = AppConfig.conferenceGroups.get(i);
			if(conferGroup.ConferID == conferId){
				conferName = conferGroup.ConferName;
				groupDisplayName = conferGroup.ConferName;
			}
		}
		// Appends the group suffix only to a non-empty name that lacks it, so "Fleet" becomes
		// "Fleet组" and calling it again does not double the suffix.
		if(!groupDisplayName.equals("") && !groupDisplayName.endsWith("组")){
			groupDisplayName = groupDisplayName + "组";
		}
	}
	public static void setConferName(String s) {
		conferName = s;
		groupDisplayName = s;
		if(!groupDisplayName.equals("") && !groupDisplayName.endsWith("组")){
			groupDisplayName = groupDisplayName + "组";
		}
	}
	/**
	 * Returns the name of the last group whose id matches, or an empty string when none does.
	 */
	public static String getConferName(int conferId) {
		String result = "";
		for (int i = 0; i < AppConfig.conferenceGroups.size(); i++) {
			CConferGroup conferGroup = AppConfig.conferenceGroups.get(i);
			result = (conferGroup.ConferID == conferId) ? conferGroup.ConferName
					: result;
		}
		return result;
	}

	public ConferManager(Handler handler,ConferenceSender sender,
			TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
		super();
		this.uiHandler = handler;
		this.sender = sender;
		this.telephonyManager = telephonyManager;
		this.connectivityManager = connectivityManager;

		memberState = new ConferSchedule();
		conferState = new ConferSchedule();
		cdr = new CPTTCDR();
		cdrList = new ArrayList<CPTTCDR>();
		// The listener gets this instance so call-state changes can reach the manager's fields and
		// methods.
		phoneListener = new CallStateListener2(this);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		// Wait until the worker thread has prepared its looper
		synchronized (lock) {
			// The wait runs in a loop because wait can return before notifyAll, and interrupts are
			// ignored, so the constructor does not return until run has published the looper.
			while (looper == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		// The handler is created only after the loop above, because it needs the worker thread's
		// looper; without the wait it would get null.
		this.handler = new TalkbackHandler(this,looper);
	}

	/**
	 * Removes every earlier entry for the number and then appends a fresh one stamped with the
	 * current time, so a repeated caller moves to the end of the list.
	 */
	void recordCall(String number) {
		KeyValueRecord record = new KeyValueRecord();
		record.text = String.valueOf(number);
		record.amount = System.currentTimeMillis();
		for (int i = 0; i < recentCalls.size(); i++) {
			if (recentCalls.get(i).text.equals(number)) {
				recentCalls.remove(i);
				// Steps back after a removal because the next element has shifted into index i and
				// would otherwise be skipped.
				i--;
			}
		}
		recentCalls.add(record);
	}
	

	/**
	 * A zero pingResult together with an available active network counts as up; states not listed
	 * in a switch stay as they are.
	 */
	final void onNetworkChanged(int pingResult) {
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isAvailable() && pingResult == 0) {
			switch (networkState) {
			case 0:
				networkState = 1;
				break;
			case 2:
				networkState = 3;
				break;
			case 4:
				networkState = 3;
				break;
			}
		} else {
			switch (networkState) {
			case 1:
				networkState = 2;
				break;
			case 3:
				networkState = 4;
				break;
			}
		}
	}

	/**
	 * Only the group whose id equals AppConfig.activeConferId is used; if it has one member or
	 * fewer, the method returns without sending anything.
	 */
	final void startConference() {
		MessageBatch startRequest = new MessageBatch();
		startRequest.called = new ArrayList<MessageItem>();
		conferState = new ConferSchedule();
		conferInfo.list = new ArrayList<GroupItem>();
		for (CConferGroup conferGroup:AppConfig.conferenceGroups) {
			if (conferGroup.ConferID != AppConfig.activeConferId)
				continue;
			if(conferGroup.Member.size()<=1){
				break;
			}
			int num = 0;
			for (int idx = 0; idx < conferGroup.Member.size(); ++idx) {
				CConferMember cConferMember = conferGroup.Member.get(idx);
				// Strips a leading "+86" from the shared member record itself, so later lookups by
				// MSISDN see the shortened number.
				if (cConferMember.MSISDN.indexOf("+86") == 0)
					cConferMember.MSISDN = cConferMember.MSISDN.substring(3,
							cConferMember.MSISDN.length());
				// num counts every member, this device included, so a group of three gives a
				// partyCount of 3 with two entries in called.
				num++;
				// The member whose IMSI matches this SIM becomes the caller; every other member
				// becomes a called entry and also goes into conferInfo's list.
				if (AppConfig.simSubscriberId.equals(cConferMember.IMSI)) {
					startRequest.callerMsisdn = Long.valueOf(cConferMember.MSISDN);
					startRequest.callerUserId = (int) cConferMember.UserID;
					conferInfo.timestamp = Long.valueOf(cConferMember.MSISDN);
					conferState.endTime = Long.valueOf(cConferMember.MSISDN);
					conferState.deadline = Long.valueOf(cConferMember.IMSI);
				} else {
					MessageItem called = new MessageItem();
					called.imsi = Long.valueOf(cConferMember.IMSI);
					called.msisdn = Long.valueOf(cConferMember.MSISDN);
					called.userId = (int) cConferMember.UserID;
					called.netType = cConferMember.NetType;
					startRequest.called.add(called);
					GroupItem groupItem = new GroupItem();
					groupItem.imsi = called.imsi;
					conferInfo.list.add(groupItem);
				}
			}
			startRequest.callerImsi = Long.valueOf(AppConfig.simSubscriberId);
			startRequest.conferId = (int) conferGroup.ConferID;
			startRequest.limit = AppConfig.conferLimit;
			startRequest.partyCount = num;
			startRequest.netType = AppConfig.priority;
			conferState.slot = (int) conferGroup.ConferID;
			conferState.partyCount = num;
			conferInfo.conferId = (int) conferGroup.ConferID;
			conferInfo.partyCount = num;
			try {
				// callMode 1 selects the verified start packet; any other value sends the plain
				// one, and send failures are only logged.
				if (callMode == 1) {
					Log.i("ProcessLog", "network.SendConferStartBean_CS:");
					sender.sendConferStartVerified(startRequest);
				} else {
					sender.sendConferStart(startRequest);
				}
			} catch (Exception localException) {
				Log.i("ProcessLog", localException.toString());
				localException.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Asks the HTTP service to start a conference for the active group and turns the numeric
	 * Result into a UI message and a uiState value.
	 */
	final void requestStartConference() {
		int confType = 0;
		for (CConferGroup conferGroup:AppConfig.conferenceGroups) {
			if (conferGroup.ConferID != AppConfig.activeConferId) {
				continue;
			}
			if(conferGroup.Member.size()<=1) {
				break;
			}
			HttpRequest localRequest = new HttpRequest();
			localRequest
					.addTextParam("ConferID", AppConfig.activeConferId + "");
			// PartyCount is always sent as "8", whatever the group's size.
			localRequest.addTextParam("PartyCount", "8");
			localRequest.addTextParam("CID", AppConfig.userMsisdn);
			String cid = "";
			for (int idx2 = 0; idx2 < conferGroup.Member.size(); ++idx2) {
				CConferMember cConferMember = conferGroup.Member.get(idx2);
				if (cConferMember.MSISDN.indexOf("+86") == 0)
					cConferMember.MSISDN = cConferMember.MSISDN.substring(3,
							cConferMember.MSISDN.length());
				// Builds DID from every member except this user, joined with "|": members [self,
				// A, B] give "A" and then "A|B", and [A, self, B] also give "A|B".
				if (!cConferMember.MSISDN.equals(AppConfig.userMsisdn)) {
					if (idx2 == 0)
						cid = cConferMember.MSISDN;
					else if (cid.equals(""))
						cid = cid + cConferMember.MSISDN;
					else
						cid = cid + "|" + cConferMember.MSISDN;
				}
				if (!AppConfig.simSubscriberId.equals(cConferMember.IMSI)) {
					MessageItem called = new MessageItem();
					called.imsi = Long.valueOf(cConferMember.IMSI);
					called.msisdn = Long.valueOf(cConferMember.MSISDN);
					called.userId = (int) cConferMember.UserID;
				}
			}
			localRequest.addTextParam("DID", cid);
			String conferInfo = "";
			// If the fixed host fails, the request is retried against AppConfig.serverIp; if that
			// also fails, the method stops without telling the UI.
			try {
				conferInfo = localRequest
						.post("http://ptt.talkservice.example/msapi3/StartConfer.aspx");
			} catch (Exception e1) {
				try {
					conferInfo = localRequest
							.post("http://" + AppConfig.serverIp + "/msapi3/StartConfer.aspx");
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			try {
				JSONObject confRequest = new JSONObject(conferInfo);
				confType = Integer.parseInt(confRequest.getString("Result"));
				uiHandler.sendMessage(uiHandler.obtainMessage(
						-1041, confType));
				switch (confType) {
				case 0:
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(
							1065, "已发送对讲请求，您将在几秒后接到电话，请按提示操作"));
					uiState = 11;
					CMainActivity.mainHandler.sendEmptyMessage(-1041);
					break;
				case 1:
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(
							1065, "对讲对象为空，请进行对讲设置"));
					uiState = 15;
					CMainActivity.mainHandler.sendEmptyMessage(-1041);
					break;
				case 2:
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(
							1065, "对讲组已存在，正在加入对讲。。。"));
					uiState = 16;
					CMainActivity.mainHandler.sendEmptyMessage(-1041);
					break;
				default:
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(
							1065, "对讲请求失败,未知原因"));
					uiState = 15;
					CMainActivity.mainHandler.sendEmptyMessage(-1041);
					Log.i("ProcessLog", "发送结束对讲请求");
					try {
						// this.conferInfo names the GroupListReply field, because the local String
						// conferInfo hides it inside this method.
						sender.sendConferStop(this.conferInfo);
					} catch (Exception localException6) {
						localException6.printStackTrace();
						Log.i("ProcessLog", localException6.getMessage());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			break;
		}
	}

	/**
	 * A parse failure or a non-zero State leaves the existing group list unchanged, but
	 * activeConferId is overwritten as soon as the response is read.
	 */
	public void loadAllGroups(long userId) {
		Log.i("ProcessLog", "CPushToTalk_Thread--- GetAllGroupInfo");
		String conferError = "";
		HttpRequest localRequest = new HttpRequest();
		localRequest.addTextParam("UserID", String.valueOf(userId));
		try {
			conferError = localRequest.post("http://api.talkservice.example/AppSrv/ChangeData/PTTGroupAll");
			JSONObject jsonObject = new JSONObject(conferError);
			ArrayList<CGroup> groupList;
			int state = Integer.valueOf(jsonObject.getString("State"))
					.intValue();
			AppConfig.activeConferId = Integer.valueOf(jsonObject
					.getString("ActivieConfer")).intValue();
			switch (state) {
			case 0:
				// Data is a flat list of member rows, and each row carries its conference id and
				// name.
				String data = jsonObject.getString("Data").toString();
				groupList = (ArrayList<CGroup>) new Gson().fromJson(data,
						new GroupListTypeToken(this).getType());
				AppConfig.conferenceGroups.clear();
				// Group the flat member rows by conference id
				int flag = 0;
				for (int i = 0; i < groupList.size(); i++) {
					if (AppConfig.conferenceGroups.size() == 0) {
						CConferGroup res_conferGroups = new CConferGroup();
						res_conferGroups.ConferID = groupList.get(i).ConferID;
						res_conferGroups.ConferName = groupList.get(i).ConferName;
						CConferMember conferMember = new CConferMember();
						conferMember.PlateNO = groupList.get(i).PlateNO;
						conferMember.MSISDN = groupList.get(i).MSISDN;
						conferMember.NickName = groupList.get(i).NickName;
						conferMember.PlateNO = groupList.get(i).PlateNO;
						conferMember.MSISDN = groupList.get(i).MSISDN;
						conferMember.NickName = groupList.get(i).NickName;
						conferMember.IMSI = groupList.get(i).IMSI;
						conferMember.UserID = groupList.get(i).UserID;
						conferMember.ConferID = groupList.get(i).ConferID;
						res_conferGroups.Member.add(conferMember);
						AppConfig.conferenceGroups.add(res_conferGroups);
					} else {
						for (int j = 0; j < AppConfig.conferenceGroups.size(); j++) {
							if (AppConfig.conferenceGroups.get(j).ConferID == groupList
									.get(i).ConferID) {
								CConferGroup res_conferGroups = AppConfig.conferenceGroups.get(j);
								CConferMember qmember = new CConferMember();
								qmember.PlateNO = groupList.get(i).PlateNO;
								qmember.MSISDN = groupList.get(i).MSISDN;
								qmember.NickName = groupList.get(i).NickName;
								qmember.IMSI = groupList.get(i).IMSI;
								qmember.UserID = groupList.get(i).UserID;
								qmember.ConferID = groupList.get(i).ConferID;
								res_conferGroups.Member.add(qmember);
								flag = 1;
								break;
							}
						}
						if (flag == 1) {
							flag = 0;
						} else {
							CConferGroup qconferGroups = new CConferGroup();
							qconferGroups.ConferID = groupList.get(i).ConferID;
							qconferGroups.ConferName = groupList.get(i).ConferName;
							CConferMember qmember = new CConferMember();
							qmember.PlateNO = groupList.get(i).PlateNO;
							qmember.MSISDN = groupList.get(i).MSISDN;
							qmember.NickName = groupList.get(i).NickName;
							qmember.IMSI = groupList.get(i).IMSI;
							qmember.UserID = groupList.get(i).UserID;
							qmember.ConferID = groupList.get(i).ConferID;
							qconferGroups.Member.add(qmember);
							AppConfig.conferenceGroups.add(qconferGroups);
						}
					}
				}
				// If the server's active id matches no group, it is reset to 0. A member-less
				// placeholder group with id 0 is then added at the end, which gives a "none" entry
				// that lines up with active id 0.
				if (AppConfig.conferenceGroups.size() > 0) {
					int p = 0;
					for (int j = 0; j < AppConfig.conferenceGroups.size(); j++) {
						if (AppConfig.conferenceGroups.get(j).ConferID == AppConfig.activeConferId) {
							p = 1;
							break;
						}
					}
					if (p == 0) {
						AppConfig.activeConferId = 0;
					}
					CConferGroup nConferGroup = new CConferGroup();
					nConferGroup.ConferID = 0;
					nConferGroup.ConferName = "空（不发起对讲）";
					AppConfig.conferenceGroups.add(nConferGroup);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a new record stamped with the current time; the local variable hides the cdr field,
	 * which stays untouched.
	 */
	public void addCdr(String cid, String did) {
		CPTTCDR cdr = new CPTTCDR();
		cdr.CallingTime = new Date(System.currentTimeMillis());
		cdr.CID = cid;
		cdr.DID = did;
		cdrList.add(cdr);
	}

	public void handleConferEnd(boolean isOffHook) {
		if (isOffHook) {
			// Only the device whose IMSI was stored as conferState.deadline in startConference
			// sends the stop packet; the others set waitingForEnd.
			if (conferState.deadline == Long.valueOf(AppConfig.simSubscriberId).longValue()) {
				try {
					sender.sendConferStop(conferInfo);
					Log.i("ProcessLog", "发送结束对讲请求");
				} catch (Exception localException) {
					localException.printStackTrace();
					Log.i("ProcessLog", localException.getMessage());
				}
				waitingForEnd = false;
			} else {
				waitingForEnd = true;
			}
		}
		// Acts on the manager stored in CMainActivity.conferManager rather than on this instance:
		// state 10 hangs up the phone call, and any other state resets the UI state to 15 and asks
		// for a refresh.
		if (CMainActivity.conferManager.uiState == 10) {
			CommonUtil.endPhoneCall();
		} else {
			CMainActivity.conferManager.uiState = 15;
			CMainActivity.mainHandler.sendEmptyMessage(-1041);
		}
	}

	public boolean isOnConference() {
		// stat starts at 3, so any network or parse failure makes the method return false after
		// showing the error text.
		int stat = 3;
		try {
			HttpRequest httpRequest = new HttpRequest();
			httpRequest.addTextParam("UserID", String.valueOf(AppConfig.userId));
			httpRequest.addTextParam("IMSI", AppConfig.simSubscriberId);
			String res = "";
			try {
				res = httpRequest.post("http://billing.talkservice.example:8080/PTTSCR/GetPTTOnCS");
			} catch (Exception e) {
				// An exception from this fallback request is caught by the outer block.
				res = httpRequest.post("http://" + AppConfig.billingServerIp + ":8080/PTTSCR/GetPTTOnCS");
			}
			JSONObject jsonObject = new JSONObject(res);
			stat = Integer.valueOf(jsonObject.getString("State"));
			// The PTTOnCS value is stored globally as a side effect of the check.
			AppConfig.pttOnCsMinutes = Integer.valueOf(jsonObject.getString("PTTOnCS"));
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendMessage(uiHandler.obtainMessage(
					1065, "获取用户对讲时长失败，请检查网络是否已连接！"));
		}
		return (stat == 0) ? true : false;
	}

	/**
	 * Stamps the current time onto every record that has no accept time yet; records that already
	 * have one keep it.
	 */
	public void fillAcceptTimes() {
		for (int i = 0; i < cdrList.size(); i++) {
			if (cdrList.get(i).AcceptTime == null) {
				cdrList.get(i).AcceptTime = new Date(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Returns true only when the active id is non-zero and names a group with more than one
	 * member; conferName is then set, but groupDisplayName is not.
	 */
	public boolean prepareConference(boolean isFromWechat) {
		CommonUtil.showProgressDialog(CMainActivity.instance, "正在获取对讲组信息...");
		if (CMainActivity.networkMonitor != null) {
			try {
				int step = CMainActivity.networkMonitor.getStep();
				// Steps 0 and 3 move the monitor to step 4 and start a registration check; any
				// other step fetches user rights directly. An exception from that path aborts with
				// false.
				if (step ==0 || step == 3){
					CMainActivity.networkMonitor.setStep(4);
					CMainActivity.networkMonitor.checkRegistration();
				}
				else
					fetchUserRights();
				
				loadAllGroups(AppConfig.userId);
			} catch (Exception e) {
				uiHandler.sendMessage(uiHandler.obtainMessage(
						1065, "获取用户参数失败，请检查网络是否已连接！"));
				return false;
			}
		}
		if (AppConfig.conferenceGroups != null && AppConfig.conferenceGroups.size() > 0) {
			for (int i = 0; i < AppConfig.conferenceGroups.size(); i++) {
				if (AppConfig.conferenceGroups.get(i).ConferID == AppConfig.activeConferId && AppConfig.activeConferId != 0) {
					if (AppConfig.conferenceGroups.get(i).Member != null) {
						if (AppConfig.conferenceGroups.get(i).Member.size() > 1) {
								conferName = AppConfig.conferenceGroups.get(i).ConferName;
								return true;
						} else {
							uiHandler.sendMessage(uiHandler.obtainMessage(
									1065, "激活的对讲组成员数小于2，请在对讲设置中更换激活组，或者在微信上添加对讲组成员。"));
						}
					}
					break;
				} else {
					// Example: groups [10, 20, 0] with active 20 pass over index 0 and return true
					// at index 1 if that group has several members. With active 0 the first pass
					// returns false, and a spoken prompt is added when the request came from
					// WeChat.
					if ((i == AppConfig.conferenceGroups.size() - 1)
							|| (AppConfig.activeConferId == 0)) {
						if (isFromWechat) {
							BNTTSPlayer
									.playTTSText(
											"提示：先设置激活对讲组，再发起对讲。",
											0);
							uiHandler
									.sendMessage(uiHandler
											.obtainMessage(
													1065,
													"您还没设置\"激活对讲组\"。请在菜单项\"对讲设置\"中设置激活对讲组。"));
						}
						return false;
					}
				}
			}
		} else {
			uiHandler.sendMessage(uiHandler.obtainMessage(
					1065, "您还没加入任何对讲组。请先在微信公众号（订阅号）\"行车助手\"进行对讲组设置"));
			return false;
		}
		// Reached when the matching group has a null or one-member list, after the break above.
		return false;
	}
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Only State 2 counts as success here; then the first user's Rights are copied into AppConfig.
	 * IO and JSON errors go to the caller.
	 */
	public void fetchUserRights() throws IOException, JSONException {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.addTextParam("IMSI", String.valueOf(AppConfig.simSubscriberId));
		String res = httpRequest.post("http://api.talkservice.example/AppSrv/ChangeData/GetUserInfo");
		JSONObject jsonObject = new JSONObject(res);
		Log.i("ProcessLog", "GetPTTRights：" + res);
		switch (Integer.valueOf(jsonObject.getString("State"))) {
		case 2:
			String data = jsonObject.getString("Data").toString();
			ArrayList<CUserInfo> userList = (ArrayList<CUserInfo>) new Gson()
					.fromJson(data, new UserInfoListTypeToken(this).getType());
			AppConfig.rights = userList.get(0).Rights;
			break;
		}
	}

	@Override
	public void run() {
		// The looper is set and published under the same lock the constructor waits on, so
		// notifyAll cannot be missed.
		synchronized (lock) {
			Looper.prepare();
			looper = Looper.myLooper();
			lock.notifyAll();
		}
		// Processes the TalkbackHandler's messages on this thread until the looper is quit; only
		// then is the closing log line written.
		Looper.loop();
		Log.i("ProcessLog", "结束对话线程");
	}

}

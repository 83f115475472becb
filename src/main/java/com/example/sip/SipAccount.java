/*
 * Handles PJSUA2 account callbacks for incoming calls, pager messages and registration changes.
 * For an incoming call it wraps the call in a SipCall and reads the caller number from the remote
 * URI and the FA and ConferID headers from the raw message. It then does one of three things:
 * rejects the call with 486 Busy Here, rings it and hands it to the UI, or answers it with audio
 * only. These decisions read and update static state: CMainActivity.conferManager (callMode,
 * retryLimit, memberState.slot), CMainActivity.callMonitor, CCallActivity.callerId and
 * ConferManager.sharedTalkState. Registration results are written into retryLimit and announced to
 * the main handler with message 1041.
 */
package com.example.sip;

import android.os.Message;
import android.util.Log;

import com.example.service.ConferManager;
import com.example.conference.model.CallLogEntry;
import com.example.net_entity_gson.CFans;
import com.example.pjsip.CSipBuddy;
import com.example.pmyihang.CCallActivity;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;

import java.util.ArrayList;
import java.util.Date;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

public class SipAccount extends Account {
	public final int statusIdle = 0;
	public final int statusRegistering = 1;
	public final int statusRegistered = 2;
	public final int statusFailed = 3;
	public final int statusUnregistering = 4;
	public final int statusUnregistered = 5;
	public final int statusBusy = 6;

	public AccountConfig config;
	public ArrayList<CSipBuddy> buddies = new ArrayList<CSipBuddy>();

	/**
	 * Only stores config; this constructor does not pass it to the native account.
	 */
	public SipAccount(AccountConfig config) {
		super();
		this.config = config;
	}

	/**
	 * 获取会议id
	 */
	public int parseConferenceId(String header) {
		// -2 is the fallback when header is null, the ConferID header is missing, no CRLF follows
		// it, or the value is not an integer. Exceptions are printed, not thrown.
		int conferenceId = -2;
		try {
			Integer startPos = header.indexOf("ConferID" + ":");
			if (startPos != -1) {
				Integer endPos = header.indexOf("\r\n", startPos);
				// Offset 9 skips the nine characters of "ConferID:". For example, "ConferID:
				// 17\r\n" gives " 17", which is trimmed to 17.
				conferenceId = Integer.valueOf(header.substring(startPos + 9, endPos).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conferenceId;
	}

	/**
	 * 获取FA标记
	 */
	public String parseFaCode(String callInfoWholeMsg) {
		// Returns an empty string, never null, when no FA header is found or parsing fails.
		String faCode = "";
		try {
			Integer startPos = callInfoWholeMsg.indexOf("FA" + ":");
			if (startPos != -1) {
				Integer endPos = callInfoWholeMsg.indexOf("\r\n", startPos);
				// Offset 3 skips "FA:", so "FA: 1001\r\n" yields "1001". The first "FA:" anywhere
				// in the message is used, and a missing CRLF makes substring throw into the catch.
				faCode = callInfoWholeMsg.substring(startPos + 3, endPos).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return faCode;
	}

	/**
	 * Notification that incoming SIP call has been recieved for this account.
	 */
	@Override
	public void onIncomingCall(OnIncomingCallParam param) {
		Log.i("ProcessLog", "======== Incoming call ======== ");
		Log.i("ProcessLog", "======== Incoming call ======== ");
		// The wrapper is created before any check, and each rejection below hangs it up with 486
		// Busy Here.
		SipCall call = new SipCall(this, param.getCallId());
		try {
			CallInfo ci = call.getInfo();
			if (ci != null) {
				// Cases 0 to 6 follow the invite state values named in the logs. Only INCOMING (2)
				// decides on the call, and only DISCONNECTED (6) frees objects.
				switch (ci.getState().swigValue()) {
				case 0:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_NULL");
					break;
				case 1:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_CALLING");
					break;
				case 2:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_INCOMING");
					String call_info_msg = ci.getRemoteUri();
					// The number is the text between the first ':' and the first '@' of the URI,
					// so "sip:123@host" gives 123. A URI without '@' or with a non-numeric user
					// part throws into the outer catch.
					Long imsi = Long.valueOf(
							call_info_msg.substring(call_info_msg.indexOf(":") + 1, call_info_msg.indexOf("@")));
					// A conferManager that is null throws here and ends up in the outer catch.
					if (CMainActivity.conferManager.callMode == 1) {// 当前通话不可流转
						CallOpParam prm = new CallOpParam();
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
						call.hangup(prm);
						break;
					}
					if (CMainActivity.callMonitor != null && CMainActivity.callMonitor.callState != 0) {
						CallOpParam prm = new CallOpParam();
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
						call.hangup(prm);
						break;
					}
					if (CMainActivity.conferManager.retryLimit == 9) {// 已经是收到流转的用户时拒接
						CallOpParam prm = new CallOpParam();
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
						call.hangup(prm);
						break;
					}
					// A non-empty FA header takes the branch below, which only rings the call and
					// never reaches the conference checks.
					String num = parseFaCode(param.getRdata().getWholeMsg());
					if (num != null && !num.equals("")) {
						if (CMainActivity.callMonitor != null && CMainActivity.callMonitor.callState != 0) {
							CallOpParam prm = new CallOpParam();
							prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
							call.hangup(prm);
							break;
						}
						if (CMainActivity.conferManager != null && CMainActivity.conferManager.callMode != -1) {
							CallOpParam prm = new CallOpParam();
							prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
							call.hangup(prm);
							break;
						}
						// 单聊通话中
						if (CCallActivity.callerId != 0L) {
							CallOpParam prm = new CallOpParam();
							prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
							call.hangup(prm);
							break;
						}
						// The call is kept as sharedTalkState.currentCall and answered with 180
						// Ringing, not 200. The UI then gets message 1095, whose CFans carries the
						// number as IMSI and the FA value as UserName.
						ConferManager.sharedTalkState.currentCall = call;
						CallOpParam prm = new CallOpParam();
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
						ConferManager.sharedTalkState.currentCall.answer(prm);
						Message msg = new Message();
						msg.what = 1095;
						CFans fan = new CFans();
						fan.IMSI = String.valueOf(imsi);
						fan.UserName = num;
						msg.obj = fan;
						CMainActivity.mainHandler.sendMessage(msg);// IVR呼入信息给界面
						break;
					}
					/**
					 * 等会议ID响应的时候，再接听电话
					 */
					if (CMainActivity.conferManager.callMode == -1) {
						// This blocks the callback thread for up to 20 × 250 ms = 5 s while
						// callMode becomes 0. If it never does, the call is rejected.
						int i = 0;
						for (i = 0; i < 20; i++) {// 等待请求到会议ID再接听电话
							Thread.sleep(250);
							if (CMainActivity.conferManager.callMode == 0) {
								break;
							}
						}
						// i reaches 20 only when every wait passed without callMode becoming 0; a
						// break leaves it below 20.
						if (i >= 20) {
							CallOpParam prm = new CallOpParam();
							prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
							call.hangup(prm);
							break;
						}
					}
					/**
					 * 是同一个会议ID再接听电话
					 */
					if (parseConferenceId(param.getRdata().getWholeMsg()) != CMainActivity.conferManager.memberState.slot) {
						CallOpParam prm = new CallOpParam();
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
						call.hangup(prm);
						break;
					} else {
						CallOpParam prm = new CallOpParam();
						/**
						 * 建立电话前，先挂断已有的电话
						 */
						if (ConferManager.sharedTalkState.memberIds.contains(imsi)) {
							ConferManager.sharedTalkState.callsById.get(imsi).delete();
							ConferManager.sharedTalkState.callsById.remove(imsi);
							ConferManager.sharedTalkState.memberIds.remove(imsi);
						}
						/**
						 * 接听来电
						 */
						prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
						// The 200 OK offers one audio stream and no video.
						CallSetting opt = prm.getOpt();
						opt.setAudioCount(1);
						opt.setVideoCount(0);
						// The member is added before answer() and removed again if answer throws.
						// callsById is only filled after answer succeeds.
						ConferManager.sharedTalkState.memberIds.add(imsi);// 添加车友列表
						try {
							call.answer(prm);
							ConferManager.sharedTalkState.callsById.put(imsi, call);// 添加来电
							// retryLimit moves to 1, with a 1041 notice, only when it differs, so
							// answering later members does not resend the notice. callMode is set
							// to 0 as well.
							if (CMainActivity.conferManager.retryLimit != 1) {
								CMainActivity.conferManager.retryLimit = 1;
								CMainActivity.mainHandler.sendEmptyMessage(1041);
							}
							if (CMainActivity.conferManager.callMode != 0) {
								CMainActivity.conferManager.callMode = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							ConferManager.sharedTalkState.memberIds.remove(imsi);
						}
						break;
					}
				case 3:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_EARLY");
					break;
				case 4:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_CONNECTING");
					break;
				case 5:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_CONFIRMED");
					break;
				case 6:
					Log.i("ProcessLog", "ci.getState():PJSIP_INV_STATE_DISCONNECTED");
					// On DISCONNECTED, both the CallInfo and the new wrapper are released with
					// delete().
					ci.delete();
					call.delete();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null static field or a bad URI, is only logged, and no hangup
			// is sent from here.
			e.printStackTrace();
			Log.i("ProcessLog", e.getMessage());
		}
	}

	/**
	 * Notification on incoming pager (i.e. MESSAGE request).
	 * 
	 * @param prm
	 *            Callback parameter.
	 */
	@Override
	public void onInstantMessage(OnInstantMessageParam prm) {
		/* Print the incoming IM for debugging purposes. */
		Log.i("ProcessLog", "======== Incoming pager ======== ");
		// Only logs the pager fields; the message is neither stored nor forwarded.
		Log.i("ProcessLog", "From \t\t: " + prm.getFromUri());
		Log.i("ProcessLog", "To\t\t\t: " + prm.getToUri());
		Log.i("ProcessLog", "Contact\t\t: " + prm.getContactUri());
		Log.i("ProcessLog", "Mimetype\t: " + prm.getContentType());
		Log.i("ProcessLog", "Body\t\t: " + prm.getMsgBody());
	}

	/**
	 * Notification that registration status has changed.
	 * 
	 * @param prm
	 *            Callback parameter.
	 */
	@Override
	public void onRegState(OnRegStateParam prm) {
		Log.i("ProcessLog", "======== onRegState ======== ");
		String msg_str = "";
		// Expiration 0 marks an unregistration and any other value a registration. A code whose
		// swigValue divided by 100 is 2 (200 to 299; for example 200 gives 2) counts as success.
		if (prm.getExpiration() == 0) {
			msg_str += "Unregistration";
			if (prm.getCode().swigValue() / 100 == 2) {
				msg_str += " successful";
				// Unregistration success sets retryLimit to 4 and failure sets it to 5; both
				// notify with 1041.
				CMainActivity.conferManager.retryLimit = 4;
				CMainActivity.mainHandler.sendEmptyMessage(1041);
			} else {
				msg_str += " failed: " + prm.getReason();
				CMainActivity.conferManager.retryLimit = 5;
				CMainActivity.mainHandler.sendEmptyMessage(1041);
			}
		} else {
			msg_str += "Registration";
			if (prm.getCode().swigValue() / 100 == 2) {
				msg_str += " successful";
				// A successful registration changes retryLimit only from 3, the failure value set
				// below, to 2, so repeated successes do not resend 1041.
				if (CMainActivity.conferManager.retryLimit == 3) {
					CMainActivity.conferManager.retryLimit = 2;
					CMainActivity.mainHandler.sendEmptyMessage(1041);
				}
			} else {
				// Every failed registration sets 3 and posts 1041, even when 3 was already set.
				CMainActivity.conferManager.retryLimit = 3;
				CMainActivity.mainHandler.sendEmptyMessage(1041);
				msg_str += " failed: " + prm.getReason();
				// Only 404 is logged locally with type 1001 and the current position. The log is
				// sent only when pttCdrManager exists.
				if (prm.getCode().swigValue() == 404) {
					// 添加警告日志到本地
					CallLogEntry log = new CallLogEntry();
					// The entry records the SIM subscriber id, the message text, type 1001, the
					// position and the current time. A null locationThread or location throws out
					// of onRegState, since there is no catch here.
					log.imsi = AppConfig.simSubscriberId;
					log.content = msg_str;
					log.type = 1001;
					log.longitude = CMainActivity.locationThread.location.longitude;
					log.latitude = CMainActivity.locationThread.location.latitude;
					log.time = new Date();
					if (CMainActivity.pttCdrManager != null) {
						CMainActivity.pttCdrManager.getHandler().sendMessage(
								CMainActivity.pttCdrManager.getHandler().obtainMessage(1074, log));
					}
				}
			}
		}
		Log.i("ProcessLog", msg_str);
	}
}

/*
 * Keeps the shared talk state in step with each call's life and connects its audio. On a state
 * change it reads the caller number from the remote URI. A call from CCallActivity.callerId is
 * reported to the one-to-one call screen and goes no further: 1091 when confirmed, and on
 * disconnect a spoken prompt chosen by status code followed by 1129. Other calls, while members
 * are tracked and retryLimit is not 9, leave the conference on disconnect or may move retryLimit
 * to 1 when confirmed. When media becomes active, audio is connected both ways with
 * sharedTalkState.playbackMedia.
 */
package com.example.sip;

import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.service.ConferManager;
import com.example.pmyihang.CCallActivity;
import com.example.pmyihang.CMainActivity;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class SipCall extends Call {
	public SipCall(SipAccount acc, int call_id) {
		super(acc, call_id);
	}

	public void attachPeer(SipCall otherCall) {

	}

	/**
	 * 通话状态改变时呼叫的回调。
	 */
	@Override
	public void onCallState(OnCallStateParam prm) {
		CallInfo ci = null;
		try {
			// Everything up to the end of this try, including the URI parse, is covered by the
			// catch below, which prints and returns.
			ci = getInfo();
			Log.i("ProcessLog",
					"getId():" + ci.getId() + "  getStateText():" + ci.getStateText() + "  getLastReason():"
							+ ci.getLastReason() + "  getState():" + ci.getState().toString()
							+ "  ci.getState().swigValue():" + ci.getState().swigValue() + "  getLastStatusCode():");
			String call_info_msg = ci.getRemoteUri();
			// The number is parsed as in SipAccount, from the text between the first ':' and the
			// first '@'. A URI without '@' throws into the catch.
			Long imsi = Long.valueOf(call_info_msg.substring(call_info_msg.indexOf(":") + 1, call_info_msg.indexOf("@")));
			/**
			 * CCallActivity界面通话
			 */
			if (imsi.equals(CCallActivity.callerId)) {
				if (ci.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
					if (CCallActivity.callHandler != null) {
						CCallActivity.callHandler.sendEmptyMessage(1091);
					}
				} else if (ci.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()
						&& CCallActivity.callHandler != null) {
					if (ConferManager.sharedTalkState.currentCall != null) {
						ConferManager.sharedTalkState.currentCall = null;
					}
					// 404 and 486 each speak a prompt and 603 speaks none. 408 speaks one only for
					// an outgoing call (isIncoming false). 1129 is sent in every case.
					if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_NOT_FOUND) {
						// 播放提示
						BNTTSPlayer.playTTSText("\u60a8\u597d\uff0c\u60a8\u62e8\u6253\u7684\u8f66\u53cb\u5df2\u79bb\u7ebf\u3002", 1);
					} else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_DECLINE) {
						// 为主动电话，不播放提示声音
					} else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_BUSY_HERE) {
						// 播放提示
						BNTTSPlayer.playTTSText("\u60a8\u597d\uff0c\u60a8\u62e8\u6253\u7684\u8f66\u53cb\u6b63\u5728\u901a\u8bdd\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u62e8\u3002", 1);
					} else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_REQUEST_TIMEOUT
							&& !CCallActivity.isIncoming) {
						// 播放提示
						BNTTSPlayer.playTTSText("\u60a8\u597d\uff0c\u60a8\u62e8\u6253\u7684\u8f66\u53cb\u6682\u65f6\u65e0\u4eba\u63a5\u542c\uff0c\u8bf7\u7a0d\u540e\u518d\u62e8\u3002", 1);
					}
					CCallActivity.callHandler.sendEmptyMessage(1129);
				}
				return;
			}
			/**
			 * 空闲时，正常响应电话的挂机
			 */
			if (ConferManager.sharedTalkState.memberIds.size() == 0 || CMainActivity.conferManager.retryLimit == 9) {
				// No tracked members, or retryLimit 9, means there is no conference to update, so
				// the call state is ignored.
				attachPeer(this);
				return;
			}
			/**
			 * 处理非流转电话的信息
			 */
			if (ci.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
				attachPeer(this);
				// Removal is by the parsed number, which matches the keys SipAccount adds when it
				// answers.
				ConferManager.sharedTalkState.memberIds.remove(imsi);// 移除车友列表
				ConferManager.sharedTalkState.callsById.remove(imsi);// 移除来电
				// When the last member leaves in state 8 or 1, message 1069 is sent to the
				// SIP handler.
				if (CMainActivity.conferManager.retryLimit == 8
						&& ConferManager.sharedTalkState.memberIds.size() == 0) {
					ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
				} else if (CMainActivity.conferManager.retryLimit == 1 && ConferManager.sharedTalkState.memberIds.size() == 0) {
					ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
				}
			} else if (ci.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
				// A confirmed call moves state 8 (or 6, invites still going out) to 1 and notifies
				// the main screen with 1041.
				if (CMainActivity.conferManager.retryLimit == 8 || CMainActivity.conferManager.retryLimit == 6) {
					CMainActivity.conferManager.retryLimit = 1;
					CMainActivity.mainHandler.sendEmptyMessage(1041);
				}
			}
		} catch (Exception e) {
			// Exceptions are printed and the callback returns; state changed before the failure is
			// kept.
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 通知呼叫的媒体状态更改，语音通道可用时连接双向语音。
	 */
	@Override
	public void onCallMediaState(OnCallMediaStateParam prm) {
		CallInfo ci;
		/**
		 * 获取来电信息
		 */
		try {
			// If the call info cannot be read, the media change is ignored.
			ci = getInfo();
		} catch (Exception e) {
			return;
		}
		String call_info_msg = ci.getRemoteUri();
		// This parse is outside any try, so a URI without '@' throws out of the callback.
		Long imsi = Long.valueOf(call_info_msg.substring(call_info_msg.indexOf(":") + 1, call_info_msg.indexOf("@")));
		// Iterate all the call medias
		CallMediaInfoVector cmiv = ci.getMedia();
		// Index i is used for both the CallInfo media list and getMedia, so each entry maps to the
		// same stream.
		for (int i = 0; i < cmiv.size(); i++) {
			CallMediaInfo cmi = cmiv.get(i);
			if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) {// 语音
				// A stream on remote hold is connected just like an active one; other statuses are
				// skipped.
				if (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE
						|| cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD) {
					AudioMedia aud_med = AudioMedia.typecastFromMedia(getMedia(i));// 通话媒体
					try {
						// Audio flows both ways between the local media and the call. audioMediaById
						// keeps one channel per member, and a later put replaces the earlier one.
						ConferManager.sharedTalkState.playbackMedia.startTransmit(aud_med);// 向对方发送语音
						aud_med.startTransmit(ConferManager.sharedTalkState.playbackMedia);// 接收对方语音
						ConferManager.sharedTalkState.audioMediaById.put(imsi, aud_med);// 添加媒体通道
					} catch (Exception e) {
					}
				}
			}
		}
	}
}

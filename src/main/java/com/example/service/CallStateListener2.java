/*
 * Turns telephony call-state changes (0 idle, 1 ringing, 2 off-hook, as in Android's
 * TelephonyManager constants) into talkback and call-record updates on the shared ConferManager.
 * Ringing stores the caller number in manager.incomingNumber and may hang up, auto-answer or drop
 * the talkback UI to state 15. Off-hook reuses that stored number, so the ringing step must come
 * first for an incoming call. Idle closes every pending CDR and hands a copy of the list to the
 * CDR manager's handler. Each accepted state also sets CMainActivity.sourceFlag and pauses or
 * resumes music playback.
 */
package com.example.service;

import android.telephony.PhoneStateListener;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.model.KeyValueRecord;
import com.example.net_entity_gson.CConferMember;
import com.example.pmyihang.CCallActivity;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;
import com.example.util.AppState;
import com.example.util.CommonUtil;
import com.example.util.SpeakerControl;

import java.util.ArrayList;
import java.util.Date;

/**
 * Changes incomingNumber, cdrList and recentCalls on the manager it was built with, but reads
 * talkback mode and UI state from CMainActivity.conferManager.
 */
class CallStateListener2 extends PhoneStateListener {
    final ConferManager manager;

    CallStateListener2(ConferManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCallStateChanged(int state, String number) {
        // A null number becomes "", so the later equals and endsWith calls and the final super
        // call never get null.
        String incomingNumber = number;
        if (incomingNumber == null) {
            incomingNumber = "";
        }
        try {
            switch (state) {
                // Idle: the call has ended.
                case 0:
                    if (CMainActivity.conferManager != null) {
                        switch (CMainActivity.conferManager.callMode) {
                            case 1:
                                // If an answered CS talkback (uiState 10) is in progress, its end
                                // sets uiState to 15 and posts -1041 to the main handler.
                                if (CMainActivity.conferManager.uiState == 10) {
                                    CMainActivity.conferManager.uiState = 15;
                                    CMainActivity.mainHandler.sendEmptyMessage(-1041);
                                    break;
                                }
                                break;
                        }
                    }
                    CMainActivity.sourceFlag = AppState.IDLE;
                    if (CMainActivity.musicManager != null) {
                        CMainActivity.musicManager.resumePlayback();
                    }
                    for (int i = 0; i < this.manager.cdrList.size(); i++) {
                        if (this.manager.cdrList.get(i).AcceptTime != null) {
                            // The millisecond gap is cast to int before the division, so it must
                            // fit in an int. Example: accepted 95,000 ms ago gives Duration 95.
                            // Entries with no AcceptTime keep their Duration and only get a
                            // TimeStamp.
                            this.manager.cdrList.get(i).Duration = (int) (System.currentTimeMillis() - this.manager.cdrList.get(i).AcceptTime.getTime()) / 1000;
                        }
                        this.manager.cdrList.get(i).TimeStamp = new Date(System.currentTimeMillis());
                    }
                    if (this.manager.cdrList.size() != 0) {
                        // The list is cloned before the message is posted, so clearing it on the
                        // next line does not empty the list the CDR handler receives.
                        CMainActivity.pttCdrManager.handler.sendMessage(CMainActivity.pttCdrManager.handler.obtainMessage(1141, this.manager.cdrList.clone()));
                        this.manager.cdrList.clear();
                    }
                    break;
                // Ringing: the number is kept on the manager for the off-hook step and for addCdr.
                case 1:
                    Log.i("ProcessLog", "响铃CPushToTalk_Thread：" + incomingNumber);
                    this.manager.incomingNumber = incomingNumber;
                    // The call screen is told about the ring only when a caller is set (nonzero
                    // callerId) and its handler exists.
                    if (!(CCallActivity.callerId.longValue() == 0 || CCallActivity.callHandler == null)) {
                        CCallActivity.callHandler.sendEmptyMessage(1097);
                    }
                    // Reject numbers seen within the last three minutes; drop older entries
                    for (KeyValueRecord record : (ArrayList<KeyValueRecord>) this.manager.recentCalls.clone()) {
                        // record.amount is the time the number was stored, in milliseconds.
                        // Example: an entry stored 120,000 ms ago is inside the 180,000 ms window,
                        // so a matching call is hung up. One stored 200,000 ms ago is removed
                        // whatever the number. The loop walks a clone so these removals don't
                        // disturb the iteration.
                        if (System.currentTimeMillis() - record.amount <= 180000) {
                            if (this.manager.incomingNumber.equals(record.text)) {
                                CommonUtil.endPhoneCall();
                                this.manager.recentCalls.remove(record);
                                // Returning here skips the state log and the super call.
                                return;
                            }
                        } else {
                            this.manager.recentCalls.remove(record);
                        }
                    }
                    if (CMainActivity.conferManager != null) {
                        switch (CMainActivity.conferManager.callMode) {
                            case -1:
                                // With no talkback running (callMode -1), a call whose number ends
                                // with the configured PTT number is hung up.
                                if (this.manager.incomingNumber.endsWith(AppConfig.pttPhone)) {
                                    CommonUtil.endPhoneCall();
                                    break;
                                }
                                break;
                            case 1:
                                try {
                                    // In uiState 16 the caller is looked up among the members of
                                    // the conference slot in conferState. If the caller is found,
                                    // the call is answered; if not, nothing else happens in this
                                    // case.
                                    if (this.manager.uiState == 16) {
                                        CConferMember member = ConferManager.findMember(this.manager.conferState.slot, this.manager.incomingNumber);
                                        if (member != null) {
                                            BNTTSPlayer.playTTSText(";;;;;;;;对讲开始", 0);
                                            // MSISDN and IMSI must parse as longs; a parse failure
                                            // lands in the catch below, which leaves the call
                                            // unanswered.
                                            this.manager.conferState.endTime = Long.valueOf(member.MSISDN);
                                            this.manager.conferState.deadline = Long.valueOf(member.IMSI);
                                            CommonUtil.answerIncomingCall();
                                            break;
                                        }
                                        break;
                                    }
                                    // Otherwise the call is answered only if it comes from the
                                    // talkback originator stored in conferState.endTime or ends
                                    // with the PTT number.
                                    if (this.manager.incomingNumber.equals(String.valueOf(CMainActivity.conferManager.conferState.endTime)) || this.manager.incomingNumber.endsWith(AppConfig.pttPhone)) {
                                        BNTTSPlayer.playTTSText(";;;;;;;;对讲开始", 0);
                                        CommonUtil.answerIncomingCall();
                                        break;
                                    }
                                    // Any other caller during a CS talkback drops the talkback UI
                                    // to state 15.
                                    CMainActivity.conferManager.uiState = 15;
                                    CMainActivity.mainHandler.sendEmptyMessage(-1041);
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                        }
                    }
                    // This runs after the switch, so a call that just forced uiState to 15 above
                    // is also recorded with addCdr.
                    if (CMainActivity.conferManager == null || CMainActivity.conferManager.uiState == 15) {
                        this.manager.addCdr(this.manager.incomingNumber, AppConfig.userMsisdn);
                    }
                    CMainActivity.sourceFlag = AppState.connected;
                    if (CMainActivity.musicManager != null) {
                        CMainActivity.musicManager.pausePlayback();
                    }
                    break;
                // Off-hook: a call was answered or dialled.
                case 2:
                    // An outgoing call reaches off-hook without a ringing step, so the stored
                    // number can still be null here.
                    if (this.manager.incomingNumber == null) {
                        this.manager.incomingNumber = "";
                    }
                    SpeakerControl.setSpeakerOn(true);
                    if (CMainActivity.conferManager != null) {
                        switch (CMainActivity.conferManager.callMode) {
                            case 0:
                                // With an IP talkback running (callMode 0), message 1040 carrying
                                // the main handler is posted to the manager's handler.
                                CMainActivity.conferManager.getHandler().sendMessage(CMainActivity.conferManager.getHandler().obtainMessage(1040, CMainActivity.mainHandler));
                                break;
                            case 1:
                                // During a CS talkback, answering the originator's call (or the
                                // PTT number) stores it as the CDR CID and moves the UI to state
                                // 10.
                                if (this.manager.incomingNumber.equals(String.valueOf(CMainActivity.conferManager.conferState.endTime)) || this.manager.incomingNumber.endsWith(AppConfig.pttPhone)) {
                                    CMainActivity.conferManager.cdr.CID = this.manager.incomingNumber;
                                    CMainActivity.conferManager.uiState = 10;
                                    CMainActivity.mainHandler.sendEmptyMessage(-1041);
                                    break;
                                }
                                break;
                        }
                    }
                    // The accept times set here are what the idle step later turns into call
                    // durations.
                    this.manager.fillAcceptTimes();
                    CMainActivity.sourceFlag = AppState.connected;
                    if (CMainActivity.musicManager != null) {
                        CMainActivity.musicManager.pausePlayback();
                        break;
                    }
                    break;
                default:
                    break;
            }
            Log.i("ProcessLog", "电话状态：" + state + "  " + incomingNumber);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // This is also reached after a caught exception, and it gets the non-null number.
        super.onCallStateChanged(state, incomingNumber);
    }
}

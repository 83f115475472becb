/*
 * Runs talkback control messages on a looper passed in by ConferManager, choosing work by msg.what
 * and changing the manager's shared fields: callMode, uiState, retryLimit, waitingForEnd,
 * memberState, conferState, conferInfo and cdr. Talkbacks this device starts over IP are tracked
 * in memberState with callMode 0, and CS talkbacks are tracked in conferState with callMode 1.
 * callMode -1 is the state from which a new request starts. Results leave through three paths: the
 * SIP handler of ConferManager.sharedTalkState, uiHandler (1065 carries text to show) and
 * CMainActivity.mainHandler. Several cases sleep on this looper's thread, which delays every later
 * message, and 1004 quits the looper.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.conference.model.CalledInfo;
import com.example.conference.model.ConferEndInfo;
import com.example.conference.model.ConferParams;
import com.example.conference.model.ConferRequest;
import com.example.conference.model.ConferSchedule;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.net_entity_gson.CConferGroup;
import com.example.packet.GroupItem;
import com.example.pmyihang.CCallActivity;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Messages are processed one at a time on the looper's thread, so no two cases run at once, but
 * other threads such as the phone listener change the same fields.
 */
class TalkbackHandler extends Handler {
    final ConferManager manager;

    public TalkbackHandler(ConferManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1003:
                // Startup waits until networkState is 1 or 3 by reposting 1003 every 500 ms.
                if (this.manager.networkState == 1 || this.manager.networkState == 3) {
                    Log.i("ProcessLog", "启动对讲线程");
                    try {
                        int state = CMainActivity.networkMonitor.getStep();
                        // The registration check starts only when the monitor is at step 0 or 3,
                        // and the step is set to 4 first so the check is not started again.
                        if (state == 0 || state == 3) {
                            CMainActivity.networkMonitor.setStep(4);
                            CMainActivity.networkMonitor.checkRegistration();
                        }
                        if (AppConfig.userId <= 0) {
                            // With no user id yet, group loading is retried through 1053 in five
                            // seconds.
                            this.manager.handler.sendEmptyMessageDelayed(1053, 5000);
                        } else {
                            this.manager.loadAllGroups(AppConfig.userId);
                        }
                    } catch (Exception e) {
                        this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "获取用户参数失败，请检查网络是否已连接！"));
                    }
                    // Block until the SIP stack has started
                    while (!SipManager.sipStarted) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // If SIP registration succeeded, the SIP handler gets 1064. If it did not,
                    // only an error text goes to the UI.
                    if (ConferManager.sharedTalkState.registered) {
                        ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1064);
                        return;
                    } else {
                        this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "初始化sip配置失败"));
                        return;
                    }
                } else {
                    this.manager.handler.sendEmptyMessageDelayed(1003, 500);
                    return;
                }
            case 1004:
                if (ConferManager.sharedTalkState != null) {
                    ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1004);
                }
                // Quitting the looper stops this handler, so messages still queued are not
                // handled.
                this.manager.looper.quit();
                break;
            case 1040:
                // 1040 means start or stop, depending on callMode.
                switch (this.manager.callMode) {
                    case -1:
                        // prepareConference(true) must succeed before anything is started;
                        // otherwise only the progress dialog is dismissed.
                        if (this.manager.prepareConference(true)) {
                            // When bit 0x8000 of AppConfig.rights is clear, an IP talkback
                            // (callMode 0) is started, but only while retryLimit is 0. retryLimit
                            // is then set to 6, so a repeated 1040 takes the stop path below
                            // instead of starting again.
                            if ((AppConfig.rights & 32768) == 0) {
                                if (this.manager.retryLimit == 0) {
                                    this.manager.callMode = 0;
                                    SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 300, "请求对讲组", 0, ConferManager.conferName));
                                    this.manager.startConference();
                                    ConferManager.setConferName(ConferManager.conferName);
                                    BNTTSPlayer.playTTSText("发起" + ConferManager.groupDisplayName + "对讲", 0);
                                    this.manager.retryLimit = 6;
                                    CMainActivity.mainHandler.sendEmptyMessage(1041);
                                    return;
                                }
                                return;
                            } else if (this.manager.uiState == 15) {
                                if (this.manager.isOnConference()) {
                                    if (AppConfig.pttOnCsMinutes <= 0) {
                                        this.manager.callMode = 0;
                                        SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 300, "请求对讲组", 0, ConferManager.conferName));
                                        this.manager.startConference();
                                        ConferManager.setConferName(ConferManager.conferName);
                                        BNTTSPlayer.playTTSText("发起" + ConferManager.groupDisplayName + "对讲", 0);
                                        this.manager.retryLimit = 6;
                                        CMainActivity.mainHandler.sendEmptyMessage(1041);
                                        return;
                                    }
                                    this.manager.callMode = 1;
                                    SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 300, "请求对讲组", 0, ConferManager.conferName));
                                    for (CConferGroup group : AppConfig.conferenceGroups) {
                                        if (group.ConferID == AppConfig.activeConferId) {
                                            this.manager.cdr.Count = group.Member.size();
                                            break;
                                        }
                                    }
                                    this.manager.cdr.CallingTime = new Date(System.currentTimeMillis());
                                    this.manager.startConference();
                                    ConferManager.setConferName(ConferManager.conferName);
                                    BNTTSPlayer.playTTSText("发起" + ConferManager.groupDisplayName + "对讲", 0);
                                    this.manager.waitingForEnd = false;
                                    this.manager.uiState = 14;
                                    CMainActivity.mainHandler.sendEmptyMessage(-1041);
                                    return;
                                }
                                CommonUtil.dismissProgressDialog();
                                return;
                            } else {
                                return;
                            }
                        }
                        CommonUtil.dismissProgressDialog();
                        return;
                    case 0:
                        // In callMode 0, retryLimit acts as a phase value. Phases 1, 8, and 6 once
                        // SipManager.sendingInvites is true, stop the talkback. Phases 3 and 9
                        // only show a wait message, and phase 6 before invites are sent retries
                        // through uiHandler 1073 after five seconds.
                        switch (this.manager.retryLimit) {
                            case 1:
                                Log.i("ProcessLog", "TalkbackInfo.Calling_IMSI:" + this.manager.memberState.deadline + "  CGlobal.IMSI_Exist:" + AppConfig.simSubscriberId);
                                // A stop request goes to the server only when this device started
                                // the talkback, which is when memberState.deadline equals its own
                                // subscriber id, so simSubscriberId must parse as a long.
                                // Otherwise waitingForEnd is set so the stop waits for the
                                // server's end notice. The SIP handler gets 1069 in both cases.
                                if (this.manager.memberState.deadline == Long.valueOf(AppConfig.simSubscriberId).longValue()) {
                                    try {
                                        Log.i("ProcessLog", "发送结束对讲请求");
                                        this.manager.sender.sendConferStop(this.manager.conferInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("ProcessLog", e.getMessage());
                                    }
                                    this.manager.waitingForEnd = false;
                                } else {
                                    this.manager.waitingForEnd = true;
                                }
                                ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
                                return;
                            case 3:
                                this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "对讲正在初始化,请稍等！"));
                                return;
                            case 6:
                                if (SipManager.sendingInvites) {
                                    if (this.manager.memberState.deadline == Long.valueOf(AppConfig.simSubscriberId).longValue()) {
                                        try {
                                            Log.i("ProcessLog", "发送结束对讲请求");
                                            this.manager.sender.sendConferStop(this.manager.conferInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.i("ProcessLog", e.getMessage());
                                        }
                                        this.manager.waitingForEnd = false;
                                    } else {
                                        this.manager.waitingForEnd = true;
                                    }
                                    ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
                                    return;
                                }
                                this.manager.uiHandler.sendEmptyMessageDelayed(1073, 5000);
                                return;
                            case 8:
                                Log.i("ProcessLog", "TalkbackInfo.Calling_IMSI:" + this.manager.memberState.deadline + "  CGlobal.IMSI_Exist:" + AppConfig.simSubscriberId);
                                if (this.manager.memberState.deadline == Long.valueOf(AppConfig.simSubscriberId).longValue()) {
                                    try {
                                        Log.i("ProcessLog", "发送结束对讲请求");
                                        this.manager.sender.sendConferStop(this.manager.conferInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("ProcessLog", e.getMessage());
                                    }
                                    this.manager.waitingForEnd = false;
                                } else {
                                    this.manager.waitingForEnd = true;
                                }
                                ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
                                return;
                            case 9:
                                this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "对讲正在关闭 ,请稍等！"));
                                break;
                            default:
                                return;
                        }
                        return;
                    case 1:
                        // In callMode 1, uiState 12 sets waitingForEnd and ends without the true
                        // flag. States 10, 11, 13, 14 and 16 call handleConferEnd(true), and any
                        // other state is ignored.
                        switch (this.manager.uiState) {
                            case 10:
                                this.manager.handleConferEnd(true);
                                return;
                            case 11:
                                this.manager.handleConferEnd(true);
                                return;
                            case 12:
                                this.manager.waitingForEnd = true;
                                this.manager.handleConferEnd(false);
                                return;
                            case 13:
                                this.manager.handleConferEnd(true);
                                return;
                            case 14:
                                this.manager.handleConferEnd(true);
                                return;
                            case 16:
                                this.manager.handleConferEnd(true);
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 1053:
                this.manager.loadAllGroups(AppConfig.userId);
                // A requester handler passed as msg.obj gets 1053 back after loading. The retry
                // from 1003 carries no obj, so it gets no reply.
                if (msg.obj != null) {
                    Handler requester = (Handler) msg.obj;
                    if (requester != null) {
                        requester.sendEmptyMessage(1053);
                    }
                }
                break;
            case 1059:
                // 1059 answers this device's start request, and memberState is replaced before the
                // status is checked. A nonzero status resets retryLimit to 0 so a new 1040 can
                // start again.
                this.manager.memberState = new ConferSchedule();
                ConferRequest confer_grouping = (ConferRequest) msg.obj;
                if (confer_grouping.status != 0) {
                    Log.i("ProcessLog", "MT_StartPTTReturn返回：conferstartackmsg.Result=1");
                    this.manager.retryLimit = 0;
                    CMainActivity.mainHandler.sendEmptyMessage(1041);
                    return;
                }
                this.manager.conferInfo.conferId = confer_grouping.sequence;
                this.manager.conferInfo.partyCount = confer_grouping.reserved;
                this.manager.conferInfo.timestamp = confer_grouping.time;
                this.manager.conferInfo.callerConnectId = confer_grouping.count;
                this.manager.conferInfo.list = new ArrayList();
                this.manager.memberState.deadline = confer_grouping.time;
                this.manager.memberState.startTime = confer_grouping.time;
                this.manager.memberState.slot = confer_grouping.sequence;
                this.manager.memberState.partyCount = confer_grouping.reserved;
                // Set when at least one called member is online
                int valid = 0;
                // Example: members with connectIds -1, -1 and 7 set valid, so the SIP handler gets
                // 1068 with arg1 1 one second later. If every connectId is -1, the start is
                // abandoned with an offline notice.
                for (CalledInfo called : confer_grouping.members) {
                    GroupItem item = new GroupItem();
                    item.connectId = called.connectId;
                    if (item.connectId != -1) {
                        valid = 1;
                    }
                    this.manager.memberState.calledIds.add(Long.valueOf(called.imsi));
                    item.imsi = called.imsi;
                    this.manager.conferInfo.list.add(item);
                }
                if (valid != 0) {
                    CommonUtil.dismissProgressDialog();
                    ConferManager.sharedTalkState.getSipHandler().sendMessageDelayed(ConferManager.sharedTalkState.getSipHandler().obtainMessage(1068, 1, 0), 1000);
                    return;
                }
                this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "好友全部不在线，不可发起对讲"));
                BNTTSPlayer.playTTSText(AppConfig.offlineMessage, 0);
                CMainActivity.conferManager.retryLimit = 0;
                // The message is obtained from uiHandler, but sending it through mainHandler makes
                // mainHandler its target. arg1 is 1 on this path.
                CMainActivity.mainHandler.sendMessage(this.manager.uiHandler.obtainMessage(1041, 1, 0));
                break;
            case 1061:
                // 1061 is an incoming IP talkback start. It is taken only when no phone call is in
                // progress (callMonitor absent or callState 0).
                if (!(CCallActivity.callerId.longValue() == 0 || CCallActivity.callHandler == null)) {
                    CCallActivity.callHandler.sendEmptyMessage(1097);
                }
                if (CMainActivity.callMonitor == null || CMainActivity.callMonitor.callState == 0) {
                    this.manager.prepareConference(false);
                    CommonUtil.dismissProgressDialog();
                    // active stays false while callMode is examined and is set back to true
                    // afterwards.
                    this.manager.active = false;
                    // When idle, the talkback is joined with callMode set to 0. In callMode 0 only
                    // a start for the same slot as memberState is forwarded. Any other mode logs a
                    // rejection with the group name and the initiator.
                    if (this.manager.callMode == -1) {
                        this.manager.callMode = 0;
                        ConferManager.sharedTalkState.getSipHandler().sendMessage(ConferManager.sharedTalkState.getSipHandler().obtainMessage(1068, msg.obj));
                    } else if (this.manager.callMode == 0) {
                        if (((ConferParams) msg.obj).slot == this.manager.memberState.slot) {
                            this.manager.callMode = 0;
                            ConferManager.sharedTalkState.getSipHandler().sendMessage(ConferManager.sharedTalkState.getSipHandler().obtainMessage(1068, msg.obj));
                        }
                    } else {
                        SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 302, "拒接接入IP对讲", 0, ConferManager.getConferName(((ConferParams) msg.obj).slot) + ",发起者是:" + ((ConferParams) msg.obj).startTime));
                    }
                    this.manager.active = true;
                    return;
                }
                this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "正在通话中，请结束当前通话！"));
                break;
            case 1062:
                // An end notice is matched by its startTime against the deadline of the running
                // talkback; a notice for any other talkback is ignored.
                ConferEndInfo endinfo = (ConferEndInfo) msg.obj;
                switch (this.manager.callMode) {
                    case 0:
                        if (this.manager.memberState.deadline == endinfo.startTime) {
                            this.manager.waitingForEnd = false;
                            ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
                            return;
                        }
                        return;
                    case 1:
                        if (this.manager.conferState.deadline == endinfo.startTime) {
                            this.manager.waitingForEnd = false;
                            // A CS talkback's end also records the originator from
                            // conferState.endTime and ends without the true flag.
                            this.manager.recordCall(String.valueOf(this.manager.conferState.endTime));
                            this.manager.handleConferEnd(false);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 1077:
                if (!(CCallActivity.callerId.longValue() == 0 || CCallActivity.callHandler == null)) {
                    CCallActivity.callHandler.sendEmptyMessage(1097);
                }
                Log.i("ProcessLog", "接收到CS开始对讲的请求");
                // 1077 is a CS talkback start from the server, taken only when no phone call is in
                // progress.
                if (CMainActivity.callMonitor == null || CMainActivity.callMonitor.callState == 0) {
                    this.manager.prepareConference(false);
                    CommonUtil.dismissProgressDialog();
                    ConferParams startInfo = (ConferParams) msg.obj;
                    // In callMode 0, a start for another slot is recorded and rejected. A start
                    // for the running slot sends 1069 to the SIP handler and goes on to the wait
                    // below. In callMode 1 the request is never taken, and a different slot is
                    // also recorded and logged.
                    if (this.manager.callMode == 0) {
                        if (startInfo.slot != this.manager.memberState.slot) {
                            this.manager.recordCall(String.valueOf(startInfo.startTime));
                            SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 302, "拒接接入CS对讲", 0, ConferManager.getConferName(startInfo.slot) + ",发起者是:" + startInfo.startTime));
                            return;
                        }
                        ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1069);
                    } else if (this.manager.callMode == 1) {
                        if (startInfo.slot != this.manager.conferState.slot) {
                            this.manager.recordCall(String.valueOf(startInfo.startTime));
                            SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 302, "拒接接入CS对讲", 0, ConferManager.getConferName(startInfo.slot) + ",发起者是:" + startInfo.startTime));
                        }
                        return;
                    }
                    // Wait up to five seconds for the running talkback to end
                    int waitCount = 0;
                    // The counter advances only after a sleep that was not interrupted, so 25
                    // sleeps of 200 ms make the limit. This thread is asleep during the wait, so
                    // callMode can only reach -1 early through another thread. The talkback is
                    // taken over after the limit even if callMode never reached -1.
                    while (this.manager.callMode != -1 && waitCount < 5000) {
                        try {
                            Thread.sleep(200);
                            waitCount += 200;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    this.manager.callMode = 1;
                    this.manager.conferState = new ConferSchedule();
                    // endTime keeps the originator number that the phone listener compares
                    // incoming calls against, and deadline keeps the value that end notices (1062)
                    // are matched with.
                    this.manager.conferState.endTime = startInfo.startTime;
                    this.manager.conferState.deadline = startInfo.deadline;
                    this.manager.conferState.startTime = startInfo.deadline;
                    this.manager.conferState.slot = startInfo.slot;
                    this.manager.conferState.partyCount = startInfo.partyCount;
                    ConferManager.setActiveConfer(startInfo.slot);
                    for (CConferGroup group : AppConfig.conferenceGroups) {
                        if (group.ConferID == startInfo.slot) {
                            this.manager.cdr.Count = group.Member.size();
                            break;
                        }
                    }
                    BNTTSPlayer.playTTSText(ConferManager.groupDisplayName + "有对讲发起。", 0);
                    // Only a UI in state 15 is moved to 12 and refreshed with -1041.
                    switch (this.manager.uiState) {
                        case 15:
                            this.manager.uiState = 12;
                            CMainActivity.mainHandler.sendEmptyMessage(-1041);
                            return;
                        default:
                            return;
                    }
                }
                this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(1065, "正在通话中，请结束当前通话！"));
                break;
            case 1078:
                // 1078 answers a CS start request. A nonzero status returns the UI to state 15,
                // and on success conferState is rebuilt and the conference request follows. Unlike
                // 1059, members are not checked for being online here.
                ConferRequest grouping2 = (ConferRequest) msg.obj;
                if (grouping2.status != 0) {
                    Log.i("ProcessLog", "MT_StartPTTReturn_CS返回：conferstartackmsg.Result=1");
                    this.manager.uiState = 15;
                    CMainActivity.mainHandler.sendEmptyMessage(-1041);
                    return;
                }
                this.manager.conferInfo.conferId = grouping2.sequence;
                this.manager.conferInfo.partyCount = grouping2.reserved;
                this.manager.conferInfo.timestamp = grouping2.time;
                this.manager.conferInfo.callerConnectId = grouping2.count;
                this.manager.conferInfo.list = new ArrayList();
                this.manager.conferState = new ConferSchedule();
                this.manager.conferState.deadline = grouping2.time;
                this.manager.conferState.startTime = grouping2.time;
                this.manager.conferState.slot = grouping2.sequence;
                this.manager.conferState.partyCount = grouping2.reserved;
                for (CalledInfo called2 : grouping2.members) {
                    GroupItem groupItem = new GroupItem();
                    groupItem.connectId = called2.connectId;
                    this.manager.conferState.calledIds.add(Long.valueOf(called2.imsi));
                    groupItem.imsi = called2.imsi;
                    this.manager.conferInfo.list.add(groupItem);
                }
                CommonUtil.dismissProgressDialog();
                this.manager.requestStartConference();
                break;
            case 1127:
                // arg1 carries the new network state to onNetworkChanged.
                this.manager.onNetworkChanged(msg.arg1);
                break;
            default:
                break;
        }
    }
}

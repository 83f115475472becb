package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.example.database.CdrDao;
import com.example.service.ConferManager;
import com.example.service.SipManager;
import com.example.util.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.ServerState;
import server.StandInServer;

/** Group talk from the start: over IP and over the phone line, the talk-group settings, the
 * group members and the call records, against the stand-in server and the SIP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupTalkJobsTest {
    static final String MEMBER_IMSI = "460009876543210";
    static final String MEMBER_NUMBER = "13900139000";

    private StandInServer server;
    private CMainActivity activity;
    private ServerState.User me;
    private ServerState.User member;
    private final List<AutoCloseable> phones = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        server = StandInServer.start();
        AppHost.prepareDevice(true);
        me = server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        member = server.state.register(MEMBER_IMSI, MEMBER_NUMBER);
        server.state.addTalkGroup(7, "车队", AppHost.SIM_IMSI, MEMBER_IMSI);
        me.activeConferId = 7;
    }

    @After
    public void tearDown() throws Exception {
        for (AutoCloseable phone : phones) {
            phone.close();
        }
        if (CMainActivity.instance != null) {
            CMainActivity.instance.exitApp();
        }
        StandInServer.stop();
    }

    /** Launches the app and waits until it is registered, over SIP too, with its groups loaded. */
    private void launchRegistered() {
        activity = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager != null
                && CMainActivity.conferManager.retryLimit == 0 && !AppConfig.conferenceGroups.isEmpty(), 20000));
    }

    /** Another member's phone: its app heartbeats to the server and its SIP account answers talk calls. */
    private final class MemberPhone implements AutoCloseable {
        final DatagramSocket socket = new DatagramSocket();
        final Account sip;
        final List<Integer> received = new ArrayList<>();

        MemberPhone(ServerState.User user) throws Exception {
            socket.setSoTimeout(200);
            ByteBuffer heartbeat = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            heartbeat.putInt(0x7170).putShort((short) 4).putInt(0).putShort((short) 1001).putInt((int) user.userId);
            socket.send(new DatagramPacket(heartbeat.array(), 16, new InetSocketAddress("127.0.0.1", 8967)));
            assertEquals(1009, receive());
            sip = new Account() {
                @Override
                public void onIncomingCall(OnIncomingCallParam prm) {
                    // rings, then its app answers the talk call half a second later
                    Call call = new Call(this, prm.getCallId());
                    new Thread(() -> {
                        try {
                            CallOpParam ring = new CallOpParam();
                            ring.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                            call.answer(ring);
                            Thread.sleep(500);
                            CallOpParam answer = new CallOpParam();
                            answer.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                            call.answer(answer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            };
            AccountConfig config = new AccountConfig();
            config.setIdUri("sip:" + user.imsi + "@sip.callhub.example");
            sip.create(config);
        }

        /** The type of the next packet from the server, or 0 if none comes within 200 ms. */
        int receive() throws Exception {
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                return 0;
            }
            int type = ByteBuffer.wrap(packet.getData()).order(ByteOrder.LITTLE_ENDIAN).getShort(10);
            received.add(type);
            return type;
        }

        boolean receives(int type) throws Exception {
            for (int i = 0; i < 20 && !received.contains(type); i++) {
                receive();
            }
            return received.contains(type);
        }

        @Override
        public void close() {
            sip.delete();
            socket.close();
        }
    }

    private MemberPhone memberPhone(ServerState.User user) throws Exception {
        MemberPhone phone = new MemberPhone(user);
        phones.add(phone);
        return phone;
    }

    private void pressTalk() {
        activity.findViewById(R.id.LinearLayout_Main_Talkback).performClick();
    }

    @Test
    public void talkOverIpInvitesTheMembersAndStopsAgain() throws Exception {
        launchRegistered();
        MemberPhone phone = memberPhone(member);
        pressTalk();
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.retryLimit == 1, 10000));
        assertTrue(AppHost.runUntil(() -> "网络对讲已接通".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(server.state.talks.containsKey(7L));
        assertTrue(phone.receives(1061));
        assertEquals(1, ConferManager.sharedTalkState.callsById.size());

        pressTalk();
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.callMode == -1, 10000));
        assertTrue(server.state.endedTalks.contains(7L));
        assertTrue(phone.receives(1062));
        assertTrue(ConferManager.sharedTalkState.callsById.isEmpty());
        assertEquals("对讲结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLineTalkEndsAtTheAcceptTimeLimitAndItsCallRecordIsUploaded() throws Exception {
        me.rights = 32768;
        me.pttMinutes = 1;
        launchRegistered();
        pressTalk();
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.uiState == 11, 10000));
        assertEquals(List.of(AppHost.OWN_NUMBER, MEMBER_NUMBER), server.state.talks.get(7L).dialled);

        // the server's call from the talk number rings; the app answers it
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "1065800");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.uiState == 10, 3000));
        assertEquals("电话对讲已接通", ShadowToast.getTextOfLatestToast());

        // a minute of talk has passed: the limit the server gave ends the talk and the call
        CMainActivity.conferManager.cdr.AcceptTime = new Date(System.currentTimeMillis() - 61000);
        // the app checks the limit every 5 s of real time
        long end = System.currentTimeMillis() + 12000;
        while (!server.state.endedTalks.contains(7L) && System.currentTimeMillis() < end) {
            AppHost.runUntil(() -> server.state.endedTalks.contains(7L), 500);
        }
        assertTrue(server.state.endedTalks.contains(7L));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(AppHost.runUntil(() -> server.state.callRecords.size() == 1, 5000));
        JSONObject record = new JSONObject(server.state.callRecords.get(0));
        assertEquals("1065800", record.getString("CID"));
        assertEquals(AppHost.OWN_NUMBER, record.getString("DID"));
        assertEquals("7", record.getString("ConferID"));
        assertEquals(2, record.getInt("Count"));
        assertTrue(record.getInt("Duration") >= 60);
        assertEquals(-1, CMainActivity.conferManager.callMode);
        assertTrue(CdrDao.loadPending().isEmpty());
    }
}

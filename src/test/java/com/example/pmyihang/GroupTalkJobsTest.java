/*
 * Robolectric end-to-end tests of group talk. Each test starts StandInServer and prepares a phone
 * with a SIM. It puts users and talk groups into the server's state before launching
 * CMainActivity, then drives the app by taps, telephony call states and the passing of time.
 * Assertions check both sides: ConferManager's fields and the toasts on the app side, and the
 * talks, ended talks, call records and active group on the server side. MemberPhone plays a second
 * member over UDP and SIP. tearDown closes the phones, exits the app and waits for the SIP library
 * to go away before stopping the server.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.database.CdrDao;
import com.example.service.ConferManager;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * The second member's SIM and number. setUp registers them on the server and puts them in
     * group 7 next to the own phone.
     */
    static final String MEMBER_IMSI = "460009876543210";
    static final String MEMBER_NUMBER = "13900139000";

    private StandInServer server;
    private CMainActivity activity;
    private ServerState.User me;
    private ServerState.User member;
    /**
     * Every member phone a test opens is collected here so that tearDown can close it.
     */
    private final List<AutoCloseable> phones = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server must be running before the device is prepared and the app launched. Users and
        // groups are added to its state before any launch.
        server = StandInServer.start();
        AppHost.prepareDevice(true);
        me = server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        member = server.state.register(MEMBER_IMSI, MEMBER_NUMBER);
        // Group 7 holds both phones and is made the own user's active group on the server.
        server.state.addTalkGroup(7, "车队", AppHost.SIM_IMSI, MEMBER_IMSI);
        me.activeConferId = 7;
    }

    @After
    public void tearDown() throws Exception {
        for (AutoCloseable phone : phones) {
            phone.close();
        }
        // The app is exited only when a test launched it. The wait that follows gives the SIP
        // library up to 5 s to shut down before the next test starts it again.
        if (CMainActivity.instance != null) {
            AppHost.exit();
            // the SIP library is gone before the next start
            AppHost.runUntil(() -> ConferManager.sharedTalkState.endpoint == null, 5000);
        }
        StandInServer.stop();
    }

    /** Launches the app and waits until it is registered, over SIP too, with its groups loaded. */
    private void launchRegistered() {
        activity = AppHost.launch().get();
        // Registration is judged from the app's own state: retryLimit back at 0 and a non-empty
        // group list.
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager != null
                && CMainActivity.conferManager.retryLimit == 0 && !AppConfig.conferenceGroups.isEmpty(), 20000));
    }

    /** Another member's phone: its app heartbeats to the server and its SIP account answers talk calls. */
    private final class MemberPhone implements AutoCloseable {
        /**
         * A UDP socket that plays the member's app toward the server.
         */
        final DatagramSocket socket = new DatagramSocket();
        final Account sip;
        /**
         * Packet types read so far, so receives can also find a type that arrived before it was
         * asked for.
         */
        final List<Integer> received = new ArrayList<>();

        MemberPhone(ServerState.User user, long answerDelay) throws Exception {
            // The 200 ms timeout makes receive return 0 instead of blocking when nothing arrives.
            socket.setSoTimeout(200);
            // The fields of 4, 2, 4, 2 and 4 bytes fill exactly 16 bytes. The short at offset 10,
            // here 1001, is the packet type, at the offset receive reads. The last int is the
            // member's userId.
            ByteBuffer heartbeat = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            heartbeat.putInt(0x7170).putShort((short) 4).putInt(0).putShort((short) 1001).putInt((int) user.userId);
            // Sent to the server's UDP port on the local host, where setUp already has the server
            // listening.
            socket.send(new DatagramPacket(heartbeat.array(), 16, new InetSocketAddress("127.0.0.1", 8967)));
            // The server must reply with type 1009. Otherwise the constructor fails before the SIP
            // account is created.
            assertEquals(1009, receive());
            sip = new Account() {
                @Override
                public void onIncomingCall(OnIncomingCallParam prm) {
                    // rings, then its app answers the talk call after answerDelay
                    Call call = new Call(this, prm.getCallId());
                    // The answer runs on its own thread so the callback returns at once. The
                    // thread sends 180 Ringing, waits answerDelay, then sends 200 OK. With a delay
                    // of 0, the OK follows the ringing straight away, while the app may still be
                    // sending invites.
                    new Thread(() -> {
                        try {
                            CallOpParam ring = new CallOpParam();
                            ring.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                            call.answer(ring);
                            Thread.sleep(answerDelay);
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
            // The SIP account is identified by the member's IMSI.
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
            // The type is read as the little-endian short at offset 10, the same layout the
            // heartbeat uses, and it is remembered in received.
            int type = ByteBuffer.wrap(packet.getData()).order(ByteOrder.LITTLE_ENDIAN).getShort(10);
            received.add(type);
            return type;
        }

        boolean receives(int type) throws Exception {
            // Reads up to 20 more packets, about 4 s when none come at 200 ms each, and stops as
            // soon as the type has been seen.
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

    /**
     * The phone is registered for tearDown, so a failing test still closes its socket and SIP
     * account.
     */
    private MemberPhone memberPhone(ServerState.User user, long answerDelay) throws Exception {
        MemberPhone phone = new MemberPhone(user, answerDelay);
        phones.add(phone);
        return phone;
    }

    /**
     * A tap starts a talk or ends one.
     */
    private void pressTalk() {
        activity.findViewById(R.id.LinearLayout_Main_Talkback).performClick();
    }

    @Test
    public void talkOverIpInvitesTheMembersAndStopsAgain() throws Exception {
        // The member's phone answers half a second after it rings.
        talkOverIpConnectsAndStops(500);
    }

    /** A member's phone that answers while the invites are still going out connects the talk too. */
    @Test
    public void talkOverIpConnectsWhenTheMembersAnswerAtOnce() throws Exception {
        talkOverIpConnectsAndStops(0);
    }

    /**
     * The start must bring retryLimit to 1 and show the connected toast. The server must then hold
     * talk 7, the member must get packet type 1061, and the app must hold exactly one SIP call.
     */
    private void talkOverIpConnectsAndStops(long answerDelay) throws Exception {
        launchRegistered();
        MemberPhone phone = memberPhone(member, answerDelay);
        pressTalk();
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.retryLimit == 1, 10000));
        assertTrue(AppHost.runUntil(() -> "网络对讲已接通".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(server.state.talks.containsKey(7L));
        assertTrue(phone.receives(1061));
        assertEquals(1, ConferManager.sharedTalkState.callsById.size());

        // presses closer than 3 s are refused
        Thread.sleep(Math.max(0, CMainActivity.conferManager.lastUpdate + 3100 - System.currentTimeMillis()));
        // After the wait above, this tap is accepted and ends the talk. callMode returns to -1,
        // the server ends talk 7 and the member gets type 1062.
        pressTalk();
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.callMode == -1, 10000));
        assertTrue(server.state.endedTalks.contains(7L));
        assertTrue(phone.receives(1062));
        assertTrue(ConferManager.sharedTalkState.callsById.isEmpty());
        assertEquals("对讲结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLineTalkEndsAtTheAcceptTimeLimitAndItsCallRecordIsUploaded() throws Exception {
        // These rights and a 1-minute talk limit are set on the server before launch. The limit is
        // what ends the talk below.
        me.rights = 32768;
        me.pttMinutes = 1;
        launchRegistered();
        pressTalk();
        // Reaching uiState 11 means the server's talk 7 has dialled the own number and then the
        // member's, in that order.
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.uiState == 11, 10000));
        assertEquals(List.of(AppHost.OWN_NUMBER, MEMBER_NUMBER), server.state.talks.get(7L).dialled);

        // the server's call from the talk number rings; the app answers it
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing from "1065800" followed by off-hook plays the user answering. The app must move
        // to uiState 10, and the same number later shows as the record's CID.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "1065800");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.uiState == 10, 3000));
        assertEquals("电话对讲已接通", ShadowToast.getTextOfLatestToast());

        // a minute of talk has passed: the limit the server gave ends the talk and the call
        CMainActivity.conferManager.cdr.AcceptTime = new Date(System.currentTimeMillis() - 61000);
        // the app checks the limit every 5 s of real time
        assertTrue(AppHost.runUntil(() -> server.state.endedTalks.contains(7L), 12000));
        // Hanging up after the server ended the talk lets the app finish the call record and
        // upload it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(AppHost.runUntil(() -> server.state.callRecords.size() == 1, 5000));
        // The uploaded record is JSON. Count is 2, as many as the talk dialled, and Duration is at
        // least the 61 s that the back-dated AcceptTime gives.
        JSONObject record = new JSONObject(server.state.callRecords.get(0));
        assertEquals("1065800", record.getString("CID"));
        assertEquals(AppHost.OWN_NUMBER, record.getString("DID"));
        assertEquals("7", record.getString("ConferID"));
        assertEquals(2, record.getInt("Count"));
        assertTrue(record.getInt("Duration") >= 60);
        assertEquals(-1, CMainActivity.conferManager.callMode);
        // Once uploaded, the record no longer shows as pending in the local call-record table.
        assertTrue(CdrDao.loadPending().isEmpty());
    }

    /** The check mark icon of the settings row showing that group. */
    private static int checkMark(CPTTSettingActivity settings, String name) {
        ListView list = settings.findViewById(R.id.CPTTSettingActivity_LV_ConferGroup);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.CPTTSettingAdapter_TV_ConferName)).getText().toString())) {
                ImageView flag = row.findViewById(R.id.CPTTSettingAdapter_IV_Flag);
                return shadowOf(flag.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    /**
     * Robolectric does not start the next activity by itself. This checks that the intent last
     * started targets the screen, then builds that activity from the intent and runs it through
     * setup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void settingsListRefreshActivateAndShowTheMembers() throws Exception {
        // Group 8 also holds both phones, so the list shows two groups plus the empty choice.
        server.state.addTalkGroup(8, "家人", AppHost.SIM_IMSI, MEMBER_IMSI);
        launchRegistered();
        // The menu opens first, then its talk-group settings item starts CPTTSettingActivity.
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.CMainActivity_TV_PTTSetting).performClick();
        CPTTSettingActivity settings = next(activity, CPTTSettingActivity.class);
        ListView list = settings.findViewById(R.id.CPTTSettingActivity_LV_ConferGroup);
        List<String> texts = AppHost.screenTexts(settings);
        assertTrue(texts.toString(), texts.containsAll(List.of("车队", "家人", "空（不发起对讲）")));
        // Group 7 has been active since setUp, so its row shows the pressed check box and group 8
        // shows the default one.
        assertEquals(R.drawable.icon_checkbox_ptt_setting_pressed, checkMark(settings, "车队"));
        assertEquals(R.drawable.icon_checkbox_ptt_setting_default, checkMark(settings, "家人"));

        // a group added on the server shows after a refresh
        server.state.addTalkGroup(9, "同事", AppHost.SIM_IMSI);
        // The refresh reloads the groups from the server. The test waits until 4 rows exist, three
        // groups plus the empty choice, both in the adapter and as laid-out children.
        settings.findViewById(R.id.CPTTSettingActivity_IV_Update).performClick();
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4, 5000));
        assertTrue(AppHost.screenTexts(settings).contains("同事"));

        // activating another group changes it on the server and the check mark follows
        View row = list.getChildAt(1);
        // Row 1 is group 8 here. Tapping its flag must set the active group to 8 on the server and
        // in the app.
        row.findViewById(R.id.CPTTSettingAdapter_IV_Flag).performClick();
        assertTrue(AppHost.runUntil(() -> me.activeConferId == 8 && AppConfig.activeConferId == 8, 5000));
        // Another 200 ms lets the list redraw its check marks before they are read.
        AppHost.runUntil(() -> false, 200);
        assertEquals(R.drawable.icon_checkbox_ptt_setting_pressed, checkMark(settings, "家人"));
        assertEquals(R.drawable.icon_checkbox_ptt_setting_default, checkMark(settings, "车队"));
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

        // a failed activation closes its progress dialog and a later one is not refused
        StandInServer.stop();
        // With the server stopped, activating row 0 fails. The dialog must close and the app must
        // keep group 8.
        list.getChildAt(0).findViewById(R.id.CPTTSettingAdapter_IV_Flag).performClick();
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(8, AppConfig.activeConferId);
        // A second try straight after the failure must show its progress dialog again rather than
        // be refused.
        list.getChildAt(0).findViewById(R.id.CPTTSettingAdapter_IV_Flag).performClick();
        assertEquals("正在激活对讲组......", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // tapping a group shows its members
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Tapping row 1 opens the member screen of group 8, listing the group's name and id and
        // each member's name and number.
        CConferMemberActivity members = next(settings, CConferMemberActivity.class);
        texts = AppHost.screenTexts(members);
        assertTrue(texts.toString(), texts.containsAll(List.of("家人", "对讲组ID：8", "用户1001", AppHost.OWN_NUMBER,
                "用户1002", MEMBER_NUMBER)));
    }

    @Test
    public void talkButtonSaysWhyATalkCannotStart() throws Exception {
        // Group 9 holds only the own phone, so making it active must make the tap show the
        // fewer-than-2-members toast.
        server.state.addTalkGroup(9, "独行", AppHost.SIM_IMSI);
        me.activeConferId = 9;
        launchRegistered();
        pressTalk();
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("激活的对讲组成员数小于2"), 5000));

        // the member's phone is not online: the server starts no talk
        me.activeConferId = 7;
        // The tap waits out the 3 s gap. No MemberPhone has sent a heartbeat in this test, so the
        // tap gets the all-offline toast, callMode returns to -1 and the server's talks stay
        // empty.
        Thread.sleep(Math.max(0, CMainActivity.conferManager.lastUpdate + 3100 - System.currentTimeMillis()));
        pressTalk();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("好友全部不在线，不可发起对讲"), 5000));
        assertTrue(AppHost.runUntil(() -> CMainActivity.conferManager.callMode == -1, 3000));
        assertTrue(server.state.talks.isEmpty());
    }

    @Test
    public void talkButtonNeedsRegistrationAndNetwork() throws Exception {
        // Without a server user for the SIM and with a blank line number, the app stays
        // unregistered. Once networkState reaches 1, the tap must show the register-first toast.
        server.state.users.remove(AppHost.SIM_IMSI);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("");
        activity = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> CMainActivity.networkState == 1, 10000));
        pressTalk();
        assertEquals("没有检测到用户，请先注册", ShadowToast.getTextOfLatestToast());

        // Stopping the server must turn networkState to 2, and the tap then shows the no-network
        // toast.
        StandInServer.stop();
        assertTrue(AppHost.runUntil(() -> CMainActivity.networkState == 2, 10000));
        pressTalk();
        assertEquals("网络不可用，请先连接网络！", ShadowToast.getTextOfLatestToast());
    }
}

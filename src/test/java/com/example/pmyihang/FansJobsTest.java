/*
 * Runs the nearby-fans features end to end under Robolectric against the server from
 * StandInServer.start(). setUp seeds four fans, and each test starts the app with start(), opens
 * screens by clicking the real views, and polls with AppHost.runUntil until the app's threads have
 * acted. Results are checked in three places: the server's ServerState, the latest toast and the
 * last text given to the TTS player. The SIP tests add pjsua2 Accounts as the fans' phones; these
 * are kept in peers and deleted in tearDown before the app exits and the server stops.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.service.ConferManager;
import com.example.util.AppConfig;
import com.example.view.CMyToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import server.ServerState;
import server.StandInServer;

/** The fans jobs from the main screen's 车友 entry: nearby fans, on/off, greeting, calls. */
@RunWith(RobolectricTestRunner.class)
public class FansJobsTest {
    /**
     * The device's own position, fed to the app in start(); fan positions in setUp are offsets
     * from it.
     */
    private static final double LAT = 39.9087;
    private static final double LNG = 116.3975;

    private StandInServer server;
    private CMainActivity main;
    private ServerState.User near;
    private ServerState.User nearest;
    /**
     * Every Account made by phoneOf, so tearDown can delete them while the SIP library is still
     * running.
     */
    private final List<Account> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppHost.prepareDevice(true);
        // 0.003 degrees of latitude is about 330 m north, and 0.01 is about 1.1 km, so the
        // expected list order is nearest, then near.
        nearest = fan("460001111111111", "13900000001", "王五", LAT + 0.003, LNG, false);
        near = fan("460002222222222", "13900000002", "李四", LAT + 0.01, LNG, false);
        // Far from the device, so it must not be listed.
        fan("460003333333333", "13900000003", "远方", 31.23, 121.47, false);
        // About 170 m east (0.002 degrees of longitude at this latitude), closer than any other
        // fan. It has fansOff set, so its absence from the list shows that hiding works regardless
        // of distance.
        fan("460004444444444", "13900000004", "隐身", LAT, LNG + 0.002, true);
    }

    @After
    public void tearDown() throws Exception {
        try {
            for (Account peer : peers) {
                peer.delete();
            }
            // The app exit and the wait for the SIP endpoint run only if the test got as far as
            // launching the main screen.
            if (CMainActivity.instance != null) {
                AppHost.exit();
                // the SIP library is shut down before the next start creates it again
                AppHost.runUntil(() -> ConferManager.sharedTalkState == null
                        || ConferManager.sharedTalkState.endpoint == null, 5000);
            }
        } finally {
            // In finally, so the server stops even when deleting a peer or exiting the app throws.
            StandInServer.stop();
        }
    }

    private ServerState.User fan(String imsi, String msisdn, String name, double lat, double lng, boolean off) {
        ServerState.User user = server.state.register(imsi, msisdn);
        user.userName = name;
        user.latitude = lat;
        user.longitude = lng;
        user.fansOff = off;
        // Derived from the server-assigned id; for example, userId 1234 gives connectId 234.
        user.connectId = (int) (user.userId % 1000);
        return user;
    }

    /** Starts the app, registered and online, with the device at LAT/LNG. */
    private void start() {
        // Registers the device's own SIM first, so the app can obtain a userId when it launches.
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        main = AppHost.launch().get();
        // Fails the test if, within 15 s, the app has no userId or networkState is neither 1 nor
        // 3.
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0
                && (CMainActivity.networkState == 1 || CMainActivity.networkState == 3), 15000));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix through Robolectric's LocationManager shadow instead of a real
        // provider.
        shadowOf(lm).simulateLocation(fix);
        // Exact comparison works because the same double passes unchanged into the app's location
        // thread.
        assertTrue(AppHost.runUntil(() -> CMainActivity.locationThread.location.latitude == LAT, 5000));
    }

    /** Opens 车友 from the main screen's options panel and waits for the search to end. */
    private CFansActivity openFans() {
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.CMainActivity_TV_Fans).performClick();
        // Robolectric records the started intent but does not launch the activity, so the screen
        // is built from the intent here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CFansActivity.class.getName(), intent.getComponent().getClassName());
        CFansActivity fans = Robolectric.buildActivity(CFansActivity.class, intent).setup().get();
        // The wait is not asserted. When the list stays empty, for example with the switch off,
        // this returns after the full 8 s and the test goes on.
        AppHost.runUntil(() -> fans.fansList.getAdapter() != null && fans.fansList.getAdapter().getCount() > 0, 8000);
        return fans;
    }

    private static List<String> rowIds(Activity activity) {
        List<String> ids = new ArrayList<>();
        for (String text : AppHost.screenTexts(activity)) {
            // Keeps only the user-id texts, in screen order, so a list comparison checks both
            // which fans are shown and their order.
            if (text.startsWith("UID")) {
                ids.add(text);
            }
        }
        return ids;
    }

    /** A finger put down at the switch's left end and lifted at x. */
    private static void slide(View view, float x) {
        // Down at x = 1 and up at x after 50 ms. An x of 1 leaves the switch at its left end
        // (off); the view's width moves it to the right end (on).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static boolean toast(String text) {
        // Exact match on the latest toast; false when no toast has been shown.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The row of the list that shows the fan. */
    private static View row(CFansActivity fans, ServerState.User fan) {
        // Only rows currently attached as children are searched; a fan with no row fails the test
        // through the AssertionError.
        for (int i = 0; i < fans.fansList.getChildCount(); i++) {
            View row = fans.fansList.getChildAt(i);
            TextView id = (TextView) row.findViewById(R.id.FansAdapter_TV_UserID);
            if (("UID" + fan.userId).equals(id.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for UID" + fan.userId);
    }

    @Test
    public void fansScreenListsTheServersFansNearTheDeviceNearestFirst() {
        start();
        CFansActivity fans = openFans();
        // Exactly two rows: the far fan and the switched-off fan are both left out.
        assertEquals(List.of("UID" + nearest.userId, "UID" + near.userId), rowIds(fans));
        assertTrue(AppHost.screenTexts(fans).containsAll(List.of("王五", "李四")));
        // the server knows where the asking user is now
        assertEquals(LAT, server.state.user(AppHost.SIM_IMSI).latitude, 1e-6);
        // a fan who moves away is gone after a refresh
        near.latitude = 45.0;
        fans.findViewById(R.id.CFansActivity_IV_Update).performClick();
        // The refresh is polled until the list shrinks to the single nearest fan.
        AppHost.runUntil(() -> fans.fansList.getAdapter().getCount() == 1, 8000);
        assertEquals(List.of("UID" + nearest.userId), rowIds(fans));
    }

    @Test
    public void switchingOffHidesTheUserAndSurvivesARefreshAndANewVisit() {
        start();
        CFansActivity fans = openFans();
        CMyToggleButton toggle = (CMyToggleButton) fans.findViewById(R.id.CFansActivity_tbtn_Switch);
        assertFalse(toggle.getIsOFF());
        slide(toggle, 1);
        assertTrue(AppHost.runUntil(() -> toast("关闭车友功能成功!"), 8000));
        assertTrue(server.state.user(AppHost.SIM_IMSI).fansOff);
        // Switching off also clears the list that is already shown.
        assertEquals(0, fans.fansList.getAdapter().getCount());

        fans.findViewById(R.id.CFansActivity_IV_Update).performClick();
        // Only lets 300 ms pass; the condition never holds and the result is ignored.
        AppHost.runUntil(() -> false, 300);
        // While the switch is off, a refresh is refused with a toast and the list stays empty.
        assertTrue(toast("请先开启车友功能！"));
        assertEquals(0, fans.fansList.getAdapter().getCount());

        fans.finish();
        CFansActivity again = openFans();
        CMyToggleButton toggleAgain = (CMyToggleButton) again.findViewById(R.id.CFansActivity_tbtn_Switch);
        // The off state comes back on a new visit to the screen; openFans waits its full 8 s here
        // because no rows arrive.
        assertTrue(toggleAgain.getIsOFF());
        assertTrue(rowIds(again).isEmpty());

        // switching on shows the user again and lists the fans
        slide(toggleAgain, toggleAgain.getWidth());
        assertTrue(AppHost.runUntil(() -> again.fansList.getAdapter().getCount() == 2, 8000));
        assertFalse(server.state.user(AppHost.SIM_IMSI).fansOff);
    }

    /** Opens the greeting screen from the fan's SMS button. */
    private CSendSMActivity greetingTo(ServerState.User fan) {
        CFansActivity fans = openFans();
        row(fans, fan).findViewById(R.id.FansAdapter_IV_SendSM).performClick();
        // Gives the click time to start the greeting screen before its intent is read.
        AppHost.runUntil(() -> false, 200);
        Intent intent = shadowOf(fans).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(CSendSMActivity.class, intent).setup().get();
    }

    @Test
    public void greetingReachesTheServerForThatFan() {
        start();
        CSendSMActivity sms = greetingTo(near);
        assertEquals("Say Hi to 李四", ((TextView) sms.findViewById(R.id.CSendSMActivity_TV_title)).getText().toString());
        sms.findViewById(R.id.CSendSMActivity_OK).performClick();
        assertTrue(AppHost.runUntil(() -> toast("发送成功!"), 8000));
        assertTrue(sms.isFinishing());
        // Exactly one greeting is recorded, so the OK click sends once.
        assertEquals(1, server.state.greetings.size());
        ServerState.Greeting greeting = server.state.greetings.get(0);
        assertEquals(near.userId, greeting.toUserId);
        assertEquals(AppConfig.userId, greeting.fromUserId);
        assertEquals("嗨！", greeting.headLine);
        assertEquals(server.state.sayHiContent, greeting.message);
        // The sender name is the user's server name followed by 先生.
        assertEquals(server.state.user(AppHost.SIM_IMSI).userName + "先生", greeting.senderName);
    }

    @Test
    public void greetingFromAUserWithoutANameIsSignedWithTheUserId() {
        // Clears the server-side name before the app launches, so the greeting must fall back to
        // the user id.
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER).userName = null;
        start();
        CSendSMActivity sms = greetingTo(near);
        sms.findViewById(R.id.CSendSMActivity_OK).performClick();
        assertTrue(AppHost.runUntil(() -> toast("发送成功!"), 8000));
        assertEquals("UID" + AppConfig.userId + "先生", server.state.greetings.get(0).senderName);
    }

    @Test
    public void emptyGreetingOrHeadlineIsRefused() {
        start();
        CSendSMActivity sms = greetingTo(near);
        ((EditText) sms.findViewById(R.id.CSendSMActivity_ET_Message)).setText("");
        // The empty message is checked first; the headline check is reached only once the message
        // has text.
        sms.findViewById(R.id.CSendSMActivity_OK).performClick();
        assertTrue(toast("内容不能为空！"));
        ((EditText) sms.findViewById(R.id.CSendSMActivity_ET_Message)).setText("一起走");
        ((EditText) sms.findViewById(R.id.CSendSMActivity_ET_HeadLine)).setText("");
        sms.findViewById(R.id.CSendSMActivity_OK).performClick();
        assertTrue(toast("标题不能为空！"));
        // After both refusals, 500 ms pass and still no greeting reaches the server, and the
        // screen stays open.
        AppHost.runUntil(() -> false, 500);
        assertTrue(server.state.greetings.isEmpty());
        assertFalse(sms.isFinishing());
    }

    /** Another fan's phone on the SIP stand-in: it records the calls it sees. */
    private static final class Peer extends Account {
        volatile String invite;
        volatile PeerCall call;

        @Override
        public void onIncomingCall(OnIncomingCallParam prm) {
            // Keeps the raw INVITE so tests can search it for headers. Answering 180 Ringing keeps
            // the call in early state until a test answers or it times out.
            invite = prm.getRdata().getWholeMsg();
            call = new PeerCall(this, prm.getCallId());
            CallOpParam ringing = new CallOpParam();
            ringing.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            try {
                call.answer(ringing);
            } catch (Exception e) {
                // onIncomingCall cannot throw a checked exception, so failures are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class PeerCall extends Call {
        /**
         * Stays NULL until the first state callback.
         */
        volatile pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;

        PeerCall(Account account, int id) {
            super(account, id);
        }

        @Override
        public void onCallState(OnCallStateParam prm) {
            try {
                CallInfo info = getInfo();
                // Refreshed on every state change, so tests can poll for EARLY, CONFIRMED or
                // DISCONNECTED.
                state = info.getState();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers the fan's phone once the app's SIP account is up. */
    private Peer phoneOf(ServerState.User fan) throws Exception {
        // The peer account needs the SIP library the app starts, so it is created only after the
        // app's own account exists.
        assertTrue(AppHost.runUntil(() -> registered(), 10000));
        Peer peer = new Peer();
        AccountConfig config = new AccountConfig();
        // The fan is addressed by IMSI, the same form the incoming-call test uses to dial the app.
        config.setIdUri("sip:" + fan.imsi + "@sip.callhub.example");
        peer.create(config);
        peers.add(peer);
        return peer;
    }

    private static boolean registered() {
        try {
            // SipManager's account field is private, so reflection reads it from
            // ConferManager.sharedTalkState; the result is true only when both are non-null.
            java.lang.reflect.Field account = com.example.service.SipManager.class.getDeclaredField("account");
            account.setAccessible(true);
            return ConferManager.sharedTalkState != null && account.get(ConferManager.sharedTalkState) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ActivityController<CCallActivity> callScreen() {
        // Takes the next intent started anywhere in the app and fails if it is not the call
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CCallActivity.class, intent).setup();
    }

    private static String status(CCallActivity call) {
        return call.statusView.getText().toString();
    }

    @Test
    public void outgoingCallToAFanConnectsAndHangsUp() throws Exception {
        start();
        Peer li = phoneOf(near);
        CFansActivity fans = openFans();
        row(fans, near).findViewById(R.id.FansAdapter_IV_IPPhone).performClick();
        AppHost.runUntil(() -> false, 200);
        CCallActivity call = callScreen().get();
        assertTrue(AppHost.runUntil(() -> li.call != null, 5000));
        // The INVITE carries an FA header with the app user's name followed by " 先生".
        assertTrue(li.invite.contains("FA: " + AppConfig.userName + " 先生\r\n"));
        assertTrue(status(call).startsWith("正在呼叫"));

        CallOpParam ok = new CallOpParam();
        ok.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        // A 200 OK from the fan's phone must turn the status into the in-call text within 5 s.
        li.call.answer(ok);
        assertTrue(AppHost.runUntil(() -> status(call).startsWith("通话中"), 5000));

        call.findViewById(R.id.CCallActivity_IB_hangoff).performClick();
        assertTrue(AppHost.runUntil(() -> call.isFinishing(), 5000));
        assertTrue(toast("通话结束"));
        assertTrue(AppHost.runUntil(() -> li.call.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, 5000));
        // Hanging up leaves callerId at 0 and disconnects the call on the fan's side.
        assertEquals(Long.valueOf(0), CCallActivity.callerId);
    }

    @Test
    public void callThatIsNotTakenEndsWithItsPrompt() throws Exception {
        start();
        Peer wang = phoneOf(nearest);
        CFansActivity fans = openFans();
        // 李四's phone is not on the SIP server: the call ends at once
        row(fans, near).findViewById(R.id.FansAdapter_IV_IPPhone).performClick();
        AppHost.runUntil(() -> false, 200);
        ActivityController<CCallActivity> offlineScreen = callScreen();
        CCallActivity offline = offlineScreen.get();
        // The call screen finishes without any user action when the callee is not on the SIP
        // server.
        assertTrue(AppHost.runUntil(() -> offline.isFinishing(), 5000));
        // Destroyed so the finished screen is gone before the second call opens a new one.
        offlineScreen.pause().stop().destroy();
        assertTrue(toast("通话结束"));
        assertEquals("您好，您拨打的车友已离线。", com.baidu.navisdk.comapi.tts.BNTTSPlayer.getLastText());

        // 王五's phone rings but nobody answers: the caller gives up after 70 s
        row(fans, nearest).findViewById(R.id.FansAdapter_IV_IPPhone).performClick();
        AppHost.runUntil(() -> false, 200);
        CCallActivity unanswered = callScreen().get();
        assertTrue(AppHost.runUntil(() -> wang.call != null, 5000));
        // Not finished within 60 s, then finished within the next 15 s: the 70 s give-up falls
        // between 60 and 75 s.
        assertFalse(AppHost.runUntil(() -> unanswered.isFinishing(), 60000));
        assertTrue(AppHost.runUntil(() -> unanswered.isFinishing(), 15000));
        assertEquals("您好，您拨打的车友暂时无人接听，请稍后再拨。", com.baidu.navisdk.comapi.tts.BNTTSPlayer.getLastText());
        assertTrue(AppHost.runUntil(() -> wang.call.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, 5000));
    }

    @Test
    public void incomingCallFromAFanRingsAndIsAnswered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives ShadowMediaPlayer a 30 s length for the default ringtone, so the app can prepare
        // and play it while ringing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        start();
        Peer wang = phoneOf(nearest);
        // An id of -1 makes a new outgoing call instead of wrapping an existing one.
        PeerCall out = new PeerCall(wang, -1);
        CallOpParam invite = new CallOpParam();
        // One audio stream in the offer.
        invite.getOpt().setAudioCount(1L);
        SipHeader fa = new SipHeader();
        fa.setHName("FA");
        fa.setHValue("王五 先生");
        // The FA header carries the caller's display name; the call screen shows it unchanged.
        invite.getTxOption().getHeaders().add(fa);
        out.makeCall("sip:" + AppHost.SIM_IMSI + "@sip.callhub.example", invite);

        // EARLY on the caller's side means the app answered with a provisional reply while its
        // screen rings.
        assertTrue(AppHost.runUntil(() -> out.state == pjsip_inv_state.PJSIP_INV_STATE_EARLY, 5000));
        CCallActivity call = callScreen().get();
        assertEquals("王五 先生", call.nameView.getText().toString());
        assertEquals(View.VISIBLE, call.hangOnButton.getVisibility());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The device vibrates until the call is taken.
        assertTrue(shadowOf(vibrator).isVibrating());

        call.hangOnButton.performClick();
        assertTrue(AppHost.runUntil(() -> status(call).equals("通话中"), 5000));
        // Answering on the app side confirms the call at the fan's phone and stops the vibration.
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, out.state);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}

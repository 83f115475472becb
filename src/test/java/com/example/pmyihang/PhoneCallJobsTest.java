package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;
import com.example.util.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import server.ProxyDial;
import server.StandInServer;

/** Phone calls from the main screen: assistant, service centre, answer and hang up, proxy dial. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallJobsTest {
    /**
     * Assistant number the server hands out through launch(); dial intents and AppConfig are
     * compared against it.
     */
    private static final String ASSISTANT = "13900001111";
    private StandInServer server;
    private CMainActivity activity;
    private TelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Runs before any launch, so the device is already prepared when the app first reads it.
        AppHost.prepareDevice(true);
        // Kept so that device() can feed call states through this manager's shadow.
        phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @After
    public void tearDown() {
        // Skips exit when no main screen instance is set, for example when a test failed before
        // launch().
        if (CMainActivity.instance != null) {
            AppHost.exit();
            // let the app's threads take their stop (1004) before the next test's app starts
            AppHost.runUntil(() -> false, 300);
        }
        // Static stop, so a server started in setUp is shut down even if the test failed early.
        StandInServer.stop();
    }

    /** A registered user whose assistant number the server keeps; the app is started and online. */
    private void launch(String assistant) {
        // Registration comes before launch, so the app's first contact with the server already
        // finds this user and assistant number.
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER).assistantPhone = assistant;
        activity = AppHost.launch().get();
        // A userId above zero marks a finished login; with a 10-second limit, a failed login fails
        // here and not at a later button press.
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0, 10000));
    }

    private void click(View view) {
        // performClick runs the listener synchronously, and the 300 ms run that follows lets any
        // posted messages finish before the caller asserts.
        view.performClick();
        AppHost.runUntil(() -> false, 300);
    }

    private void device(int state, String number) {
        // The shadow notifies the phone-state listeners; the number matters only for RINGING, and
        // callers pass null otherwise.
        shadowOf(phone).setCallState(state, number);
        AppHost.runUntil(() -> false, 200);
    }

    private static int callState() {
        // The tests expect 0 with no call; the other values are set per call kind, for example 2
        // after the assistant button and 1 after the service-centre button.
        return CMainActivity.callMonitor.callState;
    }

    private static int icon(int viewId) {
        ImageView view = CMainActivity.instance.findViewById(viewId);
        // getCreatedFromResId gives the drawable resource the image came from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void assertCallTo(String number, Intent intent) {
        assertNotNull(intent);
        // ACTION_CALL places the call directly, and the data must be a tel: URI with the bare
        // number, for example tel:13900001111.
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + number, intent.getDataString());
    }

    private static java.util.List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Views added straight to the WindowManager, as the shadow records them, meaning floating
        // windows and not views inside the activity.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void assistantButtonCallsTheAssistantThenTheAppComesBackAndASecondPressHangsUp() {
        launch(ASSISTANT);
        assertEquals(ASSISTANT, AppConfig.assistantNumber);
        // the phone's in-call screen is in front once the call is placed
        ActivityManager.RunningTaskInfo inCall = new ActivityManager.RunningTaskInfo();
        inCall.topActivity = new ComponentName("com.android.dialer", "com.android.incallui.InCallActivity");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Fakes the task list, so that any ActivityManager query by the app finds the dialer's
        // in-call screen on top.
        shadowOf(am).setTasks(Collections.singletonList(inCall));

        click(activity.findViewById(R.id.logo));
        // Waits for state 2 before reading the started intent, so the call has actually been
        // placed.
        assertTrue(AppHost.runUntil(() -> callState() == 2, 2000));
        assertCallTo(ASSISTANT, shadowOf(activity).getNextStartedActivity());
        // The first stored log row must be this call: opCode 102, with the dialled number kept in
        // memo.
        HistoryRecord logged = SysLogDao.loadAll().get(0);
        assertEquals(102, logged.opCode);
        assertEquals(ASSISTANT, logged.memo);
        // The logo shows its hang-on image while the call is active and returns to
        // main_activity_logo after the hang-up.
        assertEquals(R.drawable.main_activity_logo_hangon, icon(R.id.logo));

        device(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // Off-hook from the device leaves the state that the button set unchanged.
        assertEquals(2, callState());
        // ten seconds on, the app puts itself back in front of the in-call screen (1079)
        AppHost.runUntil(() -> false, 10500);
        // Read from the application's started-activity queue; it must be a MAIN intent aimed at
        // CMainActivity.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(CMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, back.getAction());

        // A second press while the state is 2 hangs up instead of dialling again.
        click(activity.findViewById(R.id.logo));
        assertTrue(AppHost.runUntil(() -> callState() == 0, 2000));
        assertEquals(R.drawable.main_activity_logo, icon(R.id.logo));
        device(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(0, callState());
    }

    @Test
    public void serviceCentreButtonCallsWithTheOverlayWhoseCancelHangsUp() {
        launch(ASSISTANT);
        assertEquals("4008000800", AppConfig.servicePhone);
        click(activity.findViewById(R.id.CMainActivity_BT_Dialout));
        // State 1 tells a service-centre call apart from the assistant call's 2.
        assertTrue(AppHost.runUntil(() -> callState() == 1, 2000));
        assertCallTo("4008000800", shadowOf(activity).getNextStartedActivity());
        HistoryRecord logged = SysLogDao.loadAll().get(0);
        // The service-centre call logs opCode 100 and keeps its label in objName, not memo.
        assertEquals(100, logged.opCode);
        assertEquals("呼叫客服中心", logged.objName);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout_Main_Dialout_Speaking).getVisibility());
        // Both the dial-out view and a black backdrop are added as windows, and cancel must remove
        // both.
        assertTrue(overlays().contains(CMainActivity.dialoutView));
        assertTrue(overlays().contains(CMainActivity.blackBackground));

        device(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // The overlay's cancel is the hang-up path for this call; it is pressed after off-hook, so
        // a connected call is hung up.
        click(CMainActivity.dialoutView.findViewById(R.id.mainactivity_but_cancel));
        assertTrue(AppHost.runUntil(() -> callState() == 0, 2000));
        assertFalse(overlays().contains(CMainActivity.dialoutView));
        assertFalse(overlays().contains(CMainActivity.blackBackground));
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayout_Main_Dialout_Speaking).getVisibility());
    }

    @Test
    public void serviceCentreFallsBackToTheAssistantAndWithNeitherNumberExplains() {
        server.state.config.put("Phone_CallCenter", "");
        launch(ASSISTANT);
        // Waits until the blank value has reached AppConfig; a press before that would still dial
        // 4008000800.
        assertTrue(AppHost.runUntil(() -> "".equals(AppConfig.servicePhone), 5000));
        click(activity.findViewById(R.id.CMainActivity_BT_Dialout));
        assertTrue(AppHost.runUntil(() -> callState() == 1, 2000));
        assertCallTo(ASSISTANT, shadowOf(activity).getNextStartedActivity());
        // a second press of the same button hangs up
        click(activity.findViewById(R.id.CMainActivity_BT_Dialout));
        assertTrue(AppHost.runUntil(() -> callState() == 0, 2000));

        // Set directly, so with the service number also empty there is no number left to dial.
        AppConfig.assistantNumber = "";
        click(activity.findViewById(R.id.CMainActivity_BT_Dialout));
        // No call intent is started; a dialog titled with the assistant-phone heading is shown
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("助理电话", shadowOf(help).getTitle().toString());
    }

    @Test
    public void ringingCallIsAnsweredByTheDialButtonWhichThenHangsUp() {
        launch(ASSISTANT);
        // The incoming number comes with RINGING; the monitor then reports 4.
        device(TelephonyManager.CALL_STATE_RINGING, "13911112222");
        assertTrue(AppHost.runUntil(() -> callState() == 4, 2000));
        View dial = activity.findViewById(R.id.dial);
        assertEquals(View.VISIBLE, dial.getVisibility());
        // While ringing, the dial button shows main_hangoff; once answered it shows main_hangon.
        assertEquals(R.drawable.main_hangoff, icon(R.id.dial));

        click(dial);
        // Answering sets 3 at once, with no wait, and a later off-hook keeps it.
        assertEquals(3, callState());
        assertEquals(R.drawable.main_hangon, icon(R.id.dial));
        device(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(3, callState());

        click(dial);
        assertTrue(AppHost.runUntil(() -> callState() == 0, 2000));
        // Hanging up hides the dial button again.
        assertEquals(View.GONE, dial.getVisibility());
        device(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(0, callState());
    }

    @Test
    public void callStateIsForwardedToThePoiSearchScreen() {
        launch(ASSISTANT);
        // Waits for navMode 1 before pressing navigate, as the search tests' setUp also does.
        assertTrue(AppHost.runUntil(() -> CMainActivity.navMode == 1, 5000));
        click(activity.findViewById(R.id.LinearLayout_Main_Navigate));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSearchPoiActivity.class.getName(), search.getComponent().getClassName());
        // Robolectric records the intent but doesn't start the screen, so it is built here; the
        // main screen keeps running and forwards call states to it.
        CSearchPoiActivity poi = Robolectric.buildActivity(CSearchPoiActivity.class, search).setup().get();
        ImageView phoneIcon = poi.findViewById(R.id.CSearchPoi_IV_Phone);
        assertEquals(View.GONE, phoneIcon.getVisibility());

        device(TelephonyManager.CALL_STATE_RINGING, "13911112222");
        assertTrue(AppHost.runUntil(() -> phoneIcon.getVisibility() == View.VISIBLE, 2000));
        assertEquals(R.drawable.main_hangoff, shadowOf(phoneIcon.getDrawable()).getCreatedFromResId());
        device(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(AppHost.runUntil(() -> phoneIcon.getVisibility() == View.GONE, 2000));
    }

    /** The server's proxy dial reaches the app once its heartbeat has told the server its address
     * (the heartbeat runs on the wall clock: the server's config makes it every second). */
    private AlertDialog proxyDialPrompt(String name, String number) throws Exception {
        // Set before launch, so the app picks up the one-second heartbeat when it loads its
        // config.
        server.state.config.put("Timer_HeartBeat", 1);
        launch(ASSISTANT);
        // Up to 40 s of looper time for connectId to become positive; the push below needs the
        // server to know the app's address.
        assertTrue(AppHost.runUntil(() -> AppConfig.connectId > 0, 40000));
        assertTrue(ProxyDial.push(server, AppHost.SIM_IMSI, name, number));
        assertTrue(AppHost.runUntil(() -> CMainActivity.promptDialog != null && CMainActivity.promptDialog.isShowing(), 3000));
        AlertDialog prompt = CMainActivity.promptDialog;
        assertEquals("代拨电话", shadowOf(prompt).getTitle().toString());
        // While the prompt shows, the state is 5, sourceFlag is DIALOUT and the dial button is
        // visible.
        assertEquals(5, callState());
        assertEquals(AppState.DIALOUT, CMainActivity.sourceFlag);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dial).getVisibility());
        return prompt;
    }

    @Test
    public void proxyDialPromptCountsDownAndDials() throws Exception {
        AlertDialog prompt = proxyDialPrompt("王先生", "13922223333");
        // After 3 s the countdown is still running: the message names the number and a count in
        // seconds, and nothing has been dialled.
        AppHost.runUntil(() -> false, 3000);
        assertTrue(shadowOf(prompt).getMessage().toString().contains("13922223333"));
        assertTrue(shadowOf(prompt).getMessage().toString().contains("秒"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Up to 9 more seconds for the prompt to close itself, so the countdown ends within about
        // 12 s in all; the call then starts and the state returns to 0.
        AppHost.runUntil(() -> !prompt.isShowing(), 9000);
        assertFalse(prompt.isShowing());
        assertCallTo("13922223333", shadowOf(activity).getNextStartedActivity());
        assertEquals(0, callState());
        // The server records each delivered proxy dial as imsi:name:number.
        assertTrue(server.state.proxyDials.contains(AppHost.SIM_IMSI + ":王先生:13922223333"));
    }

    @Test
    public void cancelStopsTheProxyDialCountdown() throws Exception {
        AlertDialog prompt = proxyDialPrompt("王先生", "13922223333");
        click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(prompt.isShowing());
        assertEquals(0, callState());
        assertEquals(AppState.IDLE, CMainActivity.sourceFlag);
        // 12 s is longer than the countdown in the test above, so a delayed call firing after
        // cancel would show up here.
        AppHost.runUntil(() -> false, 12000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.dial).getVisibility());
    }
}

/*
 * Drives the app under Robolectric against a StandInServer through route planning and guidance.
 * Each test launches the main screen and walks the search, result and route plan screens. It does
 * this by taking each intent the app starts and building that activity from it, then letting the
 * looper clock run so countdowns and simulated driving move forward. setUp registers the device's
 * IMSI with the server and fixes the last known GPS location before any launch. tearDown exits the
 * app and stops the server, so static state such as CMainActivity.instance does not carry into the
 * next test. The later tests have the server push destinations, then answer, refuse or ignore the
 * prompt the app shows.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.example.database.NavigateHistoryDao;
import com.example.model.ItemInfo;
import com.example.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.DestinationEndpoints;
import server.ServerState;
import server.StandInServer;

/** Issue 11: route planning, guidance, and destinations pushed by the server, from the start. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuidanceJobsTest {
    /**
     * Started afresh in setUp and stopped in tearDown; its state holds the registered user, the
     * config the app reads and the destinations pushed to that user.
     */
    private StandInServer server;
    /**
     * Set by launch; the tests click its views and read the service-centre dial intent from it.
     */
    private CMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Registers the IMSI the device reports together with its own number, so the server knows
        // this user before the app first contacts it.
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        AppHost.prepareDevice(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1291); // Beijing Road, Guangzhou
        here.setLongitude(113.2644);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Installed before launch, so the shadow LocationManager already returns this fix as the
        // last known GPS location when the app plans from here.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        // Exits only when a main activity still exists, so a test that failed before launching
        // does not try to exit an app that never started.
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    private void launch() {
        main = AppHost.launch().get();
        // Waits up to 10000 for both static modes to reach 1; the tests treat that as the app
        // being ready to navigate and search.
        assertTrue(AppHost.runUntil(() -> CMainActivity.navMode == 1 && CSearchPoiActivity.searchMode == 1, 10000));
    }

    /**
     * Reports a connected Wi-Fi network through the shadow ConnectivityManager; the
     * simulated-guidance test calls it before launch, and the route plan screen then offers
     * simulation.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The screen the app asked the system to open, as the system would start it; null if none. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // opened once; callers that also need the intent must peek it first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The class comes from the intent's component, and the unchecked cast relies on the
        // caller's expected type, so a different screen fails with ClassCastException at the
        // assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as the system would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets whole seconds of app time pass until the condition holds (guidance runs by the clock). */
    private static boolean advance(BooleanSupplier condition, int seconds) {
        // Checks before each step, so the clock stops as soon as the condition holds. With seconds
        // 5 it moves at most five seconds, and the check after the loop covers the last step.
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        return condition.getAsBoolean();
    }

    /**
     * Peeks without consuming, so a following open() still finds the intent.
     */
    private static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Main screen → navigate → search the keyword → pick the named result → route plan screen. */
    private CRoutePlanActivity planTo(String keyword, String name) throws Exception {
        // The Navigate tile starts the search screen, which open then takes from the queue.
        main.findViewById(R.id.LinearLayout_Main_Navigate).performClick();
        CSearchPoiActivity search = open();
        ((AutoCompleteTextView) search.findViewById(R.id.CSearchPoi_ACTV_Keyword)).setText(keyword);
        search.findViewById(R.id.CSearchPoi_BT_Search).performClick();
        // Gives the search up to 2000 to start the results screen.
        AppHost.runUntil(RouteGuidanceJobsTest::started, 2000);
        // Peeked before open consumes it, because receiveResult below needs this request intent.
        Intent resultIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        CSearchResultActivity results = open();
        ListView list = results.findViewById(R.id.search_result_lv);
        // Clicks every row whose name equals the one given; with duplicate names, each of them is
        // clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((SearchPoi) list.getItemAtPosition(i)).mName)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Hands the results screen's result code and data back to the search screen, which then
        // starts the route plan screen that open returns.
        shadowOf(search).receiveResult(resultIntent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        return open();
    }

    /** Lets the route plan screen count down into guidance. */
    private CNavigatorActivity guide(CRoutePlanActivity plan) throws Exception {
        // The route plan screen's countdown must start the guide screen within 20 seconds of app
        // time and finish the plan screen itself.
        assertTrue(advance(RouteGuidanceJobsTest::started, 20));
        assertTrue(plan.isFinishing());
        CNavigatorActivity navigator = open();
        // The condition never holds, so this runs the app for the whole limit to let the guide
        // screen settle.
        AppHost.runUntil(() -> false, 1000);
        return navigator;
    }

    /**
     * Searches the dialog's view tree depth first for buttons whose label equals text exactly.
     * Fails the test if there are none, and otherwise returns the first one found.
     */
    private static Button button(Dialog dialog, String text) {
        List<Button> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), text, found);
        assertFalse("no button " + text, found.isEmpty());
        return found.get(0);
    }

    /**
     * Appends matches in tree order, each view before its children.
     */
    private static void collect(View view, String text, List<Button> found) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            found.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    @Test
    public void searchedDestinationPlansARouteAndOpensTheGuideScreenWithItsDistance() throws Exception {
        launch();
        // Searches 广州 and picks the 广州塔 row.
        CRoutePlanActivity plan = planTo("广州", "广州塔");
        assertTrue(AppHost.screenTexts(plan).contains("广州塔"));
        // Within five seconds, the start button's label must gain a countdown suffix after 开始导航.
        assertTrue(advance(() -> ((TextView) plan.findViewById(R.id.CRoutePlanActivity_real_btn)).getText()
                .toString().startsWith("开始导航  ("), 5));
        // The planned route is read from the navigation SDK's model, and its total distance must
        // be 6000 metres within 50.
        RoutePlanModel route = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        assertEquals(6000, route.getTotalDistance(), 50);
        boolean recorded = false;
        // Passes if any saved history entry has this title, item type 0 and positionY 2310640, the
        // same value the guide screen receives as end_y.
        for (ItemInfo item : NavigateHistoryDao.getAllNavigateHistory()) {
            recorded |= "广州塔".equals(item.title) && item.itemType == 0 && (int) item.positionY == 2310640;
        }
        assertTrue(recorded);

        CNavigatorActivity navigator = guide(plan);
        assertEquals(11332450, navigator.getIntent().getIntExtra("end_x", 0));
        assertEquals(2310640, navigator.getIntent().getIntExtra("end_y", 0));
        // locate_mode is 1 here without Wi-Fi, against 2 in the simulated test.
        assertEquals(1, navigator.getIntent().getIntExtra("locate_mode", 0));
        List<String> texts = AppHost.screenTexts(navigator);
        assertTrue(texts.toString(), texts.contains("广州塔"));
        // 6000 metres shows as 剩余6.0公里.
        assertTrue(texts.toString(), texts.contains("剩余6.0公里"));
        assertFalse(navigator.isFinishing());
    }

    @Test
    public void simulatedGuidanceOnWifiReachesArrivalAndCloses() throws Exception {
        // Wi-Fi is reported before launch so the route plan screen asks whether to simulate.
        wifi();
        launch();
        CRoutePlanActivity plan = planTo("广州", "广州火车站");
        // The offer is the latest dialog; answering yes is what gives the guide screen locate_mode
        // 2.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("处于wifi网络环境，是否模拟导航？"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CNavigatorActivity navigator = guide(plan);
        assertEquals(2, navigator.getIntent().getIntExtra("locate_mode", 0));
        RoutePlanModel route = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // At the start, the shown remaining distance must match the route total converted from
        // metres to kilometres, within 0.1.
        double start = remainingKm(navigator);
        assertEquals(route.getTotalDistance() / 1000.0, start, 0.1);
        advance(() -> false, 60);
        // one minute at 60 km/h: a kilometre further on
        assertEquals(start - 1.0, remainingKm(navigator), 0.15);
        // Waits up to 300 seconds for a showing dialog other than the simulation offer, which must
        // be the end-of-simulation notice.
        assertTrue(advance(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() != ask, 300));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("模拟导航已结束，5秒后自动退出"));
        // The notice announces an exit after five seconds; ten are allowed.
        assertTrue(advance(navigator::isFinishing, 10));
    }

    /** The remaining distance the guide screen shows ("剩余X公里"). */
    private static double remainingKm(Activity navigator) {
        // Takes the first screen text that starts with 剩余 and ends with 公里, and cuts two
        // characters off each end, so 剩余6.0公里 gives 6.0. Throws AssertionError listing the texts
        // when none matches, and NumberFormatException when the middle is not a number.
        for (String text : AppHost.screenTexts(navigator)) {
            if (text.startsWith("剩余") && text.endsWith("公里")) {
                return Double.parseDouble(text.substring(2, text.length() - 2));
            }
        }
        throw new AssertionError(AppHost.screenTexts(navigator).toString());
    }

    /**
     * Gathers the text of every visible TextView in the dialog's tree, button labels included
     * since Button extends TextView.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Visibility is checked on each view alone, so a visible child of a hidden parent is still
        // collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void backAsksBeforeQuittingGuidance() throws Exception {
        launch();
        CNavigatorActivity navigator = guide(planTo("广州", "广州塔"));
        // The back icon, and later the system back key, both raise the quit question.
        navigator.findViewById(R.id.CNavigate_IV_back).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertTrue(texts(quit).contains("确定要退出导航吗？"));
        // Cancelling must close the dialog and leave guidance running.
        button(quit, "取消").performClick();
        AppHost.runUntil(() -> false, 300);
        assertFalse(quit.isShowing());
        assertFalse(navigator.isFinishing());
        navigator.onBackPressed();
        // Fetched again after back, so the test uses whichever dialog back showed.
        quit = ShadowDialog.getLatestDialog();
        button(quit, "退出导航").performClick();
        AppHost.runUntil(() -> false, 300);
        assertTrue(navigator.isFinishing());
    }

    @Test
    public void talkAndDialButtonsOnTheGuideScreenSendTheirCodes() throws Exception {
        launch();
        // Waits for a user id from the server before guiding.
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0, 10000));
        CNavigatorActivity navigator = guide(planTo("广州", "广州塔"));
        // no phone call and no talk under way yet
        assertTrue(AppHost.runUntil(() -> CMainActivity.callMonitor.callState == 0
                && CMainActivity.conferManager.callMode == -1, 5000));
        navigator.findViewById(R.id.CNavigate_IV_talk).performClick();
        // On failure, the latest toast text is reported instead, showing what the app said.
        assertTrue(ShadowToast.getTextOfLatestToast(), texts(ShadowDialog.getLatestDialog()).contains("正在发起对讲，请稍等···"));
        // The talk request must have set conferManager.lastUpdate within the last 3000 ms.
        assertTrue(System.currentTimeMillis() - CMainActivity.conferManager.lastUpdate < 3000);
        // A second tap straight away must be refused with the toast about tapping too often.
        navigator.findViewById(R.id.CNavigate_IV_talk).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("请不要频繁点击对讲按钮！"), 1000));

        View dial = navigator.findViewById(R.id.CNavigate_IV_dial);
        CMainActivity.callMonitor.callState = 3; // in a call
        // After the main handler processes message 1080 with callState 3, the dial icon must
        // become visible within 2000.
        CMainActivity.mainHandler.sendEmptyMessage(1080);
        assertTrue(AppHost.runUntil(() -> dial.getVisibility() == View.VISIBLE, 2000));
        // Tapping it ends the call: callState returns to 0 and the icon is hidden.
        dial.performClick();
        assertTrue(AppHost.runUntil(() -> CMainActivity.callMonitor.callState == 0 && dial.getVisibility() == View.GONE, 2000));
    }

    @Test
    public void serviceCentreButtonOnTheGuideScreenDialsTheServicePhoneBeforeTheAssistant() throws Exception {
        // Set before launch so the assistant number reaches AppConfig along with the rest of the
        // server data.
        server.state.user(AppHost.SIM_IMSI).assistantPhone = "13900001111";
        launch();
        assertTrue(AppHost.runUntil(() -> "13900001111".equals(AppConfig.assistantNumber)
                && "4008000800".equals(AppConfig.servicePhone), 10000));
        CNavigatorActivity navigator = guide(planTo("广州", "广州塔"));
        assertTrue(AppHost.runUntil(() -> CMainActivity.callMonitor.callState == 0
                && CMainActivity.conferManager.callMode == -1, 5000));
        // The secretary icon must dial the service phone rather than the assistant. callState 1
        // marks the outgoing call, and the dial intent is started from the main activity.
        navigator.findViewById(R.id.CNavigate_IV_secretary).performClick();
        assertTrue(AppHost.runUntil(() -> CMainActivity.callMonitor.callState == 1, 2000));
        assertEquals("tel:4008000800", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Builds the record the server pushes, with level passed through as given; in these tests
     * level 1 leads to calcroute_mode 32 on the guide screen.
     */
    private ServerState.Destination destination(String address, double lat, double lng, int level) {
        ServerState.Destination d = new ServerState.Destination();
        d.address = address;
        d.level = level;
        d.latitude = lat;
        d.longitude = lng;
        return d;
    }

    /** Launches and waits until the server has heard the app's heartbeat with its user id. */
    private void online() {
        server.state.config.put("Timer_HeartBeat", 1); // the heartbeat runs by the wall clock
        launch();
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0, 10000));
        assertTrue(AppHost.runUntil(() -> server.state.user(AppHost.SIM_IMSI).address != null, 10000));
    }

    /** Lets app time pass until a prompt shows (pushes come over a real socket). */
    private static boolean prompted() {
        return AppHost.runUntil(() -> CMainActivity.promptDialog != null && CMainActivity.promptDialog.isShowing(), 10000);
    }

    /** A destination the server pushes prompts. */
    private void pushPrompts() throws Exception {
        // Pushed as type 1001 with the 广州火车站 point; the prompt's message must start with the
        // address.
        DestinationEndpoints.send(server, AppHost.SIM_IMSI, 1001, destination("广州火车站", 23.1494, 113.2577, 0));
        assertTrue(prompted());
        assertTrue(shadowOf(CMainActivity.promptDialog).getMessage().toString().startsWith("广州火车站"));
    }

    /** Guides to 广州塔; the server pushes 广州火车站 as the packet type given, and a prompt shows. */
    private CNavigatorActivity guidingWhenPushed(int type) throws Exception {
        online();
        CNavigatorActivity navigator = guide(planTo("广州", "广州塔"));
        // Pushed while guiding; the type decides how the app treats it, checked by the two tests
        // that use this.
        DestinationEndpoints.send(server, AppHost.SIM_IMSI, type, destination("广州火车站", 23.1494, 113.2577, 0));
        assertTrue(prompted());
        return navigator;
    }

    /** Answers 导航 on the prompt and opens the route plan screen it starts. */
    private static CRoutePlanActivity accept() throws Exception {
        // The positive button is 导航. Up to 300 is allowed for the route plan screen to start, and
        // open returns null if none did.
        CMainActivity.promptDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(RouteGuidanceJobsTest::started, 300);
        return open();
    }

    @Test
    public void pushedDestinationPromptsAndNavigatesWhenTheCountdownEnds() throws Exception {
        online();
        // Level 1 here is what yields calcroute_mode 32 further down.
        assertTrue(DestinationEndpoints.send(server, AppHost.SIM_IMSI, 1001, destination("天河体育中心", 23.1374, 113.3259, 1)));
        assertTrue(prompted());
        assertEquals("收到新目的地", shadowOf(CMainActivity.promptDialog).getTitle());
        assertTrue(shadowOf(CMainActivity.promptDialog).getMessage().toString().startsWith("天河体育中心"));
        // Left unanswered, the prompt's countdown must start the route plan screen within 12
        // seconds.
        assertTrue(advance(RouteGuidanceJobsTest::started, 12));
        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(CRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
        // Coordinates arrive as degrees times 100000, with latitude in EndX and longitude in EndY:
        // 23.1374 gives 2313740 and 113.3259 gives 11332590.
        assertEquals(2313740, plan.getIntExtra("EndX", 0));
        assertEquals(11332590, plan.getIntExtra("EndY", 0));
        assertEquals(1, plan.getIntExtra("NaviMode", 0));
        CNavigatorActivity navigator = guide(open());
        assertEquals(32, navigator.getIntent().getIntExtra("calcroute_mode", 0)); // 高速优先
        // The server must have recorded exactly one destination for the user.
        assertEquals(1, server.state.user(AppHost.SIM_IMSI).destinations.size());
        // the next push prompts on the guide screen
        pushPrompts();
    }

    @Test
    public void refusedPushedDestinationIsNotNavigated() throws Exception {
        online();
        DestinationEndpoints.send(server, AppHost.SIM_IMSI, 1001, destination("天河体育中心", 23.1374, 113.3259, 0));
        assertTrue(prompted());
        // Refusing must close the prompt and start no screen in the next 15 seconds, so its
        // countdown must stop too.
        CMainActivity.promptDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.runUntil(() -> false, 300);
        assertFalse(CMainActivity.promptDialog.isShowing());
        assertFalse(advance(RouteGuidanceJobsTest::started, 15));
    }

    @Test
    public void destinationPushedDuringGuidanceReplacesTheRoute() throws Exception {
        // Pushed as type 1087 while guiding, the prompt is titled 导航提示 rather than 收到新目的地.
        CNavigatorActivity navigator = guidingWhenPushed(1087);
        assertEquals("导航提示", shadowOf(CMainActivity.promptDialog).getTitle());
        // Unanswered, the old guide screen finishes within 12 seconds, and a route plan to the
        // pushed place starts within three more.
        assertTrue(advance(navigator::isFinishing, 12));
        assertTrue(advance(RouteGuidanceJobsTest::started, 3));
        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("广州火车站", plan.getStringExtra("EndName"));
    }

    @Test
    public void destinationThatCannotBePlannedReportsTheFailure() throws Exception {
        online();
        // the service centre sends an address without a point
        DestinationEndpoints.send(server, AppHost.SIM_IMSI, 1001, destination("未知地点", 0, 0, 0));
        assertTrue(prompted());
        CRoutePlanActivity plan = accept();
        assertNotNull(plan);
        // The zero point cannot be planned: a 规划失败 toast appears, no guidance starts, and the
        // start button keeps its bare label without the countdown suffix.
        assertEquals("规划失败", ShadowToast.getTextOfLatestToast());
        assertFalse(advance(RouteGuidanceJobsTest::started, 15));
        assertEquals("开始导航", ((TextView) plan.findViewById(R.id.CRoutePlanActivity_real_btn)).getText().toString());
        // back on the main screen, the next push prompts
        plan.findViewById(R.id.CRoutePlan_IV_Back).performClick();
        pushPrompts();
    }

    @Test
    public void acceptedPushIsPlannedAndGuidedOnce() throws Exception {
        online();
        pushPrompts();
        CNavigatorActivity navigator = guide(accept());
        // Once guidance runs, 30 more seconds must start no further screen and leave the guide
        // open, so one acceptance plans only once.
        assertFalse(advance(RouteGuidanceJobsTest::started, 30));
        assertFalse(navigator.isFinishing());
    }

    @Test
    public void destinationPushedAs1051DuringGuidanceLeavesOneGuideScreen() throws Exception {
        // With type 1051, accepting the push during guidance must finish the first guide screen
        // and leave only the new one, headed to 广州火车站.
        CNavigatorActivity first = guidingWhenPushed(1051);
        CNavigatorActivity second = guide(accept());
        assertEquals("广州火车站", second.getIntent().getStringExtra("end_name"));
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }
}

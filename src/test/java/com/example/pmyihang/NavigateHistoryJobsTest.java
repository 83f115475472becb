/*
 * Drives the navigation-history screen end to end: routes are recorded by sending message 1135 to
 * CMainActivity.mainHandler and building the route-planning activity it starts, then the history
 * is opened from the main menu. Tests tap rows to get the countdown dialog, which either times out
 * into route planning or is cancelled, and use share to file the destination for a car registered
 * on StandInServer. Long-press and the clear icon delete rows behind confirm dialogs, and
 * deletions are read back from the laid-out rows.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.conference.model.PositionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerState;
import server.StandInServer;

/** Navigation history from the start: planned routes listed, navigate again, share, delete, clear. */
@RunWith(RobolectricTestRunner.class)
public class NavigateHistoryJobsTest {
    /**
     * Read only by the share test, which registers a driver on its state.
     */
    private StandInServer server;
    private CMainActivity main;
    private CNavigateHistoryActivity history;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppHost.prepareDevice(true);
        // Every test starts from the launched main screen, which planRoute and openHistory both
        // need.
        main = AppHost.launch().get();
    }

    @After
    public void tearDown() {
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    /** A destination confirmed on the main screen (1135) opens route planning, which records it. */
    private void planRoute(String name, double latitude, double longitude) {
        PositionInfo info = new PositionInfo();
        info.address = name;
        info.remark = name + " street";
        info.latitude = latitude;
        info.longitude = longitude;
        // The message goes to the static handler, as the main screen's own confirm step does,
        // carrying the PositionInfo as its object.
        CMainActivity.mainHandler.obtainMessage(1135, info).sendToTarget();
        AppHost.runUntil(() -> false, 200);
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(CRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
        // Only create is run on the route-planning activity, which this test relies on to record
        // the route.
        Robolectric.buildActivity(CRoutePlanActivity.class, plan).create();
    }

    private void openHistory() {
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.CMainActivity_TV_NavigateHistory).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CNavigateHistoryActivity.class.getName(), next.getComponent().getClassName());
        history = Robolectric.buildActivity(CNavigateHistoryActivity.class, next).setup().get();
    }

    private List<View> rows() {
        ListView list = history.findViewById(R.id.CNavigateHistoryActivity_LV_NavigateHistory);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list makes it create its row views; rows beyond 800 pixels
        // are not returned.
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private String name(int row) {
        return ((TextView) rows().get(row).findViewById(R.id.NavigateHistoryAdapter_TV_Name)).getText().toString();
    }

    /** Taps a row: the countdown dialog opens. */
    private Dialog tapRow(int position) {
        ListView list = history.findViewById(R.id.CNavigateHistoryActivity_LV_NavigateHistory);
        // Dispatches an item click on the laid-out row and returns whatever dialog was shown last.
        list.performItemClick(rows().get(position), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void plannedRouteAppearsInTheHistory() {
        planRoute("Tower", 39.9087, 116.3975);
        openHistory();
        assertEquals(1, rows().size());
        assertEquals("Tower", name(0));
        assertTrue(AppHost.screenTexts(history).contains("Tower street"));
    }

    @Test
    public void navigateAgainAfterTheCountdownReachesRoutePlanning() {
        planRoute("Tower", 39.9087, 116.3975);
        openHistory();
        Dialog countdown = tapRow(0);
        assertEquals("Tower", ((TextView) countdown.findViewById(R.id.dlg_navigate_history_dest)).getText().toString());
        // The tip starts at (5) and reads (4) after 2000 ms, and no activity has started before
        // the countdown ends.
        assertEquals("(5)秒", ((TextView) countdown.findViewById(R.id.dlg_navigate_history_tip)).getText().toString());
        AppHost.runUntil(() -> false, 2000);
        assertEquals("(4)秒", ((TextView) countdown.findViewById(R.id.dlg_navigate_history_tip)).getText().toString());
        assertNull(shadowOf(history).getNextStartedActivity());
        // Waits up to 6 seconds for the dialog to close on its own.
        AppHost.runUntil(() -> !countdown.isShowing(), 6000);
        Intent plan = shadowOf(history).getNextStartedActivity();
        assertEquals(CRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
        // Coordinates go as ints scaled by 100000: latitude 39.9087 gives EndX 3990870 and
        // longitude 116.3975 gives EndY 11639750.
        assertEquals(3990870, plan.getIntExtra("EndX", 0));
        assertEquals(11639750, plan.getIntExtra("EndY", 0));
        assertEquals("Tower", plan.getStringExtra("EndName"));
    }

    @Test
    public void cancelInTheCountdownStaysOnTheHistory() {
        planRoute("Tower", 39.9087, 116.3975);
        openHistory();
        Dialog countdown = tapRow(0);
        countdown.findViewById(R.id.dlg_navigate_history_cancel).performClick();
        // Waits past the whole countdown, so a timer still running after cancel would have started
        // route planning.
        AppHost.runUntil(() -> false, 7000);
        assertFalse(countdown.isShowing());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void shareFilesTheDestinationForTheCarOnTheServer() {
        // Only plate A12345 is registered on the server, so B99999 must be rejected.
        ServerState.User driver = server.state.register("460009999999999", "13900139000");
        driver.plateNo = "A12345";
        planRoute("Tower", 39.9087, 116.3975);
        openHistory();
        tapRow(0).findViewById(R.id.dlg_navigate_history_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.dlg_share_dest_PlateNO)).setText("B99999");
        ((EditText) share.findViewById(R.id.dlg_share_dest_PushCode)).setText("6688");
        share.findViewById(R.id.dlg_share_dest_ok).performClick();
        assertTrue(AppHost.runUntil(() -> "分享失败,车牌号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failure, the dialog stays open so the plate can be corrected and sent again.
        assertTrue(share.isShowing());

        ((EditText) share.findViewById(R.id.dlg_share_dest_PlateNO)).setText("A12345");
        share.findViewById(R.id.dlg_share_dest_ok).performClick();
        assertTrue(AppHost.runUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(share.isShowing());
        // A successful share stores one destination on the driver with the address, push code,
        // sender's IMSI and the same coordinates.
        assertEquals(1, driver.destinations.size());
        ServerState.Destination dest = driver.destinations.get(0);
        assertEquals("Tower", dest.address);
        assertEquals("6688", dest.pushCode);
        assertEquals(AppHost.SIM_IMSI, dest.fromImsi);
        assertEquals(39.9087, dest.latitude, 1e-5);
        assertEquals(116.3975, dest.longitude, 1e-5);
    }

    @Test
    public void deleteOneThenClearAll() {
        planRoute("Tower", 39.9087, 116.3975);
        planRoute("Station", 39.9027, 116.4270);
        planRoute("Park", 39.9990, 116.2750);
        openHistory();
        assertEquals(3, rows().size());
        ListView list = history.findViewById(R.id.CNavigateHistoryActivity_LV_NavigateHistory);
        // The first row's name is read rather than assumed, because the test does not fix the list
        // order.
        String first = name(0);
        // the long press is used up, so no click (and its countdown) follows it
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, rows().get(0), 0, 0));
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除记录\"" + first + "\"?", shadowOf(delete).getMessage().toString());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 100);
        assertEquals(2, rows().size());
        // Neither remaining row is the deleted one, whatever order they appear in.
        assertFalse(name(0).equals(first) || name(1).equals(first));

        history.findViewById(R.id.CNavigateHistoryActivity_IV_Clear).performClick();
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除全部的导航历史？", shadowOf(clear).getMessage().toString());
        clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 100);
        assertTrue(rows().isEmpty());
        // On an empty history the clear icon shows a toast instead of a dialog.
        history.findViewById(R.id.CNavigateHistoryActivity_IV_Clear).performClick();
        assertEquals("导航历史为空。", ShadowToast.getTextOfLatestToast());
    }
}

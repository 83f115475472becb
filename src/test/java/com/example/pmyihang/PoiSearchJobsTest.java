package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.database.NavigateHistoryDao;
import com.example.model.ItemInfo;
import com.example.util.DistrictLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Issue 10: the destination search screen, from the main screen's navigate button. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchJobsTest {
    private CMainActivity main;
    private CSearchPoiActivity search;

    @Before
    public void setUp() throws Exception {
        // The server instance is not kept because no test here changes its state.
        StandInServer.start();
        AppHost.prepareDevice(true);
        setLocation(23.1291, 113.2644); // Beijing Road, Guangzhou
        DistrictLookup.address = ""; // a new process has looked up no address yet
        main = AppHost.launch().get();
        // Both flags are waited on before navigate is pressed; the 10-second limit fails setUp if
        // startup never sets them.
        assertTrue(AppHost.runUntil(() -> CMainActivity.navMode == 1 && CSearchPoiActivity.searchMode == 1, 10000));
        main.findViewById(R.id.LinearLayout_Main_Navigate).performClick();
        search = open();
        // Waits up to 2 s for the screen's first fix, without asserting it; tests that need the
        // position read currentLocation.
        AppHost.runUntil(() -> search.currentLocation != null, 2000);
    }

    @After
    public void tearDown() {
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    private static void setLocation(double lat, double lng) {
        // Replaces the GPS provider's last known fix, stamped with the current time; a later call
        // moves the device, as the mark test does.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The screen the app asked the system to open, as the system would start it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each open() uses up one
        // request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // The class comes from the intent's component, so a caller whose T differs fails with a
        // cast error when the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void type(String text) {
        ((AutoCompleteTextView) search.findViewById(R.id.CSearchPoi_ACTV_Keyword)).setText(text);
        AppHost.runUntil(() -> false, 300);
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list instead of a NullPointerException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    /** Searches the keyword and picks the named result on the result screen. */
    private Intent searchAndPick(String keyword, String name) throws Exception {
        type(keyword);
        search.findViewById(R.id.CSearchPoi_BT_Search).performClick();
        AppHost.runUntil(() -> false, 300);
        // peek leaves the intent queued for open() below, while a copy is kept for receiveResult
        // to match the result to its request.
        Intent resultIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        CSearchResultActivity results = open();
        ListView list = results.findViewById(R.id.search_result_lv);
        int index = -1;
        // Scans every row, so with duplicate names the last match is used.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((com.baidu.navisdk.model.datastruct.SearchPoi) list.getItemAtPosition(i)).mName)) {
                index = i;
            }
        }
        assertTrue(name + " not among the results", index >= 0);
        // The row click finishes the result screen with a result; receiveResult delivers its code
        // and data to the search screen, which then starts route planning, and that intent is
        // returned.
        shadowOf(list).performItemClick(index);
        assertTrue(results.isFinishing());
        shadowOf(search).receiveResult(resultIntent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void keywordSuggestsNearbyPlacesAndSearchListsThem() throws Exception {
        type("广州");
        AutoCompleteTextView input = search.findViewById(R.id.CSearchPoi_ACTV_Keyword);
        List<String> suggestions = items(input.getAdapter());
        // nearest first: the railway station (3 km) before the tower (6.5 km)
        assertEquals("广州火车站", suggestions.get(0));
        assertTrue(suggestions.toString(), suggestions.contains("广州塔"));
        // The suggestions hold only places whose names contain the keyword.
        assertFalse(suggestions.toString(), suggestions.contains("深圳北站"));

        search.findViewById(R.id.CSearchPoi_BT_Search).performClick();
        AppHost.runUntil(() -> false, 300);
        CSearchResultActivity results = open();
        List<String> texts = AppHost.screenTexts(results);
        assertTrue(texts.toString(), texts.contains("广州塔"));
        assertTrue(texts.toString(), texts.contains("广州市海珠区阅江西路222号"));
        assertFalse(texts.toString(), texts.contains("外滩"));
    }

    @Test
    public void pickedResultGoesToRoutePlanningWithItsPointAndName() throws Exception {
        Intent plan = searchAndPick("广州", "广州塔");
        // The picked row's point and texts reach route planning as extras; for example 23.10640 ×
        // 100000 = 2310640 and 113.32450 × 100000 = 11332450.
        assertEquals(CRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(2310640, plan.getIntExtra("EndX", 0)); // latitude * 100000
        assertEquals(11332450, plan.getIntExtra("EndY", 0)); // longitude * 100000
        assertEquals("广州塔", plan.getStringExtra("EndName"));
        assertEquals("广州市海珠区阅江西路222号", plan.getStringExtra("EndDescription"));
    }

    @Test
    public void blankKeywordSearchesNothing() throws Exception {
        // Whitespace alone counts as blank: no suggestion adapter is set, and the search button
        // shows a toast instead of opening results.
        type("   ");
        AutoCompleteTextView input = search.findViewById(R.id.CSearchPoi_ACTV_Keyword);
        assertNull(input.getAdapter());
        search.findViewById(R.id.CSearchPoi_BT_Search).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals("请输入目的地关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // a keyword that names no shipped place opens no result screen either
        type("不存在的地方");
        search.findViewById(R.id.CSearchPoi_BT_Search).performClick();
        AppHost.runUntil(() -> false, 500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void tapLocationMark() {
        // The map surface is the first child of the map container.
        MapGLSurfaceView map = (MapGLSurfaceView) ((ViewGroup) search.findViewById(R.id.CSearchPoi_mapview)).getChildAt(0);
        // Item 0 of the overlay is the current-location mark.
        GeoPoint mark = BNMapItemizedOverlay.getInstance().getItems().get(0);
        // toScreen turns the mark's geo point into view pixels, so the tap lands on the mark.
        float[] at = map.toScreen(mark);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same pixel read as a single tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        AppHost.runUntil(() -> false, 300);
    }

    @Test
    public void tappingTheLocationMarkShowsTheAddressFromTheServer() {
        // setUp cleared the address, so this waits for the lookup against the server; the mark's
        // toast then shows it after 当前位置:.
        assertTrue(AppHost.runUntil(() -> "广东省广州市越秀区北京路1号".equals(DistrictLookup.address), 10000));
        tapLocationMark();
        assertEquals("当前位置:广东省广州市越秀区北京路1号", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("添加兴趣点", shadowOf(dialog).getTitle());
    }

    @Test
    public void addPoiStoresThePlaceAndItIsOfferedAsADestination() throws Exception {
        assertTrue(AppHost.runUntil(() -> "广东省广州市越秀区北京路1号".equals(DistrictLookup.address), 10000));
        // Captured before the tap; the stored place must carry exactly this position.
        GeoPoint here = search.currentLocation;
        tapLocationMark();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_add_poi_name)).setText("公司");
        dialog.findViewById(R.id.dialog_add_poi_ok).performClick();
        AppHost.runUntil(() -> false, 300);
        assertEquals("增加兴趣点\"公司\"成功.", ShadowToast.getTextOfLatestToast());
        ItemInfo stored = null;
        for (ItemInfo item : NavigateHistoryDao.getAllNavigateHistory()) {
            if ("公司".equals(item.title)) {
                stored = item;
            }
        }
        assertNotNull(stored);
        // itemType is 10, positionX holds longitude E6 and positionY latitude E6, the reverse of
        // the EndX and EndY order checked below.
        assertEquals(10, stored.itemType);
        assertEquals(here.getLongitudeE6(), (int) stored.positionX);
        assertEquals(here.getLatitudeE6(), (int) stored.positionY);

        // the same name again is refused
        tapLocationMark();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_add_poi_name)).setText("公司");
        dialog.findViewById(R.id.dialog_add_poi_ok).performClick();
        AppHost.runUntil(() -> false, 300);
        assertEquals("名称\"公司\"的兴趣点已存在,请使用其他名称！", ShadowToast.getTextOfLatestToast());
        // Dismissed so the refused dialog isn't left showing while the next screen is built.
        dialog.dismiss();

        // back on the screen the stored place is suggested with the nearby places; picking it
        // asks and plans the route
        search = Robolectric.buildActivity(CSearchPoiActivity.class).setup().get();
        AppHost.runUntil(() -> search.currentLocation != null, 2000);
        type("广州");
        AutoCompleteTextView input = search.findViewById(R.id.CSearchPoi_ACTV_Keyword);
        List<String> suggestions = items(input.getAdapter());
        assertTrue(suggestions.toString(), suggestions.contains("公司"));
        assertTrue(input.isPopupShowing());
        // Selecting the row and completing it acts as picking the suggestion; a stored place first
        // asks through the main screen's promptDialog.
        input.setListSelection(suggestions.indexOf("公司"));
        input.performCompletion();
        AppHost.runUntil(() -> false, 300);
        AlertDialog prompt = CMainActivity.promptDialog;
        assertEquals("导航提示", shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 300);
        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
        // For a stored place, EndX is latitude E6 and EndY is longitude E6.
        assertEquals(here.getLatitudeE6(), plan.getIntExtra("EndX", 0));
        assertEquals(here.getLongitudeE6(), plan.getIntExtra("EndY", 0));
        assertEquals("公司", plan.getStringExtra("EndName"));
    }

    @Test
    public void markFollowsThePositionAndIconsFollowPhoneAndTalkStates() {
        GeoPoint first = BNMapItemizedOverlay.getInstance().getItems().get(0);
        setLocation(23.1375, 113.3210);
        // For the first 10 s after the move, the mark stays on the old point.
        AppHost.runUntil(() -> false, 10000);
        assertEquals(first, BNMapItemizedOverlay.getInstance().getItems().get(0));
        // Within a further 25 s it moves to the new fix.
        AppHost.runUntil(() -> !first.equals(BNMapItemizedOverlay.getInstance().getItems().get(0)), 25000);
        assertEquals(search.currentLocation, BNMapItemizedOverlay.getInstance().getItems().get(0));
        // Worked: 113.3210 − 113.2644 = 0.0566°, which is 56600 in E6 units, well above the 5000
        // margin.
        assertTrue(search.currentLocation.getLongitudeE6() > first.getLongitudeE6() + 5000);

        ImageView phone = search.findViewById(R.id.CSearchPoi_IV_Phone);
        ImageView talk = search.findViewById(R.id.CSearchPoi_IV_Talk);
        assertEquals(View.GONE, phone.getVisibility());
        CMainActivity.callMonitor.callState = 4; // ringing
        // The main screen's handler, given message 1080, forwards the ringing state, so the search
        // screen shows the phone icon with main_hangoff.
        CMainActivity.mainHandler.sendEmptyMessage(1080);
        AppHost.runUntil(() -> false, 300);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(R.drawable.main_hangoff, shadowOf(phone.getDrawable()).getCreatedFromResId());

        CMainActivity.conferManager.uiState = 12; // phone-line talk under way
        // With uiState 12, message -1041 turns the talk icon into stop_tts; with retryLimit 0,
        // message 1041 turns it back to icon_talk.
        CSearchPoiActivity.handler.sendEmptyMessage(-1041);
        AppHost.runUntil(() -> false, 300);
        assertEquals(R.drawable.stop_tts, shadowOf(talk.getDrawable()).getCreatedFromResId());
        CMainActivity.conferManager.retryLimit = 0; // IP talk idle
        CSearchPoiActivity.handler.sendEmptyMessage(1041);
        AppHost.runUntil(() -> false, 300);
        assertEquals(R.drawable.icon_talk, shadowOf(talk.getDrawable()).getCreatedFromResId());
    }
}

/*
 * Drives navigation-SDK and location-SDK components directly inside a launched app, each test
 * calling a component's own methods and checking what it stores, returns or shows. Setup waits for
 * BNaviModuleManager to hold a context, and the local backend must be running because launch
 * contacts it. Package-private classes are reached through two reflection helpers: locationPart
 * for singletons and call for methods picked by name and argument count. Speech recognition is fed
 * synthetic 8 kHz PCM through PcmRecord, and the ring-buffer test drives its own recorder thread.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.navisdk.BNaviModuleManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.comapi.asr.BNASRController;
import com.baidu.navisdk.comapi.asr.BNASRObserver;
import com.baidu.navisdk.comapi.asr.IRecord;
import com.baidu.navisdk.comapi.asr.RecResultModel;
import com.baidu.navisdk.comapi.asr.asrNativeJni;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comapi.favorite.FavHistoryInfo;
import com.baidu.nplatform.comapi.favorite.FavNode;
import com.baidu.nplatform.comapi.favorite.FavSyncRoute;
import com.baidu.nplatform.comapi.favorite.FavoriteHistory;
import com.baidu.nplatform.comapi.favorite.FavoriteRoutes;
import com.baidu.nplatform.comapi.favorite.RouteHistoryInfo;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.cruise.model.CruiseTypeModel;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** SDK parts no app screen reaches, run through their own entry points on the running app. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private CMainActivity activity;

    @Before
    public void start() throws Exception {
        // the app's start talks to its backend (and the JVM's TLS trust is that of the stand-in)
        StandInServer.start();
        AppHost.prepareDevice(true);
        activity = AppHost.launch().get();
        // The wait's result is not checked; a test needing the SDK context then fails on its own
        // assertions.
        AppHost.runUntil(() -> BNaviModuleManager.getContext() != null, 5000);
    }

    @After
    public void stop() {
        // CruiseViewController is reached through getInstance, so it is torn down after every test
        // to keep views bound to one test's activity out of the next.
        CruiseViewController.destory();
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    @Test
    public void cruiseViewShowsACameraAndEntersMapMode() {
        ViewGroup root = (ViewGroup) JarUtils.inflate(activity, R.layout.cruise_view, null);
        // Set as the content so the inflated views are attached and can be clicked.
        activity.setContentView(root);
        CruiseViewController cvc = CruiseViewController.getInstance();
        cvc.initView(activity, root);
        // Set before the update so the distance view reads 350米.
        CruiseCacheStatus.sAssistRemainDist = 350;
        // The camera views are expected to show 60 from the 60000 argument and the distance from
        // sAssistRemainDist.
        cvc.updateCruiseTypeView(CruiseTypeModel.getInstance().getData(1, 8, 60000));
        // The condition never holds, so this lets a fixed 200 ms of posted UI work run.
        AppHost.runUntil(() -> false, 200);
        assertEquals("60", ((TextView) root.findViewById(R.id.tv_camera_speed)).getText().toString());
        assertEquals("限速60", ((TextView) root.findViewById(R.id.tv_camera_type_desc)).getText().toString());
        assertEquals("350米", ((TextView) root.findViewById(R.id.tv_camera_distance)).getText().toString());
        // The switch to map mode is awaited because the flag is set later, not within the click.
        root.findViewById(R.id.middle_btn).performClick();
        AppHost.runUntil(() -> CruiseCacheStatus.sIfMapMode, 2000);
        assertTrue(CruiseCacheStatus.sIfMapMode);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cruise_locate_btn).getVisibility());
        // The first back press leaves map mode only; the second closes the views.
        cvc.onBackPressed();
        assertFalse(CruiseCacheStatus.sIfMapMode);

        // back in text mode closes the views, and their panels take no more yaw messages
        cvc.onBackPressed();
        // Cleared first so the assert can tell whether any panel still reacted to message 4143.
        CruiseCacheStatus.sShowAddDist = false;
        VMsg.postMessage(4143, 0, 0, null);
        AppHost.runUntil(() -> false, 200);
        assertFalse(CruiseCacheStatus.sShowAddDist);
        // The camera text still reading 限速60 shows the closed panels were not redrawn.
        assertEquals("限速60", ((TextView) root.findViewById(R.id.tv_camera_type_desc)).getText().toString());
    }

    @Test
    public void favouriteAddedListedAndRemoved() {
        BNFavoriteManager fav = BNFavoriteManager.getInstance();
        SearchPoi poi = new SearchPoi();
        poi.mName = "天安门";
        poi.mAddress = "东长安街";
        poi.mPhone = "010";
        poi.mViewPoint = new GeoPoint(11639750, 3990870);
        // 1 for the first add, -1 when the same POI is added again.
        assertEquals(1, fav.addFavorite(poi));
        assertEquals(-1, fav.addFavorite(poi));
        // The lookup is tried both by view point and by the POI itself.
        assertTrue(fav.isPoiExistInFavorite(poi.mViewPoint));
        assertTrue(fav.removeFavorite(poi));
        assertFalse(fav.isPoiExistInFavorite(poi));

        // a favourite with an address and no phone reads back with no phone
        poi.mPhone = null;
        assertEquals(1, fav.addFavorite(poi));
        // Reloading puts the new favourite into the data model, whose first entry's key fetches
        // the stored POI.
        fav.loadFavListData();
        FavoriteModel model = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");
        FavoriteSearchPoi stored = fav.getFavoriteSearchPoi(model.getFavDataList().get(0).mFavKey);
        assertEquals("东长安街", stored.mAddress);
        assertNull(stored.mPhone);
    }

    @Test
    public void trajectoryRecordedAndListed() {
        TrajectoryControl tc = TrajectoryControl.getInstance();
        // Each TrajectoryControl call returns 0 on success.
        assertEquals(0, tc.startRecord("u1", "家", 0));
        assertEquals(0, tc.recording(116.39750, 39.90870, 10, 0, 5));
        // The second point lies 0.01° east at 39.9087°N, about 0.01 × 111 320 m × cos 39.9° ≈ 854
        // m, hence the 800–900 bound on the distance.
        assertEquals(0, tc.recording(116.40750, 39.90870, 10, 90, 5));
        assertEquals(0, tc.endRecord("公司"));
        ArrayList<NaviTrajectory> list = new ArrayList<NaviTrajectory>();
        assertEquals(0, tc.getAllDisplayTrajectory("u1", "", list));
        assertEquals(1, list.size());
        // The name joins the start and end names with a hyphen.
        assertEquals("家-公司", list.get(0).mName);
        assertTrue(list.get(0).mDistance > 800 && list.get(0).mDistance < 900);
        assertNotNull(tc.getCurrentUUID());
    }

    @Test
    public void favouriteRouteAddedListedAndRemoved() {
        FavoriteRoutes routes = FavoriteRoutes.getRouteInstance();
        FavSyncRoute route = new FavSyncRoute();
        // The end point's geo string carries 12955200,4825900, whose x is read back from the
        // stored route.
        route.buildFavCarRouteFromCarRoute("{\"start_point\":{\"uid\":\"p1\",\"name\":\"天安门\",\"geo\":\"1|12958160,4825947;\"},"
                + "\"end_point\":{\"uid\":\"p2\",\"name\":\"西单\",\"geo\":\"1|12955200,4825900;\"},\"start_city\":{\"code\":131},"
                + "\"end_city\":{\"code\":131},\"current_city\":{\"code\":131},\"plankind\":1}", 600, 3000, "天安门", "西单");
        // 1 means a new route was added under its path name.
        assertEquals(1, routes.addFavRouteInfo(route.pathName, route));
        ArrayList<String> keys = routes.getFavRouteGenInfo();
        assertEquals(1, keys.size());
        FavSyncRoute stored = routes.getFavRouteInfo(keys.get(0));
        // The path name is 驾车 followed by the start and then the end name.
        assertEquals("驾车天安门西单", stored.pathName);
        assertEquals(12955200, stored.endNode.pt.x);
        // A lookup by content finds the key the route was stored under.
        assertEquals(keys.get(0), routes.getExistKeyByInfo(route));
        assertTrue(routes.deleteFavRoute(keys.get(0)));
        assertTrue(routes.getFavRouteGenInfo().isEmpty());
    }

    @Test
    public void searchHistoryKeptAndCleared() {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        // POI entries are added with 3 and the route entry with 4, and each then shows up only in
        // its own key list.
        assertTrue(history.addSearchHisInfo("天安门", historyEntry(new FavHistoryInfo(), "天安门", "1000"), 3));
        assertTrue(history.addSearchHisInfo("西单", historyEntry(new FavHistoryInfo(), "西单", "2000"), 3));
        // The entry added later, with time 2000, is listed first.
        assertEquals(Arrays.asList("西单", "天安门"), history.getPoiHisKey("", 10));
        RouteHistoryInfo route = (RouteHistoryInfo) historyEntry(new RouteHistoryInfo(), null, "3000");
        route.startNode = new FavNode();
        route.startNode.name = "天安门";
        route.endNode = new FavNode();
        route.endNode.name = "西单";
        route.planKind = 1;
        assertTrue(history.addSearchHisInfo(route.generateKey(), route, 4));
        // The key is the one generateKey builds from plan kind 1 and the two node names.
        assertEquals(Arrays.asList("0&1&天安门&西单"), history.getRouteHisKey("", 10));
        assertEquals("西单", history.getRouteHisInfo("0&1&天安门&西单").endNode.name);
        assertTrue(history.clearAllPoiHis());
        assertTrue(history.clearAllRouteHis());
        // After clearing, the key lists are null rather than empty.
        assertNull(history.getAllPoiHisKey());
        assertNull(history.getAllRouteHisKey());
    }

    /**
     * Fills the fields every history entry needs and returns the same object, so a
     * RouteHistoryInfo keeps its type for the cast.
     */
    private static FavHistoryInfo historyEntry(FavHistoryInfo info, String value, String time) {
        info.strHisValue = value;
        info.addTimesec = time;
        return info;
    }

    @Test
    public void speechRecognisedFromRecordedPcm() throws Exception {
        // Empty resource files are enough here except f_2.asr, which gets a base grammar, and
        // f_1.asr, built from it.
        File lib = new File(SysOSAPI.GetSDCardPath() + "/navi/0");
        File province = new File(SysOSAPI.GetSDCardPath() + "/navi/1");
        lib.mkdirs();
        province.mkdirs();
        for (String name : new String[] {"f_3.asr", "f_4.asr", "f_5.asr", "f_6.txt"}) {
            new File(lib, name).createNewFile();
        }
        for (String name : new String[] {"1.c_a", "1.c_b", "1.c_c"}) {
            new File(province, name).createNewFile();
        }
        FileWriter base = new FileWriter(new File(lib, "f_2.asr"));
        base.write("$cancel =\n取消;\n");
        base.close();
        // Writes f_1.asr from the base grammar in f_2.asr plus the three place names.
        asrNativeJni.MakeSynFile(new String[] {"天安门", "西单", "王府井大街"}, lib + "/f_2.asr", lib + "/f_1.asr");

        BNASRController asr = BNASRController.getInstance();
        Object[] result = new Object[1];
        // Keeps the result Pair on success or the event itself on failure, so a failure shows in
        // the assert message.
        asr.addObserver((subject, type, event, arg) -> {
            if (event == BNASRObserver.EventRecord.SUCCESS || event == BNASRObserver.EventRecord.FAIL) {
                result[0] = event == BNASRObserver.EventRecord.SUCCESS ? arg : event;
            }
        });
        // The first start plays three tone bursts and the second two, the syllable counts of 天安门
        // and 西单, which the loop expects in that order.
        asr.setRecordType(new PcmRecord(spoken(3), spoken(2)));
        // two utterances in one session, each answered
        for (String word : new String[] {"天安门", "西单"}) {
            // Reset on each pass so the wait sees only this utterance's answer.
            result[0] = null;
            assertTrue(asr.startASRThread(1, 1));
            AppHost.runUntil(() -> result[0] != null, 5000);
            // String.valueOf names the FAIL event when the result is not a Pair.
            assertTrue(String.valueOf(result[0]), result[0] instanceof Pair);
            @SuppressWarnings("unchecked")
            List<RecResultModel> models = ((Pair<List<RecResultModel>, ?>) result[0]).first;
            assertEquals(1, models.size());
            assertEquals(word, models.get(0).key);
            assertEquals(RecResultModel.TYPE0_NAVI, models.get(0).type);
        }
        asr.killASRThread();
    }

    @Test
    public void speechBufferResetWakesARecorderWaitingOnAFullRing() throws Exception {
        // VoiceRes's constructor is private, so it is made accessible before use.
        Constructor<?> make = Class.forName("com.baidu.navisdk.comapi.asr.VoiceRes").getDeclaredConstructor();
        make.setAccessible(true);
        Object ring = make.newInstance();
        short[] chunk = new short[8];
        // The test takes 20 chunks of 8 samples (160) to fill the ring, so the next put must wait
        // for room.
        for (int i = 0; i < 20; i++) {
            call(ring, "put", chunk, 0, chunk.length);
        }
        Thread recorder = new Thread(() -> {
            try {
                call(ring, "put", chunk, 0, chunk.length);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        recorder.setDaemon(true);
        recorder.start();
        // 200 ms lets the recorder thread reach its waiting put before reset runs.
        Thread.sleep(200);
        call(ring, "reset");
        // A reset that did not wake it leaves the daemon thread blocked and still alive after 2 s.
        recorder.join(2000);
        assertFalse(recorder.isAlive());
    }

    /** 8 kHz PCM: 0.3 s silence, then the syllables (0.2 s of a 440 Hz tone, 0.15 s pause each), then 0.7 s silence. */
    private static short[] spoken(int syllables) {
        // 2400 samples of lead-in (0.3 s), 2800 per syllable (1600 of tone plus 1200 of pause) and
        // 5600 of tail (0.7 s); spoken(3) is 16 400 samples, 2.05 s.
        short[] pcm = new short[2400 + syllables * 2800 + 5600];
        for (int s = 0; s < syllables; s++) {
            for (int i = 0; i < 1600; i++) {
                // Amplitude 8000 stays well within a short's range; i / 8000 is the time in
                // seconds.
                pcm[2400 + s * 2800 + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            }
        }
        return pcm;
    }

    /** A recorder that plays the next utterance at each start, at about a tenth of real time, then silence. */
    private static class PcmRecord implements IRecord {
        /**
         * Used in order, one per start().
         */
        private final short[][] utterances;
        /**
         * Empty until the first start, so reads before it give silence.
         */
        private short[] pcm = new short[0];
        private int next;
        private int pos;

        PcmRecord(short[]... utterances) {
            this.utterances = utterances;
        }

        public boolean init() {
            return true;
        }

        public boolean kill() {
            return true;
        }

        public boolean start() {
            // Past the last utterance, start plays silence only.
            pcm = next < utterances.length ? utterances[next++] : new short[0];
            pos = 0;
            return true;
        }

        public boolean stop() {
            return true;
        }

        public int read(short[] buf, int off, int len) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the recogniser's thread can still see it.
                Thread.currentThread().interrupt();
            }
            for (int i = 0; i < len; i++, pos++) {
                // Zeros fill the buffer once the utterance ends, and len is always returned, so
                // the source never runs dry.
                buf[off + i] = pos < pcm.length ? pcm[pos] : 0;
            }
            return len;
        }
    }

    @Test
    public void locationFilterMeasuresTheMoveFromTheReferencePoint() throws Exception {
        Object filter = locationPart("LocationFilter");
        // Sets the reference point the later fixes are measured from.
        call(filter, "recordFix", true, true, 116.39750, 39.90870);
        call(filter, "updateDistance", new BDLocation(161, "cl", 500f, 116.50000, 39.90870));
        // This fix lies 0.001° east of the reference: 0.001 × 111 320 m × cos 39.9° ≈ 85 m.
        call(filter, "updateDistance", new BDLocation(161, "wf", 40f, 116.39850, 39.90870));
        // oac=85 matches that roughly 85 m move of the second fix.
        assertEquals("&osr=3&oac=85", call(filter, "buildLocationParams"));
        // A second build returns null: the parameters are handed out once.
        assertNull(call(filter, "buildLocationParams"));
    }

    @Test
    public void timeSyncTakesTheServerClockOnce() throws Exception {
        Object sync = locationPart("TimeSync");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        call(sync, "markStart");
        // Server time one hour ahead, so the offset should be about 3 600 000 ms, with 2 s allowed
        // for the time between calls.
        call(sync, "applyServerTime", format.format(new Date(System.currentTimeMillis() + 3600000)));
        Field offset = sync.getClass().getField("timeOffset");
        offset.setAccessible(true);
        long synced = offset.getLong(sync);
        assertTrue(Math.abs(synced - 3600000) < 2000);
        call(sync, "markStart");
        // A second sync with the current time must leave the offset as the first one set it.
        call(sync, "applyServerTime", format.format(new Date()));
        assertEquals(synced, offset.getLong(sync));
    }

    /** The location SDK's parts are package-private: reached by reflection, through their own methods. */
    private static Object locationPart(String name) throws Exception {
        // getDeclaredMethod finds a non-public getInstance, but only one declared on that class.
        Method getInstance = Class.forName("com.baidu.location." + name).getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        return getInstance.invoke(null);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Only methods declared on the runtime class are searched, not inherited ones, and the
        // first whose name and parameter count match is invoked, so overloads of equal count are
        // not told apart.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}

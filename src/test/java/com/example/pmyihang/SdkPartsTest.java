package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.navisdk.BNaviModuleManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.ui.cruise.control.CruiseViewController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.cruise.model.CruiseTypeModel;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** SDK parts no app screen reaches, run through their own entry points on the running app. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private CMainActivity activity;

    @Before
    public void start() {
        AppHost.prepareDevice(true);
        activity = AppHost.launch().get();
        AppHost.runUntil(() -> BNaviModuleManager.getContext() != null, 5000);
    }

    @After
    public void stop() {
        CruiseViewController.destory();
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
    }

    @Test
    public void cruiseViewShowsACameraAndEntersMapMode() {
        ViewGroup root = (ViewGroup) JarUtils.inflate(activity, R.layout.cruise_view, null);
        activity.setContentView(root);
        CruiseViewController cvc = CruiseViewController.getInstance();
        cvc.initView(activity, root);
        CruiseCacheStatus.sAssistRemainDist = 350;
        cvc.updateCruiseTypeView(CruiseTypeModel.getInstance().getData(1, 8, 60000));
        AppHost.runUntil(() -> false, 200);
        assertEquals("60", ((TextView) root.findViewById(R.id.tv_camera_speed)).getText().toString());
        assertEquals("限速60", ((TextView) root.findViewById(R.id.tv_camera_type_desc)).getText().toString());
        assertEquals("350米", ((TextView) root.findViewById(R.id.tv_camera_distance)).getText().toString());
        root.findViewById(R.id.middle_btn).performClick();
        AppHost.runUntil(() -> CruiseCacheStatus.sIfMapMode, 2000);
        assertTrue(CruiseCacheStatus.sIfMapMode);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cruise_locate_btn).getVisibility());
        cvc.onBackPressed();
        assertFalse(CruiseCacheStatus.sIfMapMode);
    }

    @Test
    public void favouriteAddedListedAndRemoved() {
        BNFavoriteManager fav = BNFavoriteManager.getInstance();
        SearchPoi poi = new SearchPoi();
        poi.mName = "天安门";
        poi.mAddress = "东长安街";
        poi.mPhone = "010";
        poi.mViewPoint = new GeoPoint(11639750, 3990870);
        assertEquals(1, fav.addFavorite(poi));
        assertEquals(-1, fav.addFavorite(poi));
        assertTrue(fav.isPoiExistInFavorite(poi.mViewPoint));
        assertTrue(fav.removeFavorite(poi));
        assertFalse(fav.isPoiExistInFavorite(poi));
    }

    @Test
    public void trajectoryRecordedAndListed() {
        TrajectoryControl tc = TrajectoryControl.getInstance();
        assertEquals(0, tc.startRecord("u1", "家", 0));
        assertEquals(0, tc.recording(116.39750, 39.90870, 10, 0, 5));
        assertEquals(0, tc.recording(116.40750, 39.90870, 10, 90, 5));
        assertEquals(0, tc.endRecord("公司"));
        ArrayList<NaviTrajectory> list = new ArrayList<NaviTrajectory>();
        assertEquals(0, tc.getAllDisplayTrajectory("u1", "", list));
        assertEquals(1, list.size());
        assertEquals("家-公司", list.get(0).mName);
        assertTrue(list.get(0).mDistance > 800 && list.get(0).mDistance < 900);
        assertNotNull(tc.getCurrentUUID());
    }
}

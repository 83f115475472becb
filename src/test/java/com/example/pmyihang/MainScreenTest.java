/*
 * Launches the app on a prepared device before every test and checks the main screen on its own:
 * its labels and started services, the options panel with its items and exit, and the assistant
 * button. No server is started here, so these tests cover only what the app does locally.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.example.database.SysLogDao;
import com.example.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CMainActivity activity;

    @Before
    public void start() {
        AppHost.prepareDevice(true);
        activity = AppHost.launch().get();
    }

    @After
    public void stop() {
        // exitEndsTheApp has already cleared the instance, so this guard skips a second exit.
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
    }

    @Test
    public void startShowsMainScreenWithServicesRunning() {
        // The full text list is the first assertion's message, so a failure shows everything the
        // screen did show.
        List<String> texts = AppHost.screenTexts(activity);
        assertTrue(texts.toString(), texts.contains("一键导航"));
        assertTrue(texts.contains("多人对讲"));
        assertTrue(texts.contains("新闻简讯"));
        assertTrue(texts.contains("客服中心"));
        // CMainActivity keeps each service in a static field. All of them must be set once launch
        // returns, and the SIM's IMSI must already be copied into AppConfig.
        assertNotNull(CMainActivity.conferManager);
        assertNotNull(CMainActivity.callMonitor);
        assertNotNull(CMainActivity.networkMonitor);
        assertNotNull(CMainActivity.noticeThread);
        assertNotNull(CMainActivity.navThread);
        assertNotNull(CMainActivity.pttCdrManager);
        assertNotNull(CMainActivity.locationThread);
        assertNotNull(CMainActivity.networkThread);
        assertNotNull(SysLogDao.dbHelper);
        assertEquals(AppHost.SIM_IMSI, AppConfig.simSubscriberId);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHost.runUntil(() -> false, 300);
    }

    @Test
    public void menuOpensOptionsPanelAndScreens() {
        click(R.id.menu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlo_Menu_More).getVisibility());
        click(R.id.txv_Log);
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(CLogActivity.class.getName(), log.getComponent().getClassName());
        // Choosing an item both starts its screen and hides the panel again, so each later item
        // needs another menu tap first.
        assertEquals(View.GONE, activity.findViewById(R.id.lnlo_Menu_More).getVisibility());

        click(R.id.menu);
        click(R.id.txv_Version);
        Intent version = shadowOf(activity).getNextStartedActivity();
        assertEquals(CVersionActivity.class.getName(), version.getComponent().getClassName());

        click(R.id.menu);
        click(R.id.CMainActivity_TV_Fans);
        Intent fans = shadowOf(activity).getNextStartedActivity();
        assertEquals(CFansActivity.class.getName(), fans.getComponent().getClassName());
    }

    @Test
    public void exitEndsTheApp() {
        click(R.id.menu);
        click(R.id.txv_Exit);
        // Waits up to 2 s for the screen to finish, then requires the static instance to be
        // cleared and AppConfig.processRunning to be false.
        AppHost.runUntil(activity::isFinishing, 2000);
        assertTrue(activity.isFinishing());
        assertNull(CMainActivity.instance);
        assertTrue(!AppConfig.processRunning);
    }

    @Test
    public void assistantButtonWithoutNumberExplainsHowToSetOne() {
        // With an empty assistant number, the logo tap must show a dialog titled 助理电话 that tells
        // the user where to set one.
        AppConfig.assistantNumber = "";
        click(R.id.logo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("助理电话", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("设置<助理电话>"));
    }
}

/*
 * Each test starts the local backend (StandInServer) and a prepared device, launches CMainActivity
 * through AppHost, then lets the app run with AppHost.runUntil until a condition holds on the
 * app's static state, the server's recorded state, toasts, dialogs or sent messages. The server is
 * stopped after every test, so each one begins with fresh server state. Tests that need a
 * registered user, an offered update or a device without its own number set that up before launch,
 * because the app's start-up jobs act on it at once.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.example.database.SysLogDao;
import com.example.service.NetworkMonitor;
import com.example.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The jobs that talk to the backend from the start: network check, registration, config,
 * heartbeat, logout and update, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private StandInServer server;
    private CMainActivity activity;

    /**
     * start() returns the one running server, so state set through the returned object is what the
     * app's requests are answered from.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppHost.prepareDevice(true);
    }

    /**
     * Exits only when an activity is still alive; stopping the server drops its state, so the next
     * start() builds a new one.
     */
    @After
    public void tearDown() throws Exception {
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    /**
     * Tests call this themselves so they can change the server or the device before the app
     * starts.
     */
    private void launch() {
        activity = AppHost.launch().get();
    }

    /**
     * The tests count network states 1 and 3 as online; any other value, 0 included, counts as
     * offline.
     */
    private static boolean online() {
        return CMainActivity.networkState == 1 || CMainActivity.networkState == 3;
    }

    @Test
    public void startChecksNetworkLoadsConfigAndRegistersTheSim() {
        launch();
        assertTrue(AppHost.runUntil(BackendJobsTest::online, 10000));
        // Waits for a positive user id, then checks the values the server's config put into
        // AppConfig.
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0, 10000));
        assertEquals("4008000800", AppConfig.servicePhone);
        assertEquals(30, AppConfig.heartBeatTimer);
        assertEquals(1, CSearchPoiActivity.searchMode);
        // The automatic start-up registration is recorded as imsi:number:0; the register button
        // records the same pair with :1.
        assertTrue(server.state.registrations.contains(AppHost.SIM_IMSI + ":" + AppHost.OWN_NUMBER + ":0"));
        assertEquals(AppHost.OWN_NUMBER, AppConfig.userMsisdn);
    }

    @Test
    public void theLicenceServerRefusesTheKeyAndTheFailureIsLogged() {
        launch();
        // The licence check goes over HTTPS to port 443, where every key is refused; waiting for
        // the refused request first makes the later log check meaningful.
        assertTrue(AppHost.runUntil(() -> !server.refusedKeyChecks().isEmpty(), 60000));
        // the HTTPS exchange takes real time: let the app's time pass for up to a minute
        assertTrue(AppHost.runUntil(() -> SysLogDao.loadAll().stream().anyMatch(r -> r.opCode == 5000), 60000));
        // After the failure the network check must be over rather than left with checkingNet set.
        assertTrue(!activity.checkingNet);
    }

    @Test
    public void withoutTheServerTheNetworkIsUnavailable() {
        // Stopped before launch, so nothing listens on the backend's ports when the app first
        // checks the network.
        StandInServer.stop();
        launch();
        // The result is ignored so the assert below reports the actual latest toast when the
        // expected one never came.
        AppHost.runUntil(() -> "网络不可用，请先连接网络！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("网络不可用，请先连接网络！", ShadowToast.getTextOfLatestToast());
        assertTrue(!online());
        assertEquals(0, CSearchPoiActivity.searchMode);
    }

    @Test
    public void heartbeatGivesConnectIdAndExitLogsOut() {
        // Registering before launch lets the first heartbeat carry a user id and be answered with
        // a connect id.
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        launch();
        // the first heartbeat, after the registration check, carries the user id and is answered
        // with a connect id, well before the server's 30 s heartbeat period
        assertTrue(AppHost.runUntil(() -> AppConfig.connectId > 0, 10000));
        assertTrue(!ShadowToast.showedToast("你还没注册账号，请先注册"));
        // Kept before exit so the wait looks for this session's id among the server's logouts.
        int connectId = AppConfig.connectId;
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.txv_Exit).performClick();
        AppHost.runUntil(() -> server.state.logouts.contains(connectId), 5000);
        assertTrue(server.state.logouts.contains(connectId));
    }

    @Test
    public void unregisteredUserIsAskedToRegisterAtTheFirstHeartbeat() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With no own number the test expects no connect id after the first heartbeat and the
        // register prompt toast within 2 s.
        shadowOf(tm).setLine1Number("");
        launch();
        assertTrue(AppHost.runUntil(() -> AppConfig.heartbeatCount >= 1, 10000));
        assertEquals(0, AppConfig.connectId);
        assertTrue(AppHost.runUntil(
                () -> "你还没注册账号，请先注册".equals(ShadowToast.getTextOfLatestToast()), 2000));
    }

    @Test
    public void registerButtonRegistersThroughTheServer() {
        launch();
        AppHost.runUntil(BackendJobsTest::online, 10000);
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.CMainActivity_TV_Register).performClick();
        // The register click opens an AlertDialog; its positive button is what sends the
        // registration.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("注册成为一键导航用户"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("注册成功"), 10000));
        assertTrue(server.state.registrations.contains(AppHost.SIM_IMSI + ":" + AppHost.OWN_NUMBER + ":1"));
    }

    @Test
    public void registerWithoutOwnNumberSendsTheRegistrationSms() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("");
        launch();
        // Also waits until AppConfig.registerSmsNumber is non-empty, the state the SMS path is
        // tested under.
        AppHost.runUntil(() -> online() && !AppConfig.registerSmsNumber.isEmpty(), 10000);
        activity.findViewById(R.id.menu).performClick();
        activity.findViewById(R.id.CMainActivity_TV_Register).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this just lets 300 ms of the app's time pass for the send.
        AppHost.runUntil(() -> false, 300);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertNotNull(sms);
        assertEquals("10690000", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().startsWith("一键导航 注册 " + AppHost.DEVICE_ID + " "));
    }

    @Test
    public void aCheckedPackageGoesToTheInstallerAsAContentUri() throws Exception {
        launch();
        // apkPath is private to NetworkMonitor; UpdateFileProvider opens the same path, so the
        // three bytes written here are what the installer must read back.
        Field apkPath = NetworkMonitor.class.getDeclaredField("apkPath");
        apkPath.setAccessible(true);
        File apk = new File((String) apkPath.get(null));
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // Drains every intent started during launch, so the next one read is the install.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // as the platform does for an app that targets API 24 and up
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        try {
            // The message is handled directly on the test thread, so the install intent is started
            // before the finally block restores StrictMode.
            CMainActivity.mainHandler.handleMessage(CMainActivity.mainHandler.obtainMessage(1026, apk.getPath()));
        } finally {
            // Restored in finally so a failure does not leave the policy on for later tests.
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the data URI back through the resolver checks it reaches the written file, not
        // merely a well-formed intent.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void newerVersionOffersTheUpdateAndADamagedPackageIsReported() {
        // 200 KiB of zero bytes: it downloads in full but is no valid package.
        server.offerUpdate("1.0.02", new byte[200 * 1024]);
        launch();
        // The offer appears as the menu popup once the version check sees 1.0.02.
        assertTrue(AppHost.runUntil(() -> CMainActivity.menuPopup != null && CMainActivity.menuPopup.isShowing(), 15000));
        assertEquals("一键导航 v1.0.02", ((TextView) CMainActivity.menuPopup.getContentView()
                .findViewById(R.id.tex_name_dialog_update)).getText().toString());
        CMainActivity.menuPopup.getContentView().findViewById(R.id.tex_update_dialog_update).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "更新失败".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()), 15000));
        assertEquals("软件更新包遭到损坏！是否重新更新？",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Progress at 100% shows the failure came after the whole package arrived, not from a
        // broken download.
        assertEquals("100%", ((TextView) CMainActivity.menuPopup.getContentView()
                .findViewById(R.id.tex_progress_update)).getText().toString());
    }
}

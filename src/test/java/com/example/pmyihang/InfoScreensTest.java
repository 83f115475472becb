/*
 * Drives the main screen's options panel in Robolectric against a StandInServer, then builds each
 * screen an item starts from the intent it captured and checks what that screen shows. setUp
 * starts the server and prepares the device, each test brings the app up through AppHost, and
 * AppHost.runUntil waits wherever the app works on its own threads. tearDown ends the app before
 * it stops the server. The shared open() helper ties the menu taps to the started-activity queue,
 * so a test must take any intent it has left in that queue off before calling open().
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.example.pmyihang.wxapi.WXEntryActivity;
import com.example.util.AppConfig;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ServerState;
import server.StandInServer;

/** The options panel's Log, My info and Version screens, and the share to the chat app. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private StandInServer server;
    private CMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppHost.prepareDevice(true);
    }

    @After
    public void tearDown() {
        if (CMainActivity.instance != null) {
            AppHost.exit();
            // let the app's threads take their stop (1004) before the next test's app starts
            AppHost.runUntil(() -> false, 300);
        }
        // The server stops last, after the app has had time to end.
        StandInServer.stop();
    }

    private void launchOnline() {
        // Waits at most 10 s for CMainActivity.networkState to reach 1 or 3, because the tests
        // that talk to the server need that state before they tap anything.
        activity = AppHost.launch().get();
        assertTrue(AppHost.runUntil(() -> CMainActivity.networkState == 1 || CMainActivity.networkState == 3, 10000));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A condition that never holds makes runUntil just let the app run for 300 ms, so the
        // tap's handlers and any posted work finish before the next step.
        AppHost.runUntil(() -> false, 300);
    }

    /** Picks the item from the options panel and shows the screen the app starts for it. */
    private <T extends Activity> T open(int item, Class<T> screen) {
        // getNextStartedActivity takes the oldest unread intent off the queue, so an intent left
        // there earlier fails the class check. The screen is then built from that same intent, so
        // it sees whatever extras the app put in.
        click(R.id.menu);
        click(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int rowEndingWith(List<String> texts, String end) {
        for (int i = 0; i < texts.size(); i++) {
            // A row counts only if it starts with digits and a dot, such as "2.注册", so a label
            // that merely ends with the same words is skipped. The method returns -1 when no row
            // matches.
            if (texts.get(i).matches("\\d+\\..*") && texts.get(i).endsWith(end)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void logListsTheLoggedActionsNewestFirst() {
        launchOnline();
        click(R.id.menu);
        click(R.id.CMainActivity_TV_Register);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(R.id.CMainActivity_BT_Dialout);
        // Waits up to 2 s for callMonitor.callState to become 1 after the dial-out tap.
        assertTrue(AppHost.runUntil(() -> CMainActivity.callMonitor.callState == 1, 2000));
        // The dial-out tap queued an intent of its own. Taking it off here lets open() find the
        // log screen's intent next.
        shadowOf(activity).getNextStartedActivity();

        CLogActivity log = open(R.id.txv_Log, CLogActivity.class);
        List<String> texts = AppHost.screenTexts(log);
        int call = rowEndingWith(texts, ".呼叫客服中心（4008000800）");
        int register = rowEndingWith(texts, ".注册");
        // Register was logged before the call, so newest first means the call row has the smaller
        // index. For example, call at 0 and register at 2 passes, and the reverse fails; the texts
        // list is the failure message.
        assertTrue(texts.toString(), call >= 0 && register > call);
        // The text right after the call row must be four, two and two digits joined by dashes.
        assertTrue(texts.get(call + 1).matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void myInfoShowsTheUsersDataAndTheMinutesTheServerKeeps() {
        // The server holds this user before the app starts, so the app finds these fields for the
        // SIM's IMSI and its own number.
        ServerState.User user = server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        user.plateNo = "粤B12345";
        user.userName = "李四";
        user.gender = 1;
        user.assistantPhone = "13900001111";
        user.pttMinutes = 95;
        launchOnline();
        // A userId above 0 shows that the app has had its user from the server; opening My info
        // earlier would find none.
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0, 10000));

        CMyInfoActivity info = open(R.id.CMainActivity_TV_MyInfo, CMyInfoActivity.class);
        // The minutes arrive from the server after the screen opens, so the test waits up to 5 s.
        // The value 95 is shown as "95分钟" and is also kept in AppConfig.pttOnCsMinutes.
        assertTrue(AppHost.runUntil(() -> text(info, R.id.MyInfoActivity_PTTOnCS).equals("95分钟"), 5000));
        assertEquals(95, AppConfig.pttOnCsMinutes);
        assertEquals(AppHost.OWN_NUMBER, text(info, R.id.MyInfoActivity_ET_MSISDN));
        assertEquals("粤B12345", text(info, R.id.MyInfoActivity_ET_PlateNO));
        assertEquals("李四", text(info, R.id.MyInfoActivity_ET_UserName));
        // Gender 1 on the server is shown as "女".
        assertEquals("女", text(info, R.id.MyInfoActivity_ET_Gender));
        assertEquals("13900001111", text(info, R.id.MyInfoActivity_AssistantPhone));
    }

    @Test
    public void myInfoWithoutRegistrationSaysSoAndOpensNothing() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With an empty own number on the line, the app has no user, so My info shows only a toast
        // and starts nothing.
        shadowOf(tm).setLine1Number("");
        launchOnline();
        click(R.id.menu);
        click(R.id.CMainActivity_TV_MyInfo);
        assertEquals("没有检测到用户，请先注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void myInfoSaysWhenTheMinutesCannotBeHad() {
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER).pttMinutes = 95;
        launchOnline();
        assertTrue(AppHost.runUntil(() -> AppConfig.userId > 0, 10000));
        click(R.id.menu);
        click(R.id.CMainActivity_TV_MyInfo);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The server stops after the intent is taken but before the screen is built. The user is
        // already known, but the screen's own request for the minutes fails.
        StandInServer.stop();
        CMyInfoActivity info = Robolectric.buildActivity(CMyInfoActivity.class, intent).setup().get();
        assertTrue(AppHost.runUntil(() -> "获取剩余对讲时长失败.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // On that failure the minutes field stays empty.
        assertEquals("", text(info, R.id.MyInfoActivity_PTTOnCS));
    }

    @Test
    public void versionShowsTheVersionAndItsLinksOpenTheirPages() {
        launchOnline();
        CVersionActivity version = open(R.id.txv_Version, CVersionActivity.class);
        assertEquals("PMYiHang 1.0.01", text(version, R.id.version_version));

        // Each link button starts an ACTION_VIEW intent carrying its page's address, checked in
        // the order link, then FAQ. The QR code button only shows a toast.
        version.findViewById(R.id.version_link).performClick();
        Intent link = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.vendor.example/install/PMYiHang/0001/PM-100-02_phone.html", link.getDataString());
        version.findViewById(R.id.version_faq).performClick();
        Intent faq = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("http://www.vendor.example/PMYiHangWeiXinSrv/APPFAQ/FAQ.html", faq.getDataString());
        version.findViewById(R.id.version_qrcode).performClick();
        assertEquals("一键导航很实用，赶紧让朋友扫一扫！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheAppsPageToTheChatAppWhoseAnswerClosesTheEntryScreen() {
        launchOnline();
        CVersionActivity version = open(R.id.txv_Version, CVersionActivity.class);
        // Counting before the tap lets the test find the single entry the tap adds to
        // n.sentRequests, whatever earlier tests left there.
        int sent = n.sentRequests.size();
        version.findViewById(R.id.version_weixinshare).performClick();

        assertEquals(sent + 1, n.sentRequests.size());
        j request = (j) n.sentRequests.get(sent);
        // The new entry is checked field by field: a_3 begins with "webpage" and c is 0. Its b has
        // the app name as title, a description starting with that name, AppConfig.appDownloadUrl
        // as its page and a non-empty thumbnail.
        assertTrue(request.a_3.startsWith("webpage"));
        assertEquals(0, request.c);
        assertEquals(version.getString(R.string.app_name), request.b.title);
        assertTrue(request.b.description.startsWith(version.getString(R.string.app_name) + "，实时在线"));
        assertEquals(AppConfig.appDownloadUrl, ((WXWebpageObject) request.b.mediaObject).webpageUrl);
        assertTrue(request.b.thumbData.length > 0);

        // The answer arrives as a started WXEntryActivity, and building it from that intent must
        // leave it finishing at once.
        Intent answer = shadowOf(version).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
    }
}

/*
 * Exercises short messages and notices end to end under Robolectric. The StandInServer pushes them
 * to the running app. The tests then check the notification, the text BNTTSPlayer last spoke, the
 * stored count, the list and detail screens, and the main screen's marquee. setUp sets
 * Timer_HeartBeat to 1 before launch and waits until the server has heard the app and the notice
 * thread has filled its scroll text, so every test starts ready to receive pushes. List and detail
 * screens are built by hand from the intents the app starts, and the list is paused and resumed
 * around the detail screen as the system would.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.WeatherTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.NoticeEndpoints;
import server.ServerState;
import server.StandInServer;

/** Short news and notices from the start: pushed by the stand-in server, notified, listed,
 * searched, opened, read aloud and deleted; the scrolling notice; the destination's weather. */
@RunWith(RobolectricTestRunner.class)
public class ShortNewsJobsTest {
    private StandInServer server;
    /**
     * The launched main activity; the short-news tile and its new-message icon are read from it.
     */
    private CMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.state.register(AppHost.SIM_IMSI, AppHost.OWN_NUMBER);
        // Put before launch so the app reads Timer_HeartBeat 1 with its config.
        server.state.config.put("Timer_HeartBeat", 1);
        AppHost.prepareDevice(true);
        main = AppHost.launch().get();
        // the server knows where to push once the app's heartbeat was heard
        ServerState.User user = server.state.user(AppHost.SIM_IMSI);
        assertTrue(AppHost.runUntil(() -> user.address != null, 20000));
        // and the notice thread has started (speech ready, scrolling text set)
        assertTrue(AppHost.runUntil(() -> !com.example.service.NoticeThread.scrollText.isEmpty(), 60000));
    }

    @After
    public void tearDown() {
        // Exits only when a main activity still exists, so a failed setUp does not try to exit an
        // app that never started.
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    private void sendShortMessage(String headLine, String text) throws Exception {
        // Fails the test unless the server's reply says the message was pushed.
        assertTrue(NoticeEndpoints.sendShortMessage(server, AppHost.SIM_IMSI, headLine, text).pushed);
    }

    private List<Notification> notifications() {
        // The notifications the shadow NotificationManager holds as posted and not cancelled;
        // opening the list empties this.
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private static int storedMessages() {
        // Counts the records the SMS store returns for an empty keyword; tests wait on it to know
        // a push has been saved.
        return com.example.database.SmsDao.search("").size();
    }

    /** The main screen's short-news button, as the user taps it. */
    private ActivityController<CShortNewsActivity> openList() {
        main.findViewById(R.id.LinearLayout_Main_ShortMessage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CShortNewsActivity.class.getName(), intent.getComponent().getClassName());
        // Built with setup from the intent the tile started, after checking that it names
        // CShortNewsActivity.
        return Robolectric.buildActivity(CShortNewsActivity.class, intent).setup();
    }

    private static ListView listView(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.ShortNews_lv);
        // populateItems lays the adapter's rows out as children, so getChildAt can reach a row's
        // icon.
        shadowOf(view).populateItems();
        return view;
    }

    /** Taps row pos of the list; the list pauses and the detail screen opens. */
    private static ActivityController<CSMContentActivity> openDetail(ActivityController<CShortNewsActivity> list, int pos) {
        ListView view = listView(list.get());
        // Clicks row pos with its own view; the list starts the detail screen for a result, and
        // that request is taken from the queue.
        view.performItemClick(view.getChildAt(pos), pos, 0);
        ShadowActivity.IntentForResult started = shadowOf(list.get()).getNextStartedActivityForResult();
        // Paused before the detail screen is built, in the order the system would use.
        list.pause();
        return Robolectric.buildActivity(CSMContentActivity.class, started.intent).setup();
    }

    /** The detail screen has finished: its result goes back to the list, which resumes. */
    private static void backToList(ActivityController<CShortNewsActivity> list, CSMContentActivity detail) {
        assertTrue(detail.isFinishing());
        // Delivers the detail's result code with no data, using the detail's own intent as the
        // request; the list is resumed only after that.
        shadowOf(list.get()).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        list.resume();
    }

    private static int drawableOf(ImageView view) {
        // Returns the resource id the drawable was created from, so icon states compare against
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pushedShortMessageIsNotifiedSpokenAndListedUnread() throws Exception {
        sendShortMessage("路况提醒", "京藏高速马甸~回龙观拥堵，请绕行。");
        assertTrue(AppHost.runUntil(() -> !notifications().isEmpty(), 20000));
        Notification notification = notifications().get(0);
        assertEquals("收到1条新简讯", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CShortNewsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayout_Main_ShortMessage_IV_New).getVisibility());
        // The spoken text differs from the stored one: it is 收到新简讯, a comma, the title, a
        // semicolon and the body, with ~ in the body read as 至.
        assertEquals("收到新简讯,路况提醒;京藏高速马甸至回龙观拥堵，请绕行。", BNTTSPlayer.getLastText());

        ActivityController<CShortNewsActivity> list = openList();
        // Opening the list must clear the notification.
        assertTrue(notifications().isEmpty());
        ListView view = listView(list.get());
        assertEquals(1, view.getAdapter().getCount());
        List<String> texts = AppHost.screenTexts(list.get());
        assertTrue(texts.toString(), texts.contains("路况提醒"));
        assertTrue(texts.contains("京藏高速马甸~回龙观拥堵，请绕行。"));
        // An unread row shows its new icon.
        assertEquals(View.VISIBLE, view.getChildAt(0).findViewById(R.id.ShortNewsListAdapter_IV_New).getVisibility());

        // while the list is open a new message comes to its top, without a notification
        sendShortMessage("服务通知", "您的对讲分钟数已更新。");
        assertTrue(AppHost.runUntil(() -> view.getAdapter().getCount() == 2, 20000));
        assertTrue(notifications().isEmpty());
        // The newer message must be listed above the older one.
        assertTrue(AppHost.screenTexts(list.get()).toString(),
                AppHost.screenTexts(list.get()).indexOf("服务通知") < AppHost.screenTexts(list.get()).indexOf("路况提醒"));
    }

    @Test
    public void openingMarksItReadAndReadsItAloudUntilItEndsOrIsStopped() throws Exception {
        sendShortMessage("路况提醒", "前方施工。");
        assertTrue(AppHost.runUntil(() -> storedMessages() == 1, 20000));
        ActivityController<CShortNewsActivity> list = openList();
        CSMContentActivity detail = openDetail(list, 0).get();
        List<String> texts = AppHost.screenTexts(detail);
        assertTrue(texts.toString(), texts.contains("路况提醒"));
        assertTrue(texts.contains("前方施工。"));
        assertTrue(texts.contains(NoticeEndpoints.SENDER));

        ImageView read = (ImageView) detail.findViewById(R.id.SMContentActivity_OK_button);
        // A tap speaks title;body and switches to the stop icon; TTS state is 2 while speaking and
        // 1 when idle.
        read.performClick();
        assertEquals("路况提醒;前方施工。", BNTTSPlayer.getLastText());
        assertEquals(2, BNTTSPlayer.getTTSState());
        assertEquals(R.drawable.icon_ptt_stop, drawableOf(read));
        // the player reports the end of speaking; the button turns back
        assertTrue(AppHost.runUntil(() -> drawableOf(read) == R.drawable.icon_ptt, 5000));
        assertEquals(1, BNTTSPlayer.getTTSState());

        // tapping again while it speaks stops it
        read.performClick();
        assertEquals(2, BNTTSPlayer.getTTSState());
        read.performClick();
        assertEquals(1, BNTTSPlayer.getTTSState());
        assertEquals(R.drawable.icon_ptt, drawableOf(read));

        detail.findViewById(R.id.CSMContentActivity_IV_Back).performClick();
        backToList(list, detail);
        ListView view = listView(list.get());
        // After returning, the row's new icon is gone, so opening the message marked it read.
        assertEquals(View.GONE, view.getChildAt(0).findViewById(R.id.ShortNewsListAdapter_IV_New).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndRemovesItOnlyWhenConfirmed() throws Exception {
        sendShortMessage("路况提醒", "前方施工。");
        assertTrue(AppHost.runUntil(() -> storedMessages() == 1, 20000));
        ActivityController<CShortNewsActivity> list = openList();
        CSMContentActivity detail = openDetail(list, 0).get();

        detail.findViewById(R.id.SMContentActivity_DELETE_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该简讯？", shadowOf(ask).getMessage().toString());
        // Cancel must keep the message and the detail screen.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.runUntil(() -> !ask.isShowing(), 1000);
        assertFalse(ask.isShowing());
        assertFalse(detail.isFinishing());
        assertEquals(1, storedMessages());

        detail.findViewById(R.id.SMContentActivity_DELETE_button).performClick();
        // The same dialog object is shown again on the second tap.
        assertTrue(ask.isShowing());
        // Confirming deletes the message, shows 删除成功 and finishes the detail screen; the list then
        // shows its empty-list text.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(detail::isFinishing, 1000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedMessages());
        backToList(list, detail);
        assertEquals(0, listView(list.get()).getAdapter().getCount());
        assertTrue(AppHost.screenTexts(list.get()).contains("暂无简讯记录"));
    }

    @Test
    public void searchFindsByAWordOfTheTitleAndAnEmptySearchShowsAll() throws Exception {
        sendShortMessage("路况提醒", "前方施工。");
        sendShortMessage("服务通知", "对讲分钟数已更新。");
        assertTrue(AppHost.runUntil(() -> storedMessages() == 2, 20000));
        ActivityController<CShortNewsActivity> list = openList();
        EditText keyword = (EditText) list.get().findViewById(R.id.ShortNews_EditText);
        View search = list.get().findViewById(R.id.ShortNews_Imgeview);

        // 路况 is part of a title and must find only 路况提醒.
        keyword.setText("路况");
        search.performClick();
        assertEquals(1, listView(list.get()).getAdapter().getCount());
        List<String> texts = AppHost.screenTexts(list.get());
        assertTrue(texts.contains("路况提醒"));
        assertFalse(texts.contains("服务通知"));

        // An empty keyword must list both messages again.
        keyword.setText("");
        search.performClick();
        assertEquals(2, listView(list.get()).getAdapter().getCount());
    }

    @Test
    public void messagesArrivingWhileSpeakingWaitTheirTurnAndAllAreCounted() throws Exception {
        sendShortMessage("第一条", "一二三四五六七八九十。");
        sendShortMessage("第二条", "十九八七六五四三二一。");
        assertTrue(AppHost.runUntil(() -> !notifications().isEmpty(), 20000));
        // Both messages are stored at once, but the notification counts only the first while it is
        // spoken; once the second has been spoken it reads 收到2条新简讯.
        assertTrue(BNTTSPlayer.getLastText().startsWith("收到新简讯,第一条;"));
        assertEquals(2, storedMessages());
        assertEquals("收到1条新简讯", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // the second is spoken after the first has ended
        assertTrue(AppHost.runUntil(() -> BNTTSPlayer.getLastText().startsWith("收到新简讯,第二条;"), 15000));
        assertEquals("收到2条新简讯", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noticeScrollsOnTheMainScreenAndAnExpiredOneDoesNot() throws Exception {
        // Sent with lifetimes 3600 and 0. Only the first may reach the marquee, and it is spoken
        // with the 收到公告 prefix.
        NoticeEndpoints.sendNotice(server, AppHost.SIM_IMSI, "今晚长安街交通管制", 3600);
        NoticeEndpoints.sendNotice(server, AppHost.SIM_IMSI, "已过期的公告", 0);
        assertTrue(AppHost.runUntil(() -> CMainActivity.marqueeText.getText().toString().contains("今晚长安街交通管制"),
                15000));
        assertFalse(CMainActivity.marqueeText.getText().toString().contains("已过期的公告"));
        assertTrue(BNTTSPlayer.getLastText().startsWith("收到公告,"));
        // notices are not short messages
        assertEquals(0, storedMessages());
    }

    @Test
    public void destinationWeatherBecomesAShortMessage() throws Exception {
        // a place the weather service does not know gives no message; its task runs first
        new WeatherTask(80.0, 10.0, "gcj02").execute();
        // what CNavigatorActivity does for a destination in Beijing (degrees * 100000)
        new WeatherTask(11641000 / 100000.0, 3991000 / 100000.0, "gcj02").execute();
        // The second task gets 116.41 and 39.91 from 11641000 and 3991000 divided by 100000.0. The
        // test waits up to 70000 for its message, then runs one more second to show that the
        // unknown place adds none.
        assertTrue(AppHost.runUntil(() -> storedMessages() == 1, 70000));
        AppHost.runUntil(() -> false, 1000);
        assertEquals(1, storedMessages());
        ActivityController<CShortNewsActivity> list = openList();
        assertEquals(1, listView(list.get()).getAdapter().getCount());
        List<String> texts = AppHost.screenTexts(list.get());
        assertTrue(texts.toString(), texts.contains("导航目的地天气"));
        assertTrue(texts.contains("您导航的目的地位于北京,当地天气晴转多云,温度12 ~ 2℃,北风3-4级"));
    }
}

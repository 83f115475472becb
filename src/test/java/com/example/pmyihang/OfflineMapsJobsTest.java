/*
 * Runs the offline-maps download screen end to end in Robolectric: the main screen's menu starts
 * CDownloadActivity, which lists packages and, through BNOfflineDataManager, queues, pauses,
 * updates and deletes them. Helpers read the screen only through visible texts, find list rows by
 * the name they show and tap them through the list's own item click. After each step they let the
 * app run for a fixed time so its threads and posted work can answer. Tests share the engine's
 * static instance, which setUp clears by reflection before launch, and the controller kept in
 * screen, which tearDown destroys before the app exits. Row taps go through pauseForTapGuard
 * first.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The offline-maps jobs from the start: the main screen's 离线地图 item opens the download
 * screen, whose province list and download management drive the offline-data engine. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapsJobsTest {
    private CMainActivity main;
    /**
     * Kept so tearDown, and tests that leave and reopen the screen, can drive its lifecycle; each
     * openDownloads call replaces it.
     */
    private ActivityController<CDownloadActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppHost.prepareDevice(true);
        // the phone's storage is mounted and it is on Wi-Fi
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        onWifi(true);
        // a new process: the engine's offline-data store starts empty
        Field store = BNOfflineDataManager.class.getDeclaredField("sInstance");
        store.setAccessible(true);
        // The static field is cleared before launch, so the app's start finds no store from an
        // earlier test.
        store.set(null, null);
        main = AppHost.launch().get();
        // Waits up to 5 s for navMode 1. withTheEngineNotReadyTheItemSaysSo shows that with 0 the
        // item opens no screen.
        AppHost.runUntil(() -> CMainActivity.navMode == 1, 5000);
    }

    @After
    public void tearDown() {
        // The screen is destroyed only if a test has not destroyed it already, and always before
        // the app exits.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
    }

    private static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        // Builds a connected network of the chosen type and makes it both the stored info for that
        // type and the active one.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        if (!wifi) {
            // On mobile data the Wi-Fi entry is also set to disconnected, so a check of Wi-Fi by
            // type agrees with the active network.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Menu, then 离线地图: the download screen the app starts. */
    private CDownloadActivity openDownloads() {
        click(main.findViewById(R.id.menu));
        click(main.findViewById(R.id.CMainActivity_TV_Download));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CDownloadActivity.class.getName(), intent.getComponent().getClassName());
        // setup() brings the screen to resumed, and the 300 ms after it lets the lists fill.
        screen = Robolectric.buildActivity(CDownloadActivity.class, intent).setup();
        AppHost.runUntil(() -> false, 300);
        return screen.get();
    }

    /** A tap, then time for the app to answer. */
    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Each tap is followed by 600 ms of app time, so lists and dialogs show its result before
        // the next check.
        AppHost.runUntil(() -> false, 600);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view drops its whole subtree, and an empty TextView adds nothing. A row
        // therefore gives, for example, ["北京", "36.0M"], and gains "已下载" only while that label is
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row of a list that shows this name, or null. */
    private static View row(CDownloadActivity activity, int listId, String name) {
        ListView list = (ListView) activity.findViewById(listId);
        // Only rows the ListView has laid out as children are searched, so a name outside them
        // gives null as if absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(name)) {
                return child;
            }
        }
        return null;
    }

    private static List<String> rowTexts(CDownloadActivity activity, int listId, String name) {
        View row = row(activity, listId, name);
        return row == null ? new ArrayList<>() : texts(row);
    }

    private static void tapRow(CDownloadActivity activity, int listId, String name) {
        ListView list = (ListView) activity.findViewById(listId);
        View row = row(activity, listId, name);
        assertNotNull(name + " in " + texts(list), row);
        int pos = list.getPositionForView(row);
        // performItemClick with the row's own position and id reaches the list's item listener the
        // way a real tap does, which performClick on the row view would not.
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        AppHost.runUntil(() -> false, 600);
    }

    private static void tapInRow(CDownloadActivity activity, int listId, String name, int buttonId) {
        // The row is not null-checked: a missing row throws here, while a missing button fails
        // click's assertNotNull.
        click(row(activity, listId, name).findViewById(buttonId));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so tests can wait for shownDialog() to become null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void tapDialogButton(String text) {
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        // The button is found by its label anywhere in the dialog's window, so custom layouts work
        // as well as standard ones.
        click(button(dialog.getWindow().getDecorView(), text));
    }

    private static Button button(View view, String text) {
        // The search is depth-first and returns the first Button whose whole label equals the
        // text.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static boolean downloaded(CDownloadActivity activity, String name) {
        // Reads the management tab's downloaded list, so it works only while that tab's lists are
        // filled.
        return rowTexts(activity, R.id.downloadedList, name).contains("已下载");
    }

    /** The list rows' double-tap guard runs on the wall clock: a user's pause between taps. */
    private static void pauseForTapGuard() {
        try {
            // Thread.sleep moves the wall clock that the guard reads. An interrupt ends the wait
            // early, and the interrupt flag is set again on the thread.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static List<String> notificationTexts(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // With no notification the result is an empty list, so polls on it simply keep waiting.
        if (all.isEmpty()) {
            return new ArrayList<>();
        }
        FrameLayout parent = new FrameLayout(context);
        // The newest notification's RemoteViews are inflated into a throwaway FrameLayout and read
        // like a screen, giving for example ["澳门", "100%"] once that package finishes.
        return texts(all.get(all.size() - 1).contentView.apply(context, parent));
    }

    private static void download(CDownloadActivity d, String name) {
        // The pause comes first, so two downloads in a row are not taken as a double tap.
        pauseForTapGuard();
        tapRow(d, R.id.download_list_view, name);
    }

    private static boolean done(CDownloadActivity d, String name) {
        // Unlike downloaded, this reads the province list, where a finished package also shows the
        // label.
        return rowTexts(d, R.id.download_list_view, name).contains("已下载");
    }

    @Test
    public void provinceListShowsPackagesSizesAndTheCurrentProvince() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.32);
        here.setLatitude(23.13);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CDownloadActivity d = openDownloads();

        ListView list = (ListView) d.findViewById(R.id.download_list_view);
        // The list holds 34 entries, the national base package among them, each shown with its
        // size.
        assertEquals(34, list.getAdapter().getCount());
        assertEquals(List.of("全国基础数据", "58.0M"), rowTexts(d, R.id.download_list_view, "全国基础数据"));
        assertEquals(List.of("北京", "36.0M"), rowTexts(d, R.id.download_list_view, "北京"));
        assertEquals(List.of("澳门", "4.0M"), rowTexts(d, R.id.download_list_view, "澳门"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.cur_province_title).getVisibility());
        // The last known GPS fix set above places the phone in the current-province list, which
        // shows 广东 with its size.
        assertEquals(List.of("广东", "131.0M"), rowTexts(d, R.id.cur_province_list, "广东"));

        EditText search = (EditText) d.findViewById(R.id.bn_coseach_editer_input_name);
        search.setText("hn");
        AppHost.runUntil(() -> false, 300);
        List<String> found = texts(d.findViewById(R.id.search_list_view));
        // Search matches letter initials as well as characters: "hn" finds 河南, 湖南 and 海南 in list
        // order, and the full list is hidden while results show.
        assertEquals(List.of("河南", "82.0M", "湖南", "64.0M", "海南", "17.0M"), found);
        assertEquals(View.GONE, list.getVisibility());
        search.setText("湖");
        AppHost.runUntil(() -> false, 300);
        assertEquals(List.of("湖北", "66.0M", "湖南", "64.0M"), texts(d.findViewById(R.id.search_list_view)));
        search.setText("台湾");
        AppHost.runUntil(() -> false, 300);
        // A name with no package shows the empty-result view; the delete icon then clears the
        // search and brings the full list back.
        assertEquals(View.VISIBLE, d.findViewById(R.id.none_search_result).getVisibility());
        click(d.findViewById(R.id.bn_coseach_delete_img));
        assertEquals(View.VISIBLE, list.getVisibility());

        click(d.findViewById(R.id.download_tab_mgmt));
        // With nothing downloaded yet, the management tab shows only its hint text.
        assertTrue(texts(d.findViewById(R.id.download_content)).contains("还没有下载离线地图，可在城市列表中选择省份下载"));
    }

    @Test
    public void downloadRunsToDoneInTheListsAndTheNotification() {
        CDownloadActivity d = openDownloads();
        download(d, "澳门");
        // the national base package comes first, the province waits
        assertTrue(rowTexts(d, R.id.download_list_view, "澳门").contains("等待下载"));
        // Waits up to 10 s for the base package to reach 20%. At that point the notification shows
        // the same name and percentage.
        assertTrue(AppHost.runUntil(() -> rowTexts(d, R.id.download_list_view, "全国基础数据").contains("20%"), 10000));
        assertTrue(rowTexts(d, R.id.download_list_view, "全国基础数据").contains("正在下载"));
        assertEquals(List.of("全国基础数据", "20%"), notificationTexts(d));

        click(d.findViewById(R.id.download_tab_mgmt));
        List<String> mgmt = texts(d.findViewById(R.id.download_content));
        // The management tab lists both packages in queue order with their sizes in brackets, and
        // the province is not yet in the downloaded list.
        assertTrue(mgmt.toString(), mgmt.containsAll(List.of("正在下载", "全国基础数据", "(58.0M)", "澳门", "(4.0M)", "等待下载")));
        assertNull(row(d, R.id.downloadedList, "澳门"));

        assertTrue(AppHost.runUntil(() -> downloaded(d, "澳门"), 30000));
        assertTrue(downloaded(d, "全国基础数据"));
        // Once both are done, the downloading list is empty and its title hidden. The notification
        // last shows the province at 100%, and the engine reports province index 33 as downloaded.
        assertEquals(0, ((ListView) d.findViewById(R.id.downloadingList)).getAdapter().getCount());
        assertEquals(View.GONE, d.findViewById(R.id.ll_downloading_title).getVisibility());
        assertEquals(List.of("澳门", "100%"), notificationTexts(d));
        assertTrue(BNOfflineDataManager.getInstance().isProvinceDataDownload(33));
        click(d.findViewById(R.id.download_tab_list));
        assertEquals(List.of("澳门", "4.0M", "已下载"), rowTexts(d, R.id.download_list_view, "澳门"));
    }

    @Test
    public void pauseAndResumeInTheDownloadingList() {
        CDownloadActivity d = openDownloads();
        download(d, "香港");
        click(d.findViewById(R.id.download_tab_mgmt));
        pauseForTapGuard();
        // The row tap comes before its pause button is used. After the pause, the row shows the
        // paused and resume labels.
        tapRow(d, R.id.downloadingList, "全国基础数据");
        tapInRow(d, R.id.downloadingList, "全国基础数据", R.id.btn_downloading_pause);
        List<String> paused = rowTexts(d, R.id.downloadingList, "全国基础数据");
        assertTrue(paused.toString(), paused.containsAll(List.of("已暂停", "继续")));
        AppHost.runUntil(() -> false, 3000);
        // After 3 s the paused row's texts are unchanged, so no progress was made while it was
        // paused.
        assertEquals(paused, rowTexts(d, R.id.downloadingList, "全国基础数据"));
        // the waiting province goes on meanwhile
        assertTrue(AppHost.runUntil(() -> downloaded(d, "香港"), 10000));

        tapInRow(d, R.id.downloadingList, "全国基础数据", R.id.btn_downloading_pause);
        // A second tap on the same button resumes: its label goes back to pause, and the base
        // finishes within 30 s.
        assertTrue(rowTexts(d, R.id.downloadingList, "全国基础数据").contains("暂停"));
        assertTrue(AppHost.runUntil(() -> downloaded(d, "全国基础数据"), 30000));
    }

    @Test
    public void updateOneCancelAnUpdateAndUpdateAll() {
        CDownloadActivity first = openDownloads();
        download(first, "澳门");
        assertTrue(AppHost.runUntil(() -> done(first, "澳门"), 30000));
        // a new data release comes out
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        // The screen is left and destroyed, then a new one is opened, so the lists read the
        // packages again after the clock moved.
        click(first.findViewById(R.id.download_back_btn));
        assertTrue(first.isFinishing());
        screen.pause().stop().destroy();

        CDownloadActivity d = openDownloads();
        // The province now shows its update size, 819K, instead of the full 4.0M.
        assertEquals(List.of("澳门", "819K", "有更新"), rowTexts(d, R.id.download_list_view, "澳门"));
        click(d.findViewById(R.id.download_tab_mgmt));
        TextView badge = (TextView) d.findViewById(R.id.tv_update_num);
        // The badge counts packages with an update. It is 2 here, for the base and the province,
        // and drops to 1 once the province is updated.
        assertEquals("2", badge.getText().toString());
        assertEquals(List.of("澳门", "有更新"), rowTexts(d, R.id.downloadedList, "澳门"));
        pauseForTapGuard();
        tapRow(d, R.id.downloadedList, "澳门");
        // A plain performClick followed by only 100 ms catches the row at 0% before the update
        // ends.
        row(d, R.id.downloadedList, "澳门").findViewById(R.id.btn_update_item).performClick();
        AppHost.runUntil(() -> false, 100);
        assertEquals(List.of("澳门", "(819K)", "正在更新", "0%"), rowTexts(d, R.id.downloadingList, "澳门"));
        assertTrue(AppHost.runUntil(() -> downloaded(d, "澳门"), 10000));
        assertEquals("1", badge.getText().toString());

        // deleting a running update cancels it: the old data stays
        pauseForTapGuard();
        tapRow(d, R.id.downloadedList, "全国基础数据");
        tapInRow(d, R.id.downloadedList, "全国基础数据", R.id.btn_update_item);
        pauseForTapGuard();
        tapRow(d, R.id.downloadingList, "全国基础数据");
        assertTrue(rowTexts(d, R.id.downloadingList, "全国基础数据").contains("正在更新"));
        pauseForTapGuard();
        // Deleting from the downloading list while the base updates, then confirming, cancels the
        // update. The base stays downloaded with its update still pending, and the province's data
        // is untouched.
        tapInRow(d, R.id.downloadingList, "全国基础数据", R.id.btn_downloading_delete);
        tapDialogButton("确定");
        AppHost.runUntil(() -> shownDialog() == null, 3000);
        assertEquals(List.of("全国基础数据", "有更新"), rowTexts(d, R.id.downloadedList, "全国基础数据"));
        assertTrue(BNOfflineDataManager.getInstance().isProvinceDataDownload(33));

        click(d.findViewById(R.id.btn_update_all));
        // Update all shows a progress dialog. Once the dialog closes and the base is done, no
        // update remains, so the badge is hidden and the button disabled.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("正在开始全部更新…"));
        assertTrue(AppHost.runUntil(() -> shownDialog() == null && downloaded(d, "全国基础数据"), 20000));
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(d.findViewById(R.id.btn_update_all).isEnabled());
    }

    @Test
    public void deleteReturnsTheProvinceButKeepsTheBaseWhileOneNeedsIt() {
        CDownloadActivity d = openDownloads();
        download(d, "澳门");
        assertTrue(AppHost.runUntil(() -> done(d, "澳门"), 30000));
        click(d.findViewById(R.id.download_tab_mgmt));

        pauseForTapGuard();
        tapRow(d, R.id.downloadedList, "全国基础数据");
        tapInRow(d, R.id.downloadedList, "全国基础数据", R.id.btn_delete_item);
        // Deleting the base while a province is downloaded only shows an explanation, and
        // dismissing it leaves the base in place.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("全国基础数据是各省离线地图的基础，请先删除各省的离线地图。"));
        tapDialogButton("知道了");
        assertTrue(downloaded(d, "全国基础数据"));

        pauseForTapGuard();
        tapRow(d, R.id.downloadedList, "澳门");
        tapInRow(d, R.id.downloadedList, "澳门", R.id.btn_delete_item);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("确定删除该离线地图吗？"));
        tapDialogButton("确定");
        // Confirming the province's deletion removes its row and clears its data in the engine. It
        // then returns to the province list with no status label.
        AppHost.runUntil(() -> row(d, R.id.downloadedList, "澳门") == null && shownDialog() == null, 3000);
        assertNull(row(d, R.id.downloadedList, "澳门"));
        assertNull(shownDialog());
        assertFalse(BNOfflineDataManager.getInstance().isProvinceDataDownload(33));
        click(d.findViewById(R.id.download_tab_list));
        assertEquals(List.of("澳门", "4.0M"), rowTexts(d, R.id.download_list_view, "澳门"));
    }

    @Test
    public void downloadChecksStorageAndNetworkFirst() {
        // StatFs is given 100 free and available blocks. At Robolectric's default 4096-byte block,
        // that is about 400 KB, far below 北京's 36.0M, so the download stops at a dialog and the
        // row gets no status.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        CDownloadActivity d = openDownloads();
        download(d, "北京");
        Dialog full = shownDialog();
        assertTrue(texts(full.getWindow().getDecorView()).contains("存储空间不足，请清理后再下载。"));
        assertEquals(List.of("北京", "36.0M"), rowTexts(d, R.id.download_list_view, "北京"));
        // leaving the screen takes the dialog with it
        click(d.findViewById(R.id.download_back_btn));
        screen.pause().stop().destroy();
        assertFalse(full.isShowing());

        // 1 << 20 blocks, about 4 GiB at 4096 bytes each, rule out space, so the next two attempts
        // reach the storage-state check and then the network check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CDownloadActivity d2 = openDownloads();
        download(d2, "北京");
        assertTrue(ShadowToast.showedToast("未找到存储卡，无法下载"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) d2.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all gives the network toast, and neither refusal changes the row.
        shadowOf(cm).setActiveNetworkInfo(null);
        download(d2, "北京");
        assertTrue(ShadowToast.showedToast("网络不可用，请检查网络设置"));
        assertEquals(List.of("北京", "36.0M"), rowTexts(d2, R.id.download_list_view, "北京"));
    }

    @Test
    public void onMobileDataTheUserConfirmsFirst() {
        onWifi(false);
        CDownloadActivity d = openDownloads();
        download(d, "澳门");
        // On mobile data a confirmation comes first. 取消 leaves the row untouched, and 确定 on a
        // second try queues the package.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("当前不是WiFi网络，下载会使用手机流量，是否继续？"));
        tapDialogButton("取消");
        assertEquals(List.of("澳门", "4.0M"), rowTexts(d, R.id.download_list_view, "澳门"));
        download(d, "澳门");
        tapDialogButton("确定");
        assertTrue(rowTexts(d, R.id.download_list_view, "澳门").contains("等待下载"));
    }

    @Test
    public void pauseAllAndDownloadAll() {
        CDownloadActivity d = openDownloads();
        download(d, "澳门");
        click(d.findViewById(R.id.download_tab_mgmt));
        // Pause all pauses both queued packages and disables itself. Download all then shows a
        // progress dialog and runs them to done.
        click(d.findViewById(R.id.btn_pause_all));
        assertTrue(rowTexts(d, R.id.downloadingList, "全国基础数据").contains("已暂停"));
        assertTrue(rowTexts(d, R.id.downloadingList, "澳门").contains("已暂停"));
        assertFalse(d.findViewById(R.id.btn_pause_all).isEnabled());
        click(d.findViewById(R.id.btn_download_all));
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("正在开始全部下载…"));
        assertTrue(AppHost.runUntil(() -> downloaded(d, "澳门") && shownDialog() == null, 30000));
    }

    @Test
    public void backLeavesTheScreenWhileTheNotificationFollowsTheDownload() {
        CDownloadActivity d = openDownloads();
        download(d, "澳门");
        click(d.findViewById(R.id.download_back_btn));
        assertTrue(d.isFinishing());
        screen.pause().stop().destroy();
        // With the screen gone, the notification alone shows progress, until it reaches the
        // province at 100%.
        assertTrue(AppHost.runUntil(() -> notificationTexts(main).equals(List.of("澳门", "100%")), 30000));
        assertTrue(BNOfflineDataManager.getInstance().isProvinceDataDownload(33));

        // a tap on the notification opens the screen again
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent keeps the intent it was made from. Building the screen
        // from it shows the state the download reached.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        screen = Robolectric.buildActivity(CDownloadActivity.class, tap).setup();
        AppHost.runUntil(() -> false, 300);
        assertEquals(List.of("澳门", "4.0M", "已下载"), rowTexts(screen.get(), R.id.download_list_view, "澳门"));
        screen.pause().stop().destroy();

        // after the app has ended, the tap starts the app instead
        AppHost.exit();
        AppHost.runUntil(() -> false, 500);
        screen = Robolectric.buildActivity(CDownloadActivity.class, tap).setup();
        // Once the app has exited, the same intent makes the screen finish at once and start
        // CMainActivity, and no notification is left.
        assertTrue(screen.get().isFinishing());
        Intent restart = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(CMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void withTheEngineNotReadyTheItemSaysSo() {
        // Forcing navMode to 0 makes the item show only a toast and start no screen.
        CMainActivity.navMode = 0;
        click(main.findViewById(R.id.menu));
        click(main.findViewById(R.id.CMainActivity_TV_Download));
        assertTrue(ShadowToast.showedToast("导航引擎正在初始化，请稍后!"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Drives the music feature end to end through the real screens, with StandInServer offering song
 * bytes and Robolectric shadows standing in for the media player, dialogs and package manager.
 * Each test registers songs with offer, opens the music screen from the main menu, lists the
 * library with the search button, then downloads by long-press and acts on the row views that rows
 * lays out. Assertions read shared static state on CMainActivity (musicManager, floatingView)
 * together with MediaDao, so setUp and tearDown must start and stop the server and app around
 * every test.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.database.MediaDao;
import com.example.model.MediaItem;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.MediaEndpoints;
import server.StandInServer;

/** Music from the start: download from the server, the downloaded page, the player, the playlist
 * and the floating player bar. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    /**
     * Started fresh in setUp and read by offer and by the pause test, which changes
     * server.state.musicRate.
     */
    private StandInServer server;
    /**
     * Set only by openMusicScreen, so every helper that touches screens needs that call first.
     */
    private CMainActivity main;
    private CMusicManageActivity music;

    @Before
    public void setUp() throws Exception {
        // The server starts before the device is prepared, so the app launched later can reach it.
        server = StandInServer.start();
        AppHost.prepareDevice(true);
    }

    @After
    public void tearDown() {
        // The app is shut down only when a test actually launched it, and the server always stops,
        // so no static state carries into the next test.
        if (CMainActivity.instance != null) {
            AppHost.exit();
        }
        StandInServer.stop();
    }

    /** The server offers the song and the library lists it with the server's URL, not yet here. */
    private byte[] offer(int prefixNo, String name, String singer, String type, int size) {
        // Each byte depends on position and prefixNo, so a truncated, shifted or mixed-up file
        // fails the byte comparison; for prefixNo 7, byte 0 is 7, byte 1 is 38 and byte 9 is 286,
        // stored as 30.
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + prefixNo);
        }
        MediaItem item = new MediaItem();
        item.prefixNo = prefixNo;
        item.mediaName = name;
        item.singer = singer;
        item.publishTime = new Date();
        // localUrl holds the URL that offerSong returns; download later waits for it to be
        // replaced by a local path.
        item.localUrl = MediaEndpoints.offerSong(server, prefixNo, name, singer, type, data);
        MediaDao.saveMedia(item);
        return data;
    }

    private void openMusicScreen() {
        openMusicScreen(false);
    }

    /** From the start, the options panel's music entry; floatingBar is the build's switch for it. */
    private void openMusicScreen(boolean floatingBar) {
        main = AppHost.launch().get();
        // The flag is set after launch but before the menu is opened, and the playlist test
        // expects the floating bar to be attached once it is true.
        AppConfig.mapEnabled = floatingBar;
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.CMainActivity_TV_Music).performClick();
        // The music screen is not started by the click itself; the recorded intent is checked and
        // then used to build and run the activity through setup.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CMusicManageActivity.class.getName(), next.getComponent().getClassName());
        music = Robolectric.buildActivity(CMusicManageActivity.class, next).setup().get();
    }

    /** The rows of a list as laid out on the screen. */
    private static List<View> rows(ListView list) {
        // A ListView only creates row views when it is measured and laid out, so without these
        // calls getChildCount is 0; only rows that fit in 480 by 800 pixels are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private ListView list(int id) {
        return (ListView) music.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void longPress(int position) {
        ListView downloaded = list(R.id.layout_downloaded_LV);
        // The long-click listener is called directly with the laid-out row, so no touch timing is
        // involved.
        downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, rows(downloaded).get(position), position, 0);
        // With a condition that never holds, this call only lets 200 ms of app work run.
        AppHost.runUntil(() -> false, 200);
    }

    /** Long-press on a song not yet here: the download manager fetches it into the media folder. */
    private File download(int position, int prefixNo) {
        longPress(position);
        // Finished means the library entry for prefixNo no longer starts with http, which gives up
        // to 20 seconds for the file to arrive.
        assertTrue(AppHost.runUntil(() -> MediaDao.getAllMedia().stream()
                .anyMatch(m -> m.prefixNo == prefixNo && !m.localUrl.startsWith("http")), 20000));
        MediaItem item = MediaDao.getAllMedia().stream().filter(m -> m.prefixNo == prefixNo).findFirst().get();
        // the device can play the file it now has
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.localUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The library entry now holds the local path, so the returned File is the downloaded file
        // itself.
        return new File(item.localUrl);
    }

    private static void tap(View view) {
        // Sends a down, a one-pixel move and an up 50 ms later, as real touch events rather than a
        // performClick call, so the add button gets a full gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    private static int background(View view) {
        // Gives the resource id that the view's background was inflated from, which tests compare
        // with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void songDownloadedFromTheServerIsFiledAndFoundBySearch() throws Exception {
        openMusicScreen();
        // The 20000-byte song is the one whose content is checked; the 100-byte song exists only
        // so that search has something to exclude.
        byte[] data = offer(7, "Blue Sky", "Band", "mp3", 20000);
        offer(8, "Rain", "Choir", "mp3", 100);
        // With the search box empty, this lists every library song, and in this test Blue Sky is
        // the second row, at position 1.
        music.findViewById(R.id.downloaded_search_but).performClick();
        File file = download(1, 7);
        assertEquals(CommonUtil.buildFilePath(7, "Blue Sky", "mp3"), file.getPath());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // Gives the downloading list time to drop its finished entry before it is checked as
        // empty.
        AppHost.runUntil(() -> false, 1000);
        assertTrue(rows(list(R.id.layout_downloading_LV)).isEmpty());

        ((EditText) music.findViewById(R.id.downloaded_search_text)).setText("Sky");
        music.findViewById(R.id.downloaded_search_but).performClick();
        List<View> found = rows(list(R.id.layout_downloaded_LV));
        assertEquals(1, found.size());
        assertEquals("Band-Blue Sky", text(found.get(0), R.id.item_media_TV_name));
        ((EditText) music.findViewById(R.id.downloaded_search_text)).setText("Choir");
        music.findViewById(R.id.downloaded_search_but).performClick();
        assertEquals("Choir-Rain", text(rows(list(R.id.layout_downloaded_LV)).get(0), R.id.item_media_TV_name));
    }

    @Test
    public void playStartsTheMediaPlayerOnTheFile() {
        openMusicScreen();
        offer(7, "Blue Sky", "Band", "mp3", 1000);
        music.findViewById(R.id.downloaded_search_but).performClick();
        File file = download(0, 7);
        rows(list(R.id.layout_downloaded_LV)).get(0).findViewById(R.id.item_media_IV_play).performClick();
        AppHost.runUntil(() -> false, 200);
        // Playing a single song from the downloaded list leaves playState at 2, unlike the value 1
        // seen when the playlist plays.
        assertEquals(2, CMainActivity.musicManager.playState);
        assertTrue(CMainActivity.musicManager.mMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(CMainActivity.musicManager.mMediaPlayer).getDataSource());
        // the row now offers to stop, which the player does
        rows(list(R.id.layout_downloaded_LV)).get(0).findViewById(R.id.item_media_IV_play).performClick();
        AppHost.runUntil(() -> false, 200);
        assertFalse(CMainActivity.musicManager.mMediaPlayer.isPlaying());
    }

    @Test
    public void playlistAddPlayModeStopAndFloatingBar() {
        // Opens the music screen with the floating bar enabled.
        openMusicScreen(true);
        assertTrue(CMainActivity.floatingView.isAttachedToWindow());
        offer(7, "Blue Sky", "Band", "mp3", 1000);
        music.findViewById(R.id.downloaded_search_but).performClick();
        File file = download(0, 7);
        // one tap adds once, and the list starts playing in order
        tap(rows(list(R.id.layout_downloaded_LV)).get(0).findViewById(R.id.item_media_IV_add));
        AppHost.runUntil(() -> false, 300);
        assertEquals(1, MediaDao.getAllMediaPlay().size());
        List<View> playlist = rows(list(R.id.layout_playlist_LV));
        assertEquals(1, playlist.size());
        assertEquals(1, CMainActivity.musicManager.playState);
        assertTrue(CMainActivity.musicManager.mMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(CMainActivity.musicManager.mMediaPlayer).getDataSource());
        // The floating bar's background follows the play mode and state, so the drawable id is
        // checked after each step.
        assertEquals(R.drawable.tooltip_music_orderplay, background(CMainActivity.floatingView));

        // One click moves playSettings.second to 1 and switches the bar to the loop drawable.
        music.findViewById(R.id.layout_playlist_IV_playMode).performClick();
        AppHost.runUntil(() -> false, 200);
        assertEquals(1, CMainActivity.musicManager.playSettings.second);
        assertEquals(R.drawable.tooltip_music_loopplay, background(CMainActivity.floatingView));

        // the row's stop button stops the list
        rows(list(R.id.layout_playlist_LV)).get(0).findViewById(R.id.item_media_Play_IV_play).performClick();
        AppHost.runUntil(() -> false, 200);
        assertEquals(0, CMainActivity.musicManager.playState);
        assertFalse(CMainActivity.musicManager.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.tooltip_music_stop, background(CMainActivity.floatingView));

        // a tap on the floating bar plays the list again
        CMainActivity.floatingView.performClick();
        AppHost.runUntil(() -> false, 200);
        assertTrue(CMainActivity.musicManager.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.tooltip_music_orderplay, background(CMainActivity.floatingView));
    }

    @Test
    public void removeFromPlaylistThenDeleteTheFile() {
        openMusicScreen();
        offer(7, "Blue Sky", "Band", "mp3", 1000);
        music.findViewById(R.id.downloaded_search_but).performClick();
        File file = download(0, 7);
        tap(rows(list(R.id.layout_downloaded_LV)).get(0).findViewById(R.id.item_media_IV_add));
        AppHost.runUntil(() -> false, 300);
        // Removing the only playlist entry both empties the list and stops the player.
        rows(list(R.id.layout_playlist_LV)).get(0).findViewById(R.id.item_media_Play_IV_remove).performClick();
        AppHost.runUntil(() -> false, 300);
        assertTrue(MediaDao.getAllMediaPlay().isEmpty());
        assertTrue(rows(list(R.id.layout_playlist_LV)).isEmpty());
        assertFalse(CMainActivity.musicManager.mMediaPlayer.isPlaying());

        // a long press on a song that is here asks before deleting it
        longPress(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message names the song, so the right entry is the one about to be deleted.
        assertEquals("确定删除“Blue Sky”？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 300);
        // Confirming removes the file on disk, the library entry and the downloaded row.
        assertFalse(file.exists());
        assertTrue(MediaDao.getAllMedia().isEmpty());
        assertTrue(rows(list(R.id.layout_downloaded_LV)).isEmpty());
    }

    /** The row of the downloaded page that shows the song, as "singer-name". */
    private int position(String shown) {
        List<View> rows = rows(list(R.id.layout_downloaded_LV));
        for (int i = 0; i < rows.size(); i++) {
            if (shown.equals(text(rows.get(i), R.id.item_media_TV_name))) {
                return i;
            }
        }
        throw new AssertionError("no row " + shown);
    }

    private void deleteConfirmed(String shown) {
        // Relies on the long-press opening a confirm dialog, which only happens for songs already
        // downloaded.
        longPress(position(shown));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 300);
    }

    @Test
    public void deletingAnotherSongKeepsTheListPlayingAndDeletingThePlayingOneStopsIt() {
        openMusicScreen();
        offer(7, "Blue Sky", "Band", "mp3", 1000);
        offer(8, "Rain", "Choir", "mp3", 1000);
        music.findViewById(R.id.downloaded_search_but).performClick();
        // Rows are looked up by text, so the test does not rely on list order; each download also
        // shifts the rows as entries change.
        download(position("Choir-Rain"), 8);
        download(position("Band-Blue Sky"), 7);
        // Only Blue Sky goes into the playlist, so deleting Rain must leave playback running.
        tap(rows(list(R.id.layout_downloaded_LV)).get(position("Band-Blue Sky")).findViewById(R.id.item_media_IV_add));
        AppHost.runUntil(() -> false, 300);
        assertTrue(CMainActivity.musicManager.mMediaPlayer.isPlaying());

        deleteConfirmed("Choir-Rain");
        assertTrue(CMainActivity.musicManager.mMediaPlayer.isPlaying());
        deleteConfirmed("Band-Blue Sky");
        assertFalse(CMainActivity.musicManager.mMediaPlayer.isPlaying());
        // Deleting the song that is playing stops the player and sets playState to 0.
        assertEquals(0, CMainActivity.musicManager.playState);
    }

    @Test
    public void downloadPausesAndResumesWhereItStopped() throws Exception {
        openMusicScreen();
        // 192 × 1024 = 196608 bytes, with an empty singer.
        byte[] data = offer(9, "Long Song", "", "mp3", 192 * 1024);
        music.findViewById(R.id.downloaded_search_but).performClick();
        // Set to 32768 while the download is to be paused and back to 0 before resuming, so the
        // first pass cannot finish before the pause.
        server.state.musicRate = 32 * 1024;
        longPress(0);
        ListView downloading = list(R.id.layout_downloading_LV);
        // Waits until the downloading row exists and its operation button shows the pause label,
        // up to 10 seconds.
        assertTrue(AppHost.runUntil(() -> !rows(downloading).isEmpty() && "暂停下载".equals(
                text(rows(downloading).get(0), R.id.item_downloading_operation)), 10000));
        assertEquals("Long Song", text(rows(downloading).get(0), R.id.item_downloading_name));
        rows(downloading).get(0).findViewById(R.id.item_downloading_operation).performClick();
        assertTrue(AppHost.runUntil(() -> text(rows(downloading).get(0), R.id.item_downloading_status)
                .startsWith("已暂停"), 5000));
        File part = new File(CommonUtil.buildFilePath(9, "Long Song", "mp3"));
        // Waits a moment after the paused status before reading the partial file length.
        AppHost.runUntil(() -> false, 500);
        long kept = part.length();
        // The file must be partly written, and the library entry must still hold the server URL,
        // because only a finished download replaces it.
        assertTrue(kept > 0 && kept < data.length);
        assertTrue(MediaDao.getAllMedia().get(0).localUrl.startsWith("http"));

        server.state.musicRate = 0;
        Button resume = (Button) rows(downloading).get(0).findViewById(R.id.item_downloading_operation);
        // After the pause, the same button shows the resume label.
        assertEquals("继续下载", resume.getText().toString());
        resume.performClick();
        assertTrue(AppHost.runUntil(() -> !MediaDao.getAllMedia().get(0).localUrl.startsWith("http"), 10000));
        // The finished file is compared byte for byte with the offer, which fails if resuming left
        // a gap or wrote bytes twice.
        assertArrayEquals(data, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void nonMp3SongGoesToTheOutsidePlayer() {
        openMusicScreen();
        // Installs a package under the name the app sends its intent to, so a player outside the
        // app exists on the device.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.duomi.android";
        shadowOf(main.getPackageManager()).installPackage(player);
        offer(5, "Talk", "Radio", "wma", 500);
        music.findViewById(R.id.downloaded_search_but).performClick();
        File file = download(0, 5);
        rows(list(R.id.layout_downloaded_LV)).get(0).findViewById(R.id.item_media_IV_play).performClick();
        AppHost.runUntil(() -> false, 200);
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertNotNull(outside);
        assertEquals("com.duomi.android", outside.getPackage());
        // The outside player gets a file URI built from the downloaded path.
        assertEquals("file://" + file.getPath(), outside.getData().toString());
        // The in-app player is either never created or left stopped for this song.
        assertTrue(CMainActivity.musicManager == null || CMainActivity.musicManager.playState == 0);
    }

    @Test
    public void aListOfOnlyNonMp3SongsStopsInsteadOfPlaying() {
        openMusicScreen();
        offer(5, "Talk", "Radio", "wma", 500);
        music.findViewById(R.id.downloaded_search_but).performClick();
        download(0, 5);
        // The non-mp3 song is added to the playlist but must not start the in-app player.
        tap(rows(list(R.id.layout_downloaded_LV)).get(0).findViewById(R.id.item_media_IV_add));
        AppHost.runUntil(() -> false, 300);
        assertEquals(1, MediaDao.getAllMediaPlay().size());
        assertEquals(0, CMainActivity.musicManager.playState);
        assertFalse(CMainActivity.musicManager.mMediaPlayer.isPlaying());
    }
}

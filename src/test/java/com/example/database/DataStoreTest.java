/*
 * Robolectric tests of the app's SQLite DAOs. Each test writes rows through a DAO's static
 * methods, reads them back, and checks ordering, filtering, updates and deletes. setUp gives every
 * DAO a helper bound to the Robolectric application before any DAO call is made, and the counts
 * asserted below rely on each database starting empty. The small factory methods build model
 * objects that fill only the fields the tests check.
 */
package com.example.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.conference.model.CallStartInfo;
import com.example.conference.model.NewsItem;
import com.example.model.HistoryRecord;
import com.example.model.ItemInfo;
import com.example.model.MediaItem;
import com.example.model.MediaItem2;
import com.example.net_entity_gson.CPTTCDR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    private Context context;

    @Before
    public void setUp() {
        // The helpers below open their databases through this Robolectric application context.
        context = RuntimeEnvironment.getApplication();
        // Each DAO reads its helper from a static field, so every assignment here must happen
        // before the first DAO call in a test.
        SysLogDao.dbHelper = new SysLogDbHelper(context);
        SmsDao.dbHelper = new SmsDbHelper(context);
        NewsMsgDao.dbHelper = new NewsDbHelper(context);
        NavigateHistoryDao.dbHelper = new NavigateHistoryDbHelper(context);
        MediaDao.dbHelper = new MediaDbHelper(context);
        CdrDao.dbHelper = new CdrDbHelper(context);
    }

    @Test
    public void systemLogListsNewestFirst() {
        // Two records are inserted in order. Index 0 is expected to hold "second", so loadAll
        // lists the newest record first.
        SysLogDao.insert(new HistoryRecord(-1, new Date(), 1, "开机", 0, "first"));
        SysLogDao.insert(new HistoryRecord(-1, new Date(), 400, "地图管理", 0, "second"));
        ArrayList<HistoryRecord> logs = SysLogDao.loadAll();
        assertEquals(2, logs.size());
        assertEquals("second", logs.get(0).memo);
        assertEquals(400, logs.get(0).opCode);
        assertEquals("开机", logs.get(1).objName);
        // A default-constructed record is expected to be rejected, with insert reporting the
        // failure as -1 rather than throwing.
        assertEquals(-1L, (long) SysLogDao.insert(new HistoryRecord()));
    }

    /**
     * Builds a news item with a fixed sender. Search and the unread count below depend only on the
     * headline, the text and the isShow flag.
     */
    private static NewsItem news(String headLine, String text) {
        NewsItem item = new NewsItem();
        item.headLine = headLine;
        item.text = text;
        item.sender = "服务中心";
        return item;
    }

    @Test
    public void shortNewsInsertSearchReadDelete() {
        // insert returns the new row's id, which is kept so the rows can be addressed by id later.
        // Both new rows start unread, so countUnread gives 2.
        int first = SmsDao.insert(news("路况", "东三环拥堵"));
        int second = SmsDao.insert(news("天气", "明天有雨"));
        assertEquals(2, SmsDao.countUnread());
        // search matches inside the text: "拥堵" occurs only in the first item, so there is one hit.
        // An empty query matches every row, here 2.
        ArrayList<NewsItem> found = SmsDao.search("拥堵");
        assertEquals(1, found.size());
        assertEquals("路况", found.get(0).headLine);
        assertEquals(2, SmsDao.search("").size());

        // Setting isShow to 1 marks the first item as read, which drops the unread count from 2 to
        // 1.
        SmsDao.updateIsShow(1, first);
        assertEquals(1, SmsDao.countUnread());
        assertEquals(1, SmsDao.findById(first).isShow);

        // deleteById returns the number of rows removed. Removing the one remaining unread item
        // leaves one row and 0 unread.
        assertEquals(1, SmsDao.deleteById(second));
        assertEquals(1, SmsDao.search("").size());
        assertEquals(0, SmsDao.countUnread());
    }

    @Test
    public void expiredNoticesAreDropped() {
        // Expiry times are whole seconds since the epoch, so the millisecond clock is divided by
        // 1000.
        int now = (int) (System.currentTimeMillis() / 1000);
        CallStartInfo expired = new CallStartInfo();
        expired.sender = "a";
        expired.receiver = "b";
        expired.news = "old";
        // Ten seconds in the past, so getValidNewsMsgs must leave this notice out.
        expired.expireTime = now - 10;
        CallStartInfo valid = new CallStartInfo();
        valid.sender = "a";
        valid.receiver = "b";
        // The surrounding spaces are expected to be trimmed on load, as the assertion on "new"
        // checks.
        valid.news = " new ";
        valid.expireTime = now + 3600;
        NewsMsgDao.insertNewsMsg(expired);
        NewsMsgDao.insertNewsMsg(valid);
        ArrayList<CallStartInfo> notices = NewsMsgDao.getValidNewsMsgs();
        assertEquals(1, notices.size());
        assertEquals("new", notices.get(0).news);
    }

    /**
     * Builds a place whose subtitle comes from its name: "天安门" gives "天安门路1号". The type decides
     * whether deleteNonRouteHistory drops the row or keeps it.
     */
    private static ItemInfo place(String name, int type) {
        ItemInfo item = new ItemInfo();
        item.title = name;
        item.subtitle = name + "路1号";
        item.positionX = 39915000;
        item.positionY = 116404000;
        item.itemType = type;
        return item;
    }

    @Test
    public void navigationHistoryAddListDeleteClear() {
        // Two places have type 0 and one has type 10. Only the type-10 row survives
        // deleteNonRouteHistory below.
        NavigateHistoryDao.insertNavigateHistory(place("天安门", 0));
        NavigateHistoryDao.insertNavigateHistory(place("西单", 0));
        NavigateHistoryDao.insertNavigateHistory(place("国贸", 10));
        ArrayList<ItemInfo> all = NavigateHistoryDao.getAllNavigateHistory();
        assertEquals(3, all.size());
        ItemInfo tiananmen = null;
        // The order of the history list is not asserted, so the row is found by its title.
        for (ItemInfo item : all) {
            if ("天安门".equals(item.title)) tiananmen = item;
        }
        assertEquals("天安门路1号", tiananmen.subtitle);
        // positionX is compared as a float with a tolerance of 100, not exactly.
        assertEquals(39915000f, tiananmen.positionX, 100f);
        // iconPath was never set and is expected to come back as null.
        assertEquals(null, tiananmen.iconPath);

        // index is the row key filled in by the load. Deleting by it leaves 2 rows.
        assertTrue(NavigateHistoryDao.deleteNavigateHistory(tiananmen.index));
        assertEquals(2, NavigateHistoryDao.getAllNavigateHistory().size());

        // This drops the remaining type-0 row and leaves only "国贸".
        assertTrue(NavigateHistoryDao.deleteNonRouteHistory());
        all = NavigateHistoryDao.getAllNavigateHistory();
        assertEquals(1, all.size());
        assertEquals("国贸", all.get(0).title);
        assertTrue(NavigateHistoryDao.hasNavigateHistoryName("国贸"));
    }

    /**
     * Wraps a library MediaItem in the MediaItem2 that the playlist stores. prefixNo is the key
     * that saveMediaPlay matches on.
     */
    private static MediaItem2 song(int prefixNo, String name, String path) {
        MediaItem library = new MediaItem();
        library.prefixNo = prefixNo;
        library.mediaName = name;
        library.singer = "歌手";
        library.localUrl = path;
        library.publishTime = new Date();
        return new MediaItem2(library);
    }

    @Test
    public void playlistAddListDelete() throws Exception {
        // A real temporary file, so the stored path of song 7 exists on disk. Song 8 points to a
        // path that does not exist.
        File file = File.createTempFile("song", ".mp3");
        MediaDao.saveMediaPlay(song(7, "第一首", file.getPath()));
        MediaDao.saveMediaPlay(song(8, "第二首", "/missing/song.mp3"));
        // Saving the same PrefixNO again updates the row instead of adding one.
        assertEquals(-1L, (long) MediaDao.saveMediaPlay(song(7, "第一首(新)", file.getPath())));
        // The update kept 2 rows and put the new title "第一首(新)" at index 0. timeStamp is expected
        // to be filled by the DAO.
        ArrayList<MediaItem2> list = MediaDao.getAllMediaPlay();
        assertEquals(2, list.size());
        assertEquals("第一首(新)", list.get(0).mediaName);
        assertTrue(list.get(0).timeStamp != null);

        // The validity check is true for the temporary file and false for the missing path. The
        // list then holds one row, so the invalid entry is removed as a side effect of the check.
        assertTrue(MediaDao.isMediaPlayFileValid(7));
        assertFalse(MediaDao.isMediaPlayFileValid(8));
        assertEquals(1, MediaDao.getAllMediaPlay().size());

        // Deleting by prefix number returns the count of rows removed, here 1.
        assertEquals(1, MediaDao.deleteMediaPlayByPrefixNo(7));
        assertEquals(0, MediaDao.getAllMediaPlay().size());
    }

    /**
     * Builds a call record with a fixed DID, the given CID, a duration in seconds and the current
     * time as CallingTime.
     */
    private static CPTTCDR record(String cid, int seconds) {
        CPTTCDR cdr = new CPTTCDR();
        cdr.CID = cid;
        cdr.DID = "13800000002";
        cdr.Duration = seconds;
        cdr.CallingTime = new Date();
        return cdr;
    }

    @Test
    public void callRecordsPendingUntilSent() {
        // One record is stored through insert and two through insertAll, which reports success as
        // true.
        CdrDao.insert(record("13800000001", 30));
        ArrayList<CPTTCDR> batch = new ArrayList<CPTTCDR>();
        batch.add(record("13800000003", 5));
        batch.add(record("13800000004", 8));
        assertTrue(CdrDao.insertAll(batch));

        // Pending records come newest first, so the last record inserted, "13800000004", is at
        // index 0. ConferID was never set and is expected to load as an empty string, not null.
        ArrayList<CPTTCDR> pending = CdrDao.loadPending();
        assertEquals(3, pending.size());
        assertEquals("13800000004", pending.get(0).CID);
        assertEquals("", pending.get(0).ConferID);

        // Marking the first two pending records as sent leaves only the 30-second record pending.
        // An empty list is expected to return false.
        assertTrue(CdrDao.markAsSent(pending.subList(0, 2)));
        pending = CdrDao.loadPending();
        assertEquals(1, pending.size());
        assertEquals(30, pending.get(0).Duration);
        assertFalse(CdrDao.markAsSent(new ArrayList<CPTTCDR>()));
    }
}

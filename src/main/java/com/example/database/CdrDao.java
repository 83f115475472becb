/*
 * Stores CPTTCDR records in the T_PMPTTCDR table. insert and insertAll add rows. loadPending reads
 * rows whose Status is 0, newest first. markAsSent sets Status to 1 for the given RecordIDs.
 * dbHelper must be assigned before any call; every method opens the database, stores the
 * connection in database and closes it through closeDatabase before returning. All methods are
 * static synchronized, so calls through this class run one at a time, and both insert paths delete
 * Status 1 rows once the row count passes 1000.
 */
package com.example.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.net_entity_gson.CPTTCDR;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CDR数据库访问接口
 */
public class CdrDao {
    /**
     * Must be set before any method here runs; each method dereferences it without a null check.
     */
    public static CdrDbHelper dbHelper;
    /**
     * Reassigned on every call and closed at the end of it, so it is only open while one of these
     * methods is running.
     */
    public static SQLiteDatabase database;

    /**
     * 加载未发送的CDR记录
     *
     * @return 记录列表
     */
    public synchronized static ArrayList<CPTTCDR> loadPending() {
        database = dbHelper.getReadableDatabase();
        ArrayList<CPTTCDR> dataList = new ArrayList<CPTTCDR>();
        try {
            // Same pattern that insert and insertAll use when writing, so the text they store
            // parses back into the same Date.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Status 0 marks rows not yet passed to markAsSent; ordering by RecordID desc returns
            // the most recent insert first.
            String sql = "SELECT * FROM T_PMPTTCDR where  Status=0 order by RecordID desc";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // 创建新的数据模型
                CPTTCDR item = new CPTTCDR();
                item.RecordID = cursor.getInt(cursor.getColumnIndex("RecordID"));
                item.CID = cursor.getString(cursor.getColumnIndex("CID"));
                item.ConferID = cursor.getString(cursor.getColumnIndex("ConferID"));
                // A null ConferID is turned into an empty string, so callers can use the field
                // without a null check.
                if (item.ConferID == null) {
                    item.ConferID = "";
                }
                item.DID = cursor.getString(cursor.getColumnIndex("DID"));
                item.Duration = cursor.getInt(cursor.getColumnIndex("Duration"));
                item.Count = cursor.getInt(cursor.getColumnIndex("Count"));
                item.Status = cursor.getInt(cursor.getColumnIndex("Status"));
                // If parsing throws, the catch ends the loop, and the rows already added are still
                // returned.
                item.TimeStamp = format.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                // These columns default to '' when insert left them out, so empty text leaves the
                // Date field unset instead of failing to parse.
                String callingTime = cursor.getString(cursor.getColumnIndex("AcceptTime"));
                if (callingTime != null && !callingTime.equals("")) {
                    item.AcceptTime = format.parse(callingTime);
                }
                callingTime = cursor.getString(cursor.getColumnIndex("CallingTime"));
                if (callingTime != null && !callingTime.equals("")) {
                    item.CallingTime = format.parse(callingTime);
                }
                dataList.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception as well, so the connection is closed and any partial list is
        // returned.
        closeDatabase();
        return dataList;
    }

    /**
     * 插入CDR记录
     *
     * @param item 数据实体
     * @return ID
     */
    @SuppressLint("SimpleDateFormat")
    public synchronized static Long insert(CPTTCDR item) {
        // Stays -1 for a null item, and SQLiteDatabase.insert also returns -1 when the row cannot
        // be added.
        long id = -1;
        if (item == null) {
            return id;
        }
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("CID", item.CID);
            if (item.ConferID == null) {
                item.ConferID = "";
            }
            values.put("ConferID", item.ConferID);
            values.put("DID", item.DID);
            values.put("Duration", item.Duration);
            values.put("Count", item.Count);
            values.put("Status", item.Status);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Null times are omitted from values so the column default '' applies, which
            // loadPending reads back as unset.
            if (item.CallingTime != null) {
                values.put("CallingTime", format.format(item.CallingTime));
            }
            if (item.AcceptTime != null) {
                values.put("AcceptTime", format.format(item.AcceptTime));
            }
            // A missing TimeStamp is filled with the current time, and the caller's item keeps
            // that value.
            if (item.TimeStamp == null) {
                item.TimeStamp = new Date(System.currentTimeMillis());
            }
            values.put("TimeStamp", format.format(item.TimeStamp));
            id = database.insert("T_PMPTTCDR", null, values);
            Cursor c = database.rawQuery("SELECT * FROM T_PMPTTCDR", null);
            int count = c.getCount();
            c.close();
            // Example: with 1005 rows after the insert, up to 5 Status 1 rows are deleted, picked
            // by LIMIT without ORDER BY; Status 0 rows are never removed here, so the table can
            // stay above 1000.
            if (count > 1000) {
                database.delete("T_PMPTTCDR", "RecordID IN(SELECT RecordID from T_PMPTTCDR where Status=1 LIMIT " + (count - 1000) + ")", null);
            }
            // Without this call, endTransaction rolls back both the insert and the trim; any
            // exception skips it.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        closeDatabase();
        return id;
    }

    /**
     * 批量插入CDR记录
     *
     * @param dateList 数据列表
     * @return 成功或失败
     */
    @SuppressLint("SimpleDateFormat")
    public synchronized static boolean insertAll(List<CPTTCDR> dateList) {
        // A null or empty list counts as success and the database is not opened.
        if (dateList == null || dateList.size() == 0) {
            return true;
        }
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        boolean result = true;
        try {
            for (int i = 0; i < dateList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CID", dateList.get(i).CID);
                if (dateList.get(i).ConferID == null) {
                    dateList.get(i).ConferID = "";
                }
                values.put("ConferID", dateList.get(i).ConferID);
                values.put("DID", dateList.get(i).DID);
                values.put("Duration", dateList.get(i).Duration);
                values.put("Count", dateList.get(i).Count);
                values.put("Status", dateList.get(i).Status);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (dateList.get(i).CallingTime != null) {
                    values.put("CallingTime", format.format(dateList.get(i).CallingTime));
                }
                if (dateList.get(i).AcceptTime != null) {
                    values.put("AcceptTime", format.format(dateList.get(i).AcceptTime));
                }
                if (dateList.get(i).TimeStamp == null) {
                    dateList.get(i).TimeStamp = new Date(System.currentTimeMillis());
                }
                values.put("TimeStamp", format.format(dateList.get(i).TimeStamp));
                // A -1 from any row throws, so endTransaction rolls back every row of the batch
                // and the method returns false.
                if (database.insert("T_PMPTTCDR", null, values) == -1) {
                    throw new Exception("insert returned -1");
                }
            }
            Cursor c = database.rawQuery("SELECT * FROM T_PMPTTCDR", null);
            int count = c.getCount();
            c.close();
            // Same trim as in insert, run once after the whole batch, so the count includes every
            // new row.
            if (count > 1000) {
                database.delete("T_PMPTTCDR", "RecordID IN(SELECT RecordID from T_PMPTTCDR where Status=1 LIMIT " + (count - 1000) + ")", null);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }
        closeDatabase();
        return result;
    }

    /**
     * 标记CDR为已发送
     *
     * @param dateList 数据列表
     * @return 成功或失败
     */
    public synchronized static boolean markAsSent(List<CPTTCDR> dateList) {
        // An empty list returns false without opening the database.
        if (dateList.size() == 0) {
            return false;
        }
        database = dbHelper.getWritableDatabase();
        // Example: RecordIDs 3, 7 and 9 build the text 3,7,9 for the IN list.
        String cdrIdList = "";
        int n = 0;
        try {
            for (int i = 0; i < dateList.size(); i++) {
                if (i == 0) {
                    cdrIdList += dateList.get(i).RecordID;
                } else {
                    cdrIdList += "," + dateList.get(i).RecordID;
                }
            }
            String sql = "Update T_PMPTTCDR set Status=1 where RecordID IN(" + cdrIdList + ")";
            database.execSQL(sql);
            // Set only after execSQL returns, so the method returns true exactly when the update
            // statement ran without throwing.
            n = dateList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return n >= 1;
    }

    /**
     * 关闭数据库
     */
    public synchronized static void closeDatabase() {
        // Closes whichever connection the last method stored; the checks let it run repeatedly or
        // before anything was opened.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}

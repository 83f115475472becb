/*
 * Reads and writes NewsItem rows in the SMTextMsg table through the static dbHelper, which must be
 * set first. Each synchronized static method opens a writable connection, stores it in database,
 * runs one query or change, and closes it before returning. Errors are caught and give default
 * results: an empty NewsItem, an empty list, 0 or -1. IsShow 0 marks an unread row; countUnread
 * counts those rows and updateIsShow changes the flag. insert stamps ReceiverTime with the current
 * time and deletes rows once the table passes 1000.
 */
package com.example.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.conference.model.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SmsDao {
	public static SmsDbHelper dbHelper;
	public static SQLiteDatabase database;

	/**
	 * 根据id查询单条消息
	 * 
	 * @param id
	 *            传递过来的id
	 * @return
	 */
	public synchronized static NewsItem findById(Integer id) {
		// Returned even when no row matches, so callers get an item with default field values
		// rather than null.
		NewsItem news = new NewsItem();
		try {
			database = dbHelper.getWritableDatabase();
			try {
				Cursor cursor = database.rawQuery(
						"SELECT * FROM SMTextMsg WHERE _id =?",
						new String[] { id + "" });
				// Only the first row is read; _id is the primary key, so at most one row matches.
				if (cursor.moveToNext()) {
					news.id = cursor.getInt(cursor.getColumnIndex("_id"));
					news.smid = cursor.getInt(cursor.getColumnIndex("SMID"));
					news.timeStamp = cursor.getInt(cursor
							.getColumnIndex("TimeStamp"));
					news.expireTime = cursor.getInt(cursor
							.getColumnIndex("ExpireTime"));
					news.sender = cursor
							.getString(cursor.getColumnIndex("Sender"));
					news.receiver = cursor
							.getString(cursor.getColumnIndex("Receiver"));
					news.speechFlag = cursor.getInt(cursor
							.getColumnIndex("SpeechFlag"));
					news.headLine = cursor.getString(cursor
							.getColumnIndex("HeadLine"));
					news.text = cursor.getString(cursor.getColumnIndex("Text"));
					news.isShow = cursor
							.getInt(cursor.getColumnIndex("IsShow"));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the inner catch, so the connection is closed even if the query fails.
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}

	/**
	 * 获取数据
	 * 
	 * @param keyWord
	 *            关键字
	 * @return 返回查询的数据
	 */
	public synchronized static ArrayList<NewsItem> search(String keyWord) {
		ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
		try {
			database = dbHelper.getWritableDatabase();
			// Wraps the keyword for a contains match, e.g. ab becomes %ab% and matches xaby; a %
			// or _ inside keyWord also acts as a wildcard.
			String key = "%" + keyWord + "%";
			try {
				Cursor cursor = database
						.rawQuery(
								"SELECT * FROM SMTextMsg WHERE HeadLine LIKE ? or Text LIKE ? or Sender LIKE ? order by _id desc",
								new String[] { key, key, key });
				// The same pattern is bound to all three placeholders, for HeadLine, Text and
				// Sender, and results come newest _id first.
				while (cursor.moveToNext()) {
					NewsItem news = new NewsItem();
					news.id = cursor.getInt(cursor.getColumnIndex("_id"));
					news.smid = cursor.getInt(cursor.getColumnIndex("SMID"));
					news.timeStamp = cursor.getInt(cursor
							.getColumnIndex("TimeStamp"));
					news.expireTime = cursor.getInt(cursor
							.getColumnIndex("ExpireTime"));
					news.sender = cursor
							.getString(cursor.getColumnIndex("Sender"));
					news.receiver = cursor
							.getString(cursor.getColumnIndex("Receiver"));
					news.speechFlag = cursor.getInt(cursor
							.getColumnIndex("SpeechFlag"));
					news.headLine = cursor.getString(cursor
							.getColumnIndex("HeadLine"));
					news.text = cursor.getString(cursor.getColumnIndex("Text"));
					news.isShow = cursor
							.getInt(cursor.getColumnIndex("IsShow"));
					newsList.add(news);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 *            传递过来的id
	 * @return 删除个数
	 */
	public synchronized static int deleteById(int id) {
		int n = 0;
		try {
			database = dbHelper.getWritableDatabase();
			try {
				// n is the number of rows removed: 0 when no row has that id or the delete throws.
				n = database.delete("SMTextMsg", "_id = ?",
						new String[] { String.valueOf(id) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * 插入数据
	 * 
	 * @param news
	 *            要插入的实体的内容
	 * @return 插入数据的id
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized static int insert(NewsItem news) {
		int id = -1;
		if (news == null) {
			return id;
		}
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("SMID", news.smid);
				// TimeStamp and ExpireTime are stored as the integers given, while ReceiverTime
				// comes from the clock below.
				values.put("TimeStamp", news.timeStamp);
				values.put("ExpireTime", news.expireTime);
				values.put("Sender", news.sender);
				values.put("Receiver", news.receiver);
				values.put("SpeechFlag", news.speechFlag);
				values.put("HeadLine", news.headLine);
				values.put("Text", news.text);
				values.put("IsShow", news.isShow);
				// Minute precision, unlike the seconds pattern used for CDR and log rows.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				values.put("ReceiverTime",
						format.format(new Date(System.currentTimeMillis())));
				// The long row id is narrowed to int; a failed insert still gives -1.
				id = (int) database.insert("SMTextMsg", null, values);
				Cursor c = database.rawQuery("SELECT SMID FROM SMTextMsg",
						null);
				int count = c.getCount();
				c.close();
				// Example: with 1003 rows, the 3 rows picked by LIMIT without ORDER BY are
				// deleted, read or unread, inside the same transaction.
				if (count > 1000) {
					database.delete("SMTextMsg",
							"_id IN(SELECT _id from SMTextMsg LIMIT "
									+ (count - 1000) + ")", null);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取未读消息数量
	 * 
	 * @return 返回数目
	 */
	public synchronized static int countUnread() {
		int unreadCount = 0;
		try {
			database = dbHelper.getWritableDatabase();
			try {
				Cursor cursor = database.rawQuery(
						"SELECT * FROM SMTextMsg WHERE IsShow=0", null);
				// Only the cursor's row count is used.
				unreadCount = cursor.getCount();
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The outer catch is empty, so a failure to open the database returns 0 with no trace.
			database.close();
		} catch (Exception e) {
		}
		return unreadCount;
	}

	/**
	 * 更新数据
	 * 
	 * @param isShow
	 *            新的IsShow
	 * @param id
	 *            传递过来的id
	 */
	public synchronized static void updateIsShow(int isShow, int id) {
		try {
			database = dbHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("IsShow", isShow);
				// The update count is discarded; an id with no row changes nothing.
				database.update("SMTextMsg", values, "_id = ?",
						new String[] { String.valueOf(id) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

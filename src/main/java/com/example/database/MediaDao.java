/*
 * Reads and writes the T_PMMedia and T_PMMediaPlay tables through static synchronized methods that
 * share the static dbHelper and database fields. dbHelper must be assigned before any call. Each
 * method opens a handle through dbHelper, stores it in database, does its work and ends by calling
 * closeDatabase, so no connection is left open between calls. Because every method is static
 * synchronized on this class, calls made through it run one at a time. Reads copy each cursor row
 * field by field into a MediaItem or MediaItem2, and the save methods write the same columns,
 * choosing update or insert by PrefixNO.
 */
package com.example.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.MediaItem;
import com.example.model.MediaItem2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MediaDao {
	/**
	 * Must be set by the caller before use; each method that queries dereferences it first, before
	 * any try block.
	 */
	public static MediaDbHelper dbHelper;
	/**
	 * Holds only the handle of the call in progress: each method overwrites it with a fresh
	 * getWritableDatabase result and closeDatabase closes it, so it must not be used after a
	 * method returns.
	 */
	public static SQLiteDatabase database;
	
	/**
	 * 媒资库搜索
	 * @param songName 歌名，可为null
	 * @param singerName 歌手名，可为null
	 * @return 搜索到的所有媒资组成的媒资列表
	 */
	public static synchronized ArrayList<MediaItem> searchMedia(String songName,String singerName) {
		// Null for either argument becomes "%". With both names given the patterns are joined with
		// OR; otherwise with AND, so a null name leaves the search to the other argument.
		database = dbHelper.getWritableDatabase();
		ArrayList<MediaItem> allMedia = new ArrayList<MediaItem>();
		try {
			String join = (songName==null || singerName==null) ? " and " : " or ";
			// Wrapping in % makes a substring match: songName "love" with singerName null gives
			// MediaName LIKE '%love%' and Singer LIKE '%', which returns every row whose name
			// contains love.
			if(songName!=null) songName = "%"+songName+"%";
			else songName = "%";
			if(singerName!=null) singerName = "%"+singerName+"%";
			else singerName = "%";
			// TimeStamp defaults to CURRENT_DATE in yyyy-MM-dd form, and the save methods write
			// PublishTime with this same pattern, so one format parses both columns.
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			// ifnull maps a NULL column to '' so the '%' pattern still matches rows with no name
			// or singer; SQLite LIKE ignores ASCII case, and the newest RecID comes first.
			Cursor cursor = database.rawQuery("SELECT * FROM T_PMMedia WHERE ifnull(MediaName,'') LIKE ?"+join+"ifnull(Singer,'') LIKE ? order by RecID desc", 
					new String[]{songName,singerName});
			// Any exception inside the loop, such as a NULL or unparsable date column, jumps to
			// the catch, so the list keeps only the rows read before it.
			while(cursor.moveToNext()) {
				MediaItem mediaItem = new MediaItem();
				mediaItem.recId = cursor.getInt(cursor.getColumnIndex("RecID"));
				mediaItem.timeStamp = dataFormat.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
				mediaItem.mediaName = cursor.getString(cursor.getColumnIndex("MediaName"));
				mediaItem.singer = cursor.getString(cursor.getColumnIndex("Singer"));
				mediaItem.prefixNo = cursor.getInt(cursor.getColumnIndex("PrefixNO"));
				mediaItem.type = cursor.getInt(cursor.getColumnIndex("Type"));
				mediaItem.publishTime = dataFormat.parse(cursor.getString(cursor.getColumnIndex("PublishTime")));
				mediaItem.album = cursor.getString(cursor.getColumnIndex("Album"));;
				mediaItem.factory = cursor.getString(cursor.getColumnIndex("Factory"));
				mediaItem.genres = cursor.getInt(cursor.getColumnIndex("Genres"));
				mediaItem.size = cursor.getInt(cursor.getColumnIndex("Size"));
				mediaItem.quality = cursor.getInt(cursor.getColumnIndex("Quality"));
				mediaItem.playTime = cursor.getInt(cursor.getColumnIndex("PlayTime"));
				mediaItem.localUrl = cursor.getString(cursor.getColumnIndex("LocalURL"));
				mediaItem.intro = cursor.getString(cursor.getColumnIndex("Intro"));
				mediaItem.memo = cursor.getString(cursor.getColumnIndex("Memo"));
				allMedia.add(mediaItem);
			}
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		// Runs after the catch as well, so the handle is closed whether or not the query failed;
		// no match returns an empty list, never null.
		closeDatabase();
		return allMedia;
	}
	
	/**
	 * 返回媒资库中的所有媒资
	 * @return 媒资库中的所有媒资
	 */
	public static synchronized ArrayList<MediaItem> getAllMedia() {
		database = dbHelper.getWritableDatabase();
		ArrayList<MediaItem> allMedia = new ArrayList<MediaItem>();
		try {
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Same row mapping as searchMedia but unfiltered and in ascending RecID order, oldest
			// insert first.
			Cursor cursor = database.rawQuery("SELECT * FROM T_PMMedia order by RecID asc", null);
			while(cursor.moveToNext()) {
				MediaItem mediaItem = new MediaItem();
				mediaItem.recId = cursor.getInt(cursor.getColumnIndex("RecID"));
				mediaItem.timeStamp = dataFormat.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
				mediaItem.mediaName = cursor.getString(cursor.getColumnIndex("MediaName"));
				mediaItem.singer = cursor.getString(cursor.getColumnIndex("Singer"));
				mediaItem.prefixNo = cursor.getInt(cursor.getColumnIndex("PrefixNO"));
				mediaItem.type = cursor.getInt(cursor.getColumnIndex("Type"));
				mediaItem.publishTime = dataFormat.parse(cursor.getString(cursor.getColumnIndex("PublishTime")));
				mediaItem.album = cursor.getString(cursor.getColumnIndex("Album"));;
				mediaItem.factory = cursor.getString(cursor.getColumnIndex("Factory"));
				mediaItem.genres = cursor.getInt(cursor.getColumnIndex("Genres"));
				mediaItem.size = cursor.getInt(cursor.getColumnIndex("Size"));
				mediaItem.quality = cursor.getInt(cursor.getColumnIndex("Quality"));
				mediaItem.playTime = cursor.getInt(cursor.getColumnIndex("PlayTime"));
				mediaItem.localUrl = cursor.getString(cursor.getColumnIndex("LocalURL"));
				mediaItem.intro = cursor.getString(cursor.getColumnIndex("Intro"));
				mediaItem.memo = cursor.getString(cursor.getColumnIndex("Memo"));
				allMedia.add(mediaItem);
			}
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return allMedia;
	}
	
	/**
	 * 删除媒资播放表中的所有媒资。
	 * @return 返回删除媒资的个数
	 */
	public static synchronized int clearMediaPlay() {
		int deleteCount = 0;
		database = dbHelper.getWritableDatabase();
		// A null where clause removes every row of the play table; T_PMMedia is untouched, and on
		// failure the count stays 0.
		try { deleteCount = database.delete("T_PMMediaPlay",null,null); }
		catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return deleteCount;
	}
	
	/**
	 * 删除媒资库中对应位置号的媒资。
	 * @param PrefixNO 媒资位置号
	 * @return 返回删除媒资的个数
	 */
	public static synchronized int deleteMediaByPrefixNo(int PrefixNO) {
		int deleteCount = 0;
		database = dbHelper.getWritableDatabase();
		try {
			// T_PMMedia has no unique index on PrefixNO, so every row with this number is removed;
			// the int is bound as a string argument.
			deleteCount = database.delete("T_PMMedia", "PrefixNO = ?", new String[]{PrefixNO+""});
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		// 0 means no row matched or the delete threw.
		return deleteCount;
	}
	
	/**
	 * 往媒资播放表中插入一条媒资。
	 * @param mediaItem2 插入媒资
	 * @return 返回新插入媒资的ID。
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized Long saveMediaPlay(MediaItem2 mediaItem2) {
		// A null item returns -1 before the database is opened, so nothing needs closing.
		if(mediaItem2==null) return -1L;
		Long mediaID = -1L;
		database = dbHelper.getWritableDatabase();
		// Lookup and update or insert run in one transaction; if any step throws,
		// setTransactionSuccessful is skipped and endTransaction rolls all of it back.
		database.beginTransaction();
		try {
			// RecID and TimeStamp are not put, so an insert gets a new RecID and today's date from
			// the column default, and an update keeps both.
			ContentValues values = new ContentValues();
			values.put("MediaName",mediaItem2.mediaName);
			values.put("Singer",mediaItem2.singer);
			values.put("PrefixNO",mediaItem2.prefixNo);
			values.put("Type",mediaItem2.type);
			values.put("Album",mediaItem2.album);
			values.put("Factory",mediaItem2.factory);
			values.put("Genres",mediaItem2.genres);
			values.put("Size",mediaItem2.size);
			values.put("Quality",mediaItem2.quality);
			values.put("PlayTime",mediaItem2.playTime);
			values.put("LocalURL",mediaItem2.localUrl);
			values.put("Intro",mediaItem2.intro);
			values.put("Memo",mediaItem2.memo);
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			// A null publishTime makes formatting throw, so nothing is written and -1 is returned.
			values.put("PublishTime",dataFormat.format(mediaItem2.publishTime));
			// The unique index on T_PMMediaPlay(PrefixNO) allows at most one match, so this acts
			// as an upsert keyed by PrefixNO.
			Cursor cursor = database.rawQuery("SELECT * FROM T_PMMediaPlay WHERE PrefixNO =?", new String[]{mediaItem2.prefixNo+""});
			// On update mediaID stays -1; only the insert branch yields a row id, and insert
			// itself returns -1 when it fails.
			if(cursor.moveToNext())
				database.update("T_PMMediaPlay", values,"PrefixNO = ?",new String[]{mediaItem2.prefixNo+""});
			else mediaID = database.insert("T_PMMediaPlay", null, values);
			database.setTransactionSuccessful();
		} catch(Exception e) { e.printStackTrace(); }
		finally { if(database != null) database.endTransaction(); }
		closeDatabase();
		// -1 means a null item, an update of an existing row, or a failed step.
		return mediaID;
	}
	
	/**
	 * 往媒资库中保存一条媒资（下载完成的媒资）；同一位置号已有时更新该条。
	 * @param mediaItem 媒资
	 * @return 返回新插入媒资的ID，更新时返回-1。
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized Long saveMedia(MediaItem mediaItem) {
		Long mediaID = -1L;
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("MediaName",mediaItem.mediaName);
			values.put("Singer",mediaItem.singer);
			values.put("PrefixNO",mediaItem.prefixNo);
			values.put("Type",mediaItem.type);
			values.put("Album",mediaItem.album);
			values.put("Factory",mediaItem.factory);
			values.put("Genres",mediaItem.genres);
			values.put("Size",mediaItem.size);
			values.put("Quality",mediaItem.quality);
			values.put("PlayTime",mediaItem.playTime);
			values.put("LocalURL",mediaItem.localUrl);
			values.put("Intro",mediaItem.intro);
			values.put("Memo",mediaItem.memo);
			values.put("PublishTime",new SimpleDateFormat("yyyy-MM-dd").format(mediaItem.publishTime));
			// T_PMMedia has no unique index, so if several rows share this PrefixNO the update
			// rewrites all of them; with none, a new row is inserted.
			Cursor cursor = database.rawQuery("SELECT * FROM T_PMMedia WHERE PrefixNO =?", new String[]{mediaItem.prefixNo+""});
			if(cursor.moveToNext())
				database.update("T_PMMedia", values,"PrefixNO = ?",new String[]{mediaItem.prefixNo+""});
			else mediaID = database.insert("T_PMMedia", null, values);
			cursor.close();
			// Reached only if every step above succeeded; endTransaction in finally then commits,
			// otherwise it rolls back.
			database.setTransactionSuccessful();
		} catch(Exception e) { e.printStackTrace(); }
		finally { if(database != null) database.endTransaction(); }
		closeDatabase();
		// -1 also comes back when a step throws and the transaction is rolled back.
		return mediaID;
	}
	
	/**
	 * 删除媒资播放表中对应位置号的媒资。
	 * @param PrefixNO 媒资位置号
	 * @return 返回删除媒资的个数
	 */
	public static synchronized int deleteMediaPlayByPrefixNo(int PrefixNO) {
		int deleteCount = 0;
		database = dbHelper.getWritableDatabase();
		try {
			// The unique index on the play table means this removes at most one row, so the result
			// is 0 or 1.
			deleteCount = database.delete("T_PMMediaPlay", "PrefixNO = ?", new String[]{PrefixNO+""});
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return deleteCount;
	}
	
	/**
	 * 返回媒资播放表中的所有媒资
	 * @return 媒资播放表中的所有媒资
	 */
	public static synchronized ArrayList<MediaItem2> getAllMediaPlay() {
		database = dbHelper.getWritableDatabase();
		ArrayList<MediaItem2> allMedia = new ArrayList<MediaItem2>();
		try {
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Mirrors getAllMedia on the play table, filling MediaItem2 objects in ascending RecID
			// order; an empty table yields an empty list.
			Cursor cursor = database.rawQuery("SELECT * FROM T_PMMediaPlay order by RecID asc", null);
			while(cursor.moveToNext()) {
				MediaItem2 mediaItem2 = new MediaItem2();
				mediaItem2.recId = cursor.getInt(cursor.getColumnIndex("RecID"));
				mediaItem2.timeStamp = dataFormat.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
				mediaItem2.mediaName = cursor.getString(cursor.getColumnIndex("MediaName"));
				mediaItem2.singer = cursor.getString(cursor.getColumnIndex("Singer"));
				mediaItem2.prefixNo = cursor.getInt(cursor.getColumnIndex("PrefixNO"));
				mediaItem2.type = cursor.getInt(cursor.getColumnIndex("Type"));
				mediaItem2.publishTime = dataFormat.parse(cursor.getString(cursor.getColumnIndex("PublishTime")));
				mediaItem2.album = cursor.getString(cursor.getColumnIndex("Album"));;
				mediaItem2.factory = cursor.getString(cursor.getColumnIndex("Factory"));
				mediaItem2.genres = cursor.getInt(cursor.getColumnIndex("Genres"));
				mediaItem2.size = cursor.getInt(cursor.getColumnIndex("Size"));
				mediaItem2.quality = cursor.getInt(cursor.getColumnIndex("Quality"));
				mediaItem2.playTime = cursor.getInt(cursor.getColumnIndex("PlayTime"));
				mediaItem2.localUrl = cursor.getString(cursor.getColumnIndex("LocalURL"));
				mediaItem2.intro = cursor.getString(cursor.getColumnIndex("Intro"));
				mediaItem2.memo = cursor.getString(cursor.getColumnIndex("Memo"));
				allMedia.add(mediaItem2);
			}
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		if(database != null) closeDatabase();
		return allMedia;
	}
	
	/**
	 * 判断媒资播放表中对应位置号的媒资文件是否有效。如果无效，则将其从表中移除。
	 * @param PrefixNO 媒资位置号
	 * @return 媒资文件有效返回true，否则返回false
	 */
	public static synchronized boolean isMediaPlayFileValid(int PrefixNO) {
		boolean isValid = false;
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// When no row has this PrefixNO the method returns false and deletes nothing.
			Cursor cursor = database.rawQuery("SELECT * FROM T_PMMediaPlay WHERE PrefixNO =?", new String[]{PrefixNO+""});
			if(cursor.moveToNext()) {
				String fileURL = cursor.getString(cursor.getColumnIndex("LocalURL"));
				// A NULL LocalURL makes the File constructor throw, which rolls back and returns
				// false.
				File file = new File(fileURL);
				// The path must name a regular file the app can write; a missing file, a directory
				// or a read-only file counts as invalid and its row is removed.
				if(file.isFile() && file.exists() && file.canWrite())
					isValid = true;
				else database.delete("T_PMMediaPlay","PrefixNO = ?",new String[]{PrefixNO+""});
			}
			cursor.close();
			// Commits the delete of an invalid row, so lookup and removal happen atomically.
			database.setTransactionSuccessful();
		} catch(Exception e) { e.printStackTrace(); }
		finally { if(database != null) database.endTransaction(); }
		closeDatabase();
		return isValid;
	}
	
	/** 关闭数据库。 */
	public static synchronized void closeDatabase() {
		// The isOpen check makes a second call, or a call when the stored handle is already
		// closed, do nothing.
		if(database != null && database.isOpen()) database.close();
	}
}

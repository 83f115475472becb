/*
 * Saves messages carried in CallStartInfo objects to the SMNewsMsg table and reads back those not
 * yet expired. It shares the static dbHelper, which must be set first, and a static database
 * handle that each synchronized method opens and closes itself. Inserts cap the table at 300 rows,
 * and each read first deletes expired rows, so the table shrinks as messages time out.
 */
package com.example.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.conference.model.CallStartInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsMsgDao {
	public static NewsDbHelper dbHelper;
	public static SQLiteDatabase database;
	
	@SuppressLint("SimpleDateFormat")
	public static synchronized int insertNewsMsg(CallStartInfo callStartInfo) {
		// Null input returns -1 without opening the database.
		if(callStartInfo==null) return -1;
		int id = -1;
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("SMID",callStartInfo.smId);
			values.put("TimeStamp",callStartInfo.timeStamp);
			values.put("ExpireTime",callStartInfo.expireTime);
			// trim strips surrounding whitespace; a null sender, receiver or news throws before
			// the insert, the transaction rolls back and -1 is returned.
			values.put("Sender",callStartInfo.sender.trim());
			values.put("Receiver",callStartInfo.receiver.trim());
			values.put("SpeechFlag",callStartInfo.speechFlag);
			values.put("News",callStartInfo.news.trim());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Records receipt time to the minute; getValidNewsMsgs does not read it back.
			values.put("ReceiverTime",dateFormat.format(new Date(System.currentTimeMillis())));
			values.put("IsShow",callStartInfo.isShow);
			// insert returns a long row id, narrowed here to int.
			id = (int) database.insert("SMNewsMsg", null, values);
			Cursor c = database.rawQuery("SELECT SMID FROM SMNewsMsg", null);
			int newMsgs = c.getCount();
			c.close();
			// Example: 302 rows after the insert removes 2, the first ones the unordered subquery
			// yields.
			if(newMsgs > 300) {
				database.delete("SMNewsMsg", "_id IN(SELECT _id from SMNewsMsg LIMIT "+(newMsgs-300)+")", null);
			}
			database.setTransactionSuccessful();
		} catch(Exception e) { e.printStackTrace(); } 
		finally { database.endTransaction(); }
		database.close();
		return id;
	}
	
	public static synchronized ArrayList<CallStartInfo> getValidNewsMsgs() {
		database = dbHelper.getWritableDatabase();
		ArrayList<CallStartInfo> validNewsMsgs = new ArrayList<CallStartInfo>();
		try {
			Date date = new Date(System.currentTimeMillis());
			// ExpireTime is compared in seconds, so milliseconds are divided by 1000: with now at
			// 1000 a row expiring at 1000 is deleted and one at 1001 is returned.
			Long currentDate = date.getTime()/1000;
			// Expired rows are deleted before the query and outside any transaction, so they are
			// gone even if reading fails.
			database.delete("SMNewsMsg", "ExpireTime<="+currentDate, null);
			// Newest first by _id; an empty result gives an empty list.
			Cursor cursor = database.rawQuery("SELECT * FROM SMNewsMsg WHERE ExpireTime>"+currentDate+" order by _id desc", null);
			while(cursor.moveToNext()) {
				CallStartInfo callStartInfo = new CallStartInfo();
				callStartInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
				callStartInfo.smId = cursor.getInt(cursor.getColumnIndex("SMID"));
				callStartInfo.timeStamp = cursor.getInt(cursor.getColumnIndex("TimeStamp"));
				callStartInfo.expireTime = cursor.getInt(cursor.getColumnIndex("ExpireTime"));
				callStartInfo.sender = cursor.getString(cursor.getColumnIndex("Sender"));
				callStartInfo.receiver = cursor.getString(cursor.getColumnIndex("Receiver"));
				callStartInfo.speechFlag = cursor.getInt(cursor.getColumnIndex("SpeechFlag"));
				callStartInfo.news = cursor.getString(cursor.getColumnIndex("News"));
				callStartInfo.isShow = cursor.getInt(cursor.getColumnIndex("IsShow"));
				validNewsMsgs.add(callStartInfo);
			}
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		database.close();
		return validNewsMsgs;
	}
}

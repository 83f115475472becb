/*
 * Defines the SMNewsMsg table in a database named from AppConfig.dbNamePrefix at version 2, and
 * rebuilds that table on upgrade.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppConfig;

public class NewsDbHelper extends SQLiteOpenHelper {
	private static final String dbName = AppConfig.dbNamePrefix+".News.db";
	private static final int dbVersion = 2;
	/**
	 * NewsMsgDao compares ExpireTime against the current time in seconds; ReceiverTime holds
	 * formatted text.
	 */
	private String createTableSql = "CREATE TABLE IF NOT EXISTS SMNewsMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,SMID INTEGER, TimeStamp INTEGER, ExpireTime INTEGER, Sender VARCHAR(20),Receiver VARCHAR(20),"
			+ "SpeechFlag INTEGER,News TEXT,ReceiverTime VARCHAR(20),IsShow INTEGER)";

	public NewsDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// dbVersion is 2, so the only upgrade, from version 1, runs this rebuild.
		if (newVersion == 2) {
			String tempTableName = "SMNewsMsg"+"Old";
			try{
				db.execSQL("ALTER TABLE SMNewsMsg"+" RENAME TO "+tempTableName);
				db.execSQL(createTableSql);
				// Unlike the history rebuild, _id is copied too, so message ids survive the
				// upgrade.
				String columnsStr = "_id,SMID,TimeStamp,ExpireTime,Sender,Receiver,SpeechFlag,News,ReceiverTime,IsShow";
				db.execSQL("INSERT INTO SMNewsMsg"+" ("+columnsStr+") SELECT "+columnsStr+" FROM "+tempTableName);
				db.execSQL("DROP TABLE "+tempTableName);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

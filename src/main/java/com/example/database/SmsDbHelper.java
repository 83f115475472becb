/*
 * Opens the SMTextMsg database, named from AppConfig.dbNamePrefix, at schema version 2. A new
 * database gets the table directly. On an upgrade to version 2, the old table is renamed, the
 * table is created again from the same statement, and the rows are copied back with their _id
 * values before the renamed copy is dropped.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppConfig;

/**
 * Sqlite数据库帮助类
 */
public class SmsDbHelper extends SQLiteOpenHelper {
    private final static String dbName = AppConfig.dbNamePrefix + ".SM.db";

	private String createTableSql = "CREATE TABLE IF NOT EXISTS SMTextMsg"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "SMID INTEGER, "
			+ "TimeStamp INTEGER, " + "ExpireTime INTEGER, "
			+ "Sender VARCHAR(20)," + "Receiver VARCHAR(20),"
			+ "SpeechFlag INTEGER," + "HeadLine VARCHAR(16),"
			+ "Text TEXT," + "ReceiverTime VARCHAR(20),"
			+ "IsShow INTEGER)";

	public SmsDbHelper(Context context) {
		super(context, dbName, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a target of version 2 runs the rebuild. The copy names every column, so the old
		// table must already have all of them. Any failure is printed, and the steps after it are
		// not run.
		if (newVersion == 2) {
			String tempTable = "SMTextMsgOld";
			try {
				db.execSQL("ALTER TABLE SMTextMsg RENAME TO " + tempTable);
				db.execSQL(createTableSql);
				db.execSQL("INSERT INTO SMTextMsg (_id,SMID,TimeStamp,ExpireTime,Sender,Receiver,SpeechFlag,HeadLine,Text,ReceiverTime,IsShow)"
						+ " SELECT _id,SMID,TimeStamp,ExpireTime,Sender,Receiver,SpeechFlag,HeadLine,Text,ReceiverTime,IsShow FROM "
						+ tempTable);
				db.execSQL("DROP TABLE " + tempTable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

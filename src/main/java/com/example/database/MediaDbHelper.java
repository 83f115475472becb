/*
 * Creates the Media.db schema: T_PMMedia and T_PMMediaPlay share one column list, and only the
 * play table gets a unique index on PrefixNO, which MediaDao's one-row-per-number lookups on that
 * table rely on.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MediaDbHelper extends SQLiteOpenHelper{
	public static String dbDir = "";
	/**
	 * Computed once at class load from dbDir, so later assignments to dbDir do not change it; the
	 * constructor passes the bare name Media.db and does not read this path.
	 */
	public static String mediaDbPath = dbDir+"/"+"Media.db";
	/**
	 * TimeStamp defaults to SQLite's CURRENT_DATE, a yyyy-MM-dd string that MediaDao parses back;
	 * AUTOINCREMENT keeps RecID values from being reused after deletes.
	 */
	private static final String mediaColumns = "(RecID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "TimeStamp VARCHAR(10) DEFAULT CURRENT_DATE not null,"
			+ "MediaName TEXT, Singer TEXT, PrefixNO INTEGER, Type INTEGER, PublishTime VARCHAR(10),"
			+ "Album TEXT, Factory TEXT, Genres INTEGER, Size INTEGER, Quality INTEGER, PlayTime INTEGER,"
			+ "LocalURL TEXT, Intro TEXT, Memo TEXT)";
	private String createMediaSql = "CREATE TABLE IF NOT EXISTS T_PMMedia" + mediaColumns;
	private String createMediaPlaySql = "CREATE TABLE IF NOT EXISTS T_PMMediaPlay" + mediaColumns;
	/**
	 * Makes a second insert with the same PrefixNO fail, so existing play rows must be updated
	 * instead.
	 */
	private String createMediaExtraSql = "CREATE UNIQUE INDEX IF NOT EXISTS IX_PMMediaPlay_PrefixNO ON T_PMMediaPlay(PrefixNO)";

	public MediaDbHelper(Context context) {
		super(context, "Media.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three create statements run in this order.
		db.execSQL(createMediaSql);
		db.execSQL(createMediaPlaySql);
		db.execSQL(createMediaExtraSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the IF NOT EXISTS statements, so existing tables and rows are kept and only
		// missing objects are added; any error is printed and swallowed.
		try {
			db.execSQL(createMediaSql);
			db.execSQL(createMediaPlaySql);
			db.execSQL(createMediaExtraSql);
		} catch (Exception e) { e.printStackTrace(); }
	}
}

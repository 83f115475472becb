package com.example.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MediaDbHelper extends SQLiteOpenHelper{
	public static String dbDir = "";
	/**
	 * Built once when the class loads, so later changes to dbDir do not change this path.
	 */
	public static String mediaDbPath = dbDir+"/"+"Media.db";
	private String createMediaSql;
	private String createMediaPlaySql;
	private String createMediaExtraSql;

	protected MediaDbHelper() {
		super(null, null, 0, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three create statements run in this order and none is set in the shown code.
		db.execSQL(createMediaSql);
		db.execSQL(createMediaPlaySql);
		db.execSQL(createMediaExtraSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Re-running the create statements on upgrade; any failure is printed and the upgrade
			// still finishes.
			db.execSQL(createMediaSql);
			db.execSQL(createMediaPlaySql);
			db.execSQL(createMediaExtraSql);
		} catch (Exception e) { e.printStackTrace(); }
	}
}

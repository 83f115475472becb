/*
 * Opens the system log database, named from AppConfig.dbNamePrefix, at version 1 and creates
 * T_PMSysLog when the file is first made. Unlike the CDR table, its columns have no defaults or
 * not null rules, and onUpgrade does nothing.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppConfig;

/**
 * Sqlite数据库帮助类
 *
 */
public class SysLogDbHelper extends SQLiteOpenHelper {
	private final static String dbName = AppConfig.dbNamePrefix + ".SysLog.db";
	
	public SysLogDbHelper(Context context) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS T_PMSysLog"
				+ "(RecID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "TimeStamp datetime, " + "OpCode INTEGER,"
				+ "ObjName VARCHAR(16)," + "RetCode INTEGER,"
				+ "Memo VARCHAR(64)" + ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

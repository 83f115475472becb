/*
 * Defines the NavigateHistory database, named from AppConfig.dbNamePrefix at version 5, and
 * carries older copies forward on upgrade.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppConfig;

public class NavigateHistoryDbHelper extends SQLiteOpenHelper {
	private static final String dbName = AppConfig.dbNamePrefix+".NavigateHistory.db";
	private static final int dbVersion = 5;
	/**
	 * PoiType and _Date are NOT NULL with default 0; NavigateHistoryDao writes _Date as formatted
	 * date text.
	 */
	private String createTableSql = "CREATE TABLE IF NOT EXISTS NavigateHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT,Name TEXT, Address TEXT, Longitude FLOAT, Latitude FLOAT,"
			+ "Name2 TEXT,Longitude2 FLOAT,Latitude2 FLOAT,PoiType INTEGER DEFAULT 0 not null, _Date INTEGER DEFAULT 0 not null)";
	
	public NavigateHistoryDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each ALTER has its own try, so a column that already exists fails alone and the other
		// two are still tried.
		if(oldVersion < 4) {
			try {
				db.execSQL("ALTER TABLE NavigateHistory ADD COLUMN Name2 TEXT");
			} catch (Exception e) { e.printStackTrace(); }
			try {
				db.execSQL("ALTER TABLE NavigateHistory ADD COLUMN Longitude2 INTEGER");
			} catch (Exception e) { e.printStackTrace(); }
			try {
				db.execSQL("ALTER TABLE NavigateHistory ADD COLUMN Latitude2 INTEGER");
			} catch (Exception e) { e.printStackTrace(); }
		}
		// With dbVersion fixed at 5, every upgrade reaches this rebuild, after the column
		// additions when coming from below 4.
		if (newVersion == 5) {
			String tempTableName = "NavigateHistory"+"Old";
			try{
				db.execSQL("ALTER TABLE NavigateHistory"+" RENAME TO "+tempTableName);
				db.execSQL(createTableSql);
				// _id and PoiType are not copied, so rows get new _id values and PoiType takes its
				// default 0.
				String columnsStr = "Name,Address,Longitude,Latitude,Name2,Longitude2,Latitude2,_Date";
				db.execSQL("INSERT INTO NavigateHistory"+" ("+columnsStr+") SELECT "+columnsStr+" FROM "+tempTableName);
				db.execSQL("DROP TABLE "+tempTableName);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

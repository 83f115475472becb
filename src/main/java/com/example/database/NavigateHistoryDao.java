/*
 * Stores and reads navigation history rows in the NavigateHistory table, mapping ItemInfo fields
 * onto columns and back. Like the media DAO it uses the static dbHelper, which must be set first,
 * and a static database handle that each synchronized method opens and closes itself. Inserts keep
 * the table to at most 1000 rows. The tens digit of PoiType splits rows into those whose digit is
 * 1, which hasNavigateHistoryName searches and deleteNonRouteHistory keeps, and all others.
 */
package com.example.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.ItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NavigateHistoryDao {
	public static NavigateHistoryDbHelper dbHelper;
	public static SQLiteDatabase database;
	
	@SuppressLint("SimpleDateFormat")
	public static synchronized Long insertNavigateHistory(ItemInfo itemInfo) {
		if(itemInfo==null) return -1L;
		Long id = -1L;
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// Name2, Longitude2 and Latitude2 hold iconPath, itemWidth and itemHeight, and the
			// read methods take them back from the same columns.
			values.put("Name",itemInfo.title);
			values.put("Address",itemInfo.subtitle);
			values.put("Longitude",itemInfo.positionX);
			values.put("Latitude",itemInfo.positionY);
			values.put("Name2",itemInfo.iconPath);
			values.put("Longitude2",itemInfo.itemWidth);
			values.put("Latitude2",itemInfo.itemHeight);
			values.put("PoiType",itemInfo.itemType);
			// The fixed-width yyyy-MM-dd HH:mm:ss text sorts in time order, which the _Date desc
			// queries depend on.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			values.put("_Date",dateFormat.format(new Date(System.currentTimeMillis())));
			id = database.insert("NavigateHistory", null, values);
			// Counted after the insert, so the new row is included.
			Cursor c = database.rawQuery("SELECT * FROM NavigateHistory", null);
			int navigateHistroies = c.getCount();
			// Example: 1003 rows deletes 3, the first ones the subquery returns; it has no ORDER
			// BY, so SQLite's scan order decides which rows go.
			if(navigateHistroies > 1000) {
				database.delete("NavigateHistory", "_id IN(SELECT _id from NavigateHistory LIMIT "+(navigateHistroies-1000)+")", null);
			}
			// Insert and trim commit together; on failure endTransaction rolls both back.
			database.setTransactionSuccessful();
		} catch(Exception e) { e.printStackTrace(); } 
		finally { database.endTransaction(); }
		closeDatabase();
		return id;
	}
	
	public static synchronized ArrayList<ItemInfo> getAllNavigateHistory() {
		database = dbHelper.getReadableDatabase();
		ArrayList<ItemInfo> histories = new ArrayList<ItemInfo>();
		try {
			Cursor cursor = database.rawQuery("SELECT * FROM NavigateHistory order by _Date desc", null);
			while(cursor.moveToNext()) {
				ItemInfo item = new ItemInfo();
				item.index = cursor.getInt(cursor.getColumnIndex("_id"));
				item.title = cursor.getString(cursor.getColumnIndex("Name"));
				item.subtitle = cursor.getString(cursor.getColumnIndex("Address"));
				// Longitude and Latitude are FLOAT columns but are read with getInt, so positions
				// come back as whole numbers.
				item.positionX = cursor.getInt(cursor.getColumnIndex("Longitude"));
				item.positionY = cursor.getInt(cursor.getColumnIndex("Latitude"));
				item.iconPath = cursor.getString(cursor.getColumnIndex("Name2"));
				// An empty icon path becomes null so callers need to test only for null.
				if(item.iconPath != null && item.iconPath.equals("")) {
					item.iconPath = null;
				}
				item.itemWidth = cursor.getInt(cursor.getColumnIndex("Longitude2"));
				item.itemHeight = cursor.getInt(cursor.getColumnIndex("Latitude2"));
				item.itemType = cursor.getInt(cursor.getColumnIndex("PoiType"));
				// extra receives the stored _Date text.
				item.extra = cursor.getString(cursor.getColumnIndex("_Date"));
				histories.add(item);
			}
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return histories;
	}
	
	public static synchronized boolean deleteNavigateHistory(int poiId) {
		boolean result = false;
		database = dbHelper.getWritableDatabase();
		try {
			// Returns true whenever delete does not throw, even if no row had that _id.
			database.delete("NavigateHistory", "_id="+poiId, null);
			result = true;
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return result;
	}
	
	public static synchronized boolean hasNavigateHistoryName(String name) {
		boolean result = false;
		database = dbHelper.getReadableDatabase();
		try{
			// PoiType%100/10 is the tens digit under integer division: 215 gives 15 then 1 and
			// matches, 305 gives 5 then 0 and does not.
			Cursor cursor = database.rawQuery("SELECT * FROM NavigateHistory WHERE Name=? and PoiType%100/10=1", new String[]{name});
			// No match returns false; one or more matches falls through to return true.
			if(cursor.getCount() < 1){
				return result;
			}
		} catch(Exception e) { e.printStackTrace(); }
		database.close();
		return true;
	}
	
	public static synchronized ItemInfo getLatestNavigateHistory() {
		// When the table is empty this fresh ItemInfo is returned with default fields, never null.
		ItemInfo item = new ItemInfo();
		database = dbHelper.getWritableDatabase();
		try {
			Cursor cursor = database.rawQuery("SELECT * FROM NavigateHistory order by _Date desc limit 1", null);
			if(cursor.moveToNext()) {
				item.index = cursor.getInt(cursor.getColumnIndex("_id"));
				item.title = cursor.getString(cursor.getColumnIndex("Name"));
				item.subtitle = cursor.getString(cursor.getColumnIndex("Address"));
				item.positionX = cursor.getInt(cursor.getColumnIndex("Longitude"));
				item.positionY = cursor.getInt(cursor.getColumnIndex("Latitude"));
				item.iconPath = cursor.getString(cursor.getColumnIndex("Name2"));
				if(item.iconPath != null && item.iconPath.equals("")) {
					item.iconPath = null;
				}
				item.itemWidth = cursor.getInt(cursor.getColumnIndex("Longitude2"));
				item.itemHeight = cursor.getInt(cursor.getColumnIndex("Latitude2"));
				item.itemType = cursor.getInt(cursor.getColumnIndex("PoiType"));
				item.extra = cursor.getString(cursor.getColumnIndex("_Date"));
			}
			cursor.close();
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return item;
	}
	
	public static synchronized boolean deleteNonRouteHistory() {
		boolean result = false;
		database = dbHelper.getWritableDatabase();
		try {
			// Keeps only rows whose PoiType tens digit is 1; true means the delete did not throw.
			database.delete("NavigateHistory", "PoiType%100/10<>1", null);
			result = true;
		} catch(Exception e) { e.printStackTrace(); }
		closeDatabase();
		return result;
	}
	
	public static synchronized void closeDatabase() {
		if(database != null && database.isOpen()) database.close();
	}
}

/*
 * Keeps HistoryRecord entries in the T_PMSysLog table through the static dbHelper, which must be
 * set before either method runs. insert writes one entry with its time as yyyy-MM-dd HH:mm:ss
 * text. loadAll parses that text back and returns every entry, highest RecID first. Both are
 * synchronized static methods that open a connection, keep it in database and close it before
 * returning.
 */
package com.example.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.model.HistoryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SysLogDao {
	public static SysLogDbHelper dbHelper;
	public static SQLiteDatabase database;

	/**
	 * 插入日志数据
	 * 
	 * @param item
	 *            要插入的实体的内容
	 * @return 插入数据的id
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized static Long insert(HistoryRecord item) {
		long id = -1;
		if (item == null) {
			return id;
		}
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("OpCode", item.opCode);
			values.put("ObjName", item.objName);
			values.put("RetCode", item.retCode);
			values.put("Memo", item.memo);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// item.time must be non-null; otherwise format throws before the insert, the catch
			// runs and id stays -1.
			values.put("TimeStamp", format.format(item.time));
			id = database.insert("T_PMSysLog", null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();
		return id;
	}

	/**
	 * 加载所有日志记录
	 * 
	 * @return 数据列表
	 */
	public synchronized static ArrayList<HistoryRecord> loadAll() {
		database = dbHelper.getWritableDatabase();
		ArrayList<HistoryRecord> dataList = new ArrayList<HistoryRecord>();
		try {
			String sql = "SELECT * FROM T_PMSysLog order by RecID desc";
			Cursor cursor = database.rawQuery(sql, null);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			while (cursor.moveToNext()) {
				// 创建新的数据模型
				HistoryRecord item = new HistoryRecord();
				item.id = cursor.getInt(cursor.getColumnIndex("RecID"));
				// A TimeStamp that cannot be parsed ends the loop through the catch, so only the
				// rows read before it are returned.
				item.time = format.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
				item.opCode = cursor.getInt(cursor.getColumnIndex("OpCode"));
				item.objName = cursor.getString(cursor.getColumnIndex("ObjName"));
				item.retCode = cursor.getInt(cursor.getColumnIndex("RetCode"));
				item.memo = cursor.getString(cursor.getColumnIndex("Memo"));
				dataList.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
		return dataList;
	}
}

/*
 * Runs on the CDR thread's looper and turns each message into a database write, followed by an
 * upload for the record messages. 1003 starts a 1143 loop that reschedules itself, so the upload
 * repeats until 1004 quits the looper.
 */
package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.example.conference.model.CallLogEntry;
import com.example.database.CdrDao;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.net_entity_gson.CPTTCDR;
import com.example.util.AppConfig;

import java.util.ArrayList;

/**
 * Messages of the CDR thread: 1003 start, 1140 one CPTTCDR, 1141 an ArrayList of CPTTCDR (both
 * stored, then uploaded), 1143 upload every AppConfig.upLoadCdrTimer seconds, 1074 a
 * CallLogEntry, 1004 stop.
 */
class CdrHandler extends Handler {
	final PttCdrManager owner;

	CdrHandler(PttCdrManager owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			Log.i("ProcessLog", "启动话单线程");
			sendEmptyMessage(1143);
			break;
		case 1140:
			CdrDao.insert((CPTTCDR) msg.obj);
			owner.upload();
			break;
		case 1141:
			CdrDao.insertAll((ArrayList<CPTTCDR>) msg.obj);
			owner.upload();
			break;
		case 1143:
			owner.upload();
			// When upLoadCdrTimer is 0 or negative the delay falls back to 60 s; for example, 30
			// gives 30000 ms, computed in long.
			sendEmptyMessageDelayed(1143, (AppConfig.upLoadCdrTimer > 0 ? AppConfig.upLoadCdrTimer : 60) * 1000L);
			break;
		case 1074:
			CallLogEntry log = (CallLogEntry) msg.obj;
			// The row is stored with id -1 and a fixed failure label; its time, type and content
			// come from the entry.
			SysLogDao.insert(new HistoryRecord(-1, log.time, log.type, "呼叫失败", 0, log.content));
			break;
		case 1004:
			owner.looper.quit();
			break;
		default:
			break;
		}
	}
}

package com.example.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.database.CdrDao;
import com.example.net_entity_gson.CPTTCDR;
import com.example.util.AppConfig;
import com.example.util.HttpRequest;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Looper thread that stores the call records of the talks (1140 one record, 1141 a list) in the
 * local CDR table and uploads the ones not yet sent, and stores the warning logs of failed calls
 * (1074) in the system log.
 */
public class PttCdrManager extends HandlerLooper {

	public PttCdrManager() {
		handler = new CdrHandler(this, startLooper());
	}

	/** Uploads the stored records not yet sent; the server's State 0 marks them as sent. */
	void upload() {
		ArrayList<CPTTCDR> pending = CdrDao.loadPending();
		// With nothing stored, or a user id of zero or less, nothing is sent and the records stay
		// pending for a later call.
		if (pending.isEmpty() || AppConfig.userId <= 0) {
			return;
		}
		HttpRequest request = new HttpRequest();
		request.addTextParam("IMSI", AppConfig.simSubscriberId);
		// Dates are sent as text in the yyyy-MM-dd HH:mm:ss form, not in Gson's default form.
		request.addTextParam("Data", new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(pending));
		try {
			JSONObject reply = new JSONObject(request.post("http://billing.talkservice.example:8080/PTTSCR/UpLoadPTTCDR"));
			// Any other State, or a failure, leaves the records pending, so the next upload sends
			// them again.
			if (Integer.valueOf(reply.getString("State")) == 0) {
				CdrDao.markAsSent(pending);
			}
		} catch (Exception e) {
			Log.i("ProcessLog", "上传话单失败：" + e);
		}
	}

	@Override
	public void run() {
		super.run();
		Log.i("ProcessLog", "结束话单线程");
	}
}

/*
 * Runs on the fans screen's thread and turns two message codes into screens for contacting one
 * fan, each carrying a CFans in msg.obj. Code 1096 opens the message-sending screen and 1093 opens
 * the outgoing call screen. Each case copies the fan's identity into a Bundle, starts the
 * activity, then writes a history record with its own event code (602 or 601) and the fan's name.
 * Other codes are ignored.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.net_entity_gson.CFans;

import java.util.Date;

@SuppressLint("HandlerLeak")
class FansHandler extends Handler {
    final CFansActivity activity;

    FansHandler(CFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1096:
                Intent intentSms = new Intent(activity, CSendSMActivity.class);
                CFans callFans = (CFans) msg.obj;
                Bundle bundleSms = new Bundle();
                bundleSms.putString("MSISDN", callFans.MSISDN);
                bundleSms.putString("UserName", callFans.UserName);
                bundleSms.putInt("UserID", callFans.UserID);
                // NEW_TASK plus SINGLE_TOP reuses an instance already at the top of the stack
                // instead of stacking a second one.
                intentSms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentSms.putExtras(bundleSms);
                activity.startActivity(intentSms);
                // The entry gets id -1 and the current time; msg.obj must be a CFans, or the cast
                // above throws before anything starts.
                SysLogDao.insert(new HistoryRecord(-1, new Date(
                        System.currentTimeMillis()),
                        602,
                        "发送简讯给车友", 0, callFans.UserName));
                break;

            case 1093:
                Intent intentCall = new Intent(activity, CCallActivity.class);
                CFans fans = (CFans) msg.obj;
                Bundle bundleCall = new Bundle();
                // Marks this call as outgoing.
                bundleCall.putBoolean("Isincoming", false);
                bundleCall.putString("IMSI", fans.IMSI);
                bundleCall.putString("MSISDN", fans.MSISDN);
                bundleCall.putString("UserName", fans.UserName);
                bundleCall.putInt("UserID", fans.UserID);
                intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentCall.putExtras(bundleCall);
                // Started from the application context, which is why the NEW_TASK flag set above
                // is needed.
                activity.getApplicationContext().startActivity(intentCall);
                SysLogDao.insert(new HistoryRecord(-1, new Date(
                        System.currentTimeMillis()),
                        601,
                        "呼叫车友", 0, fans.UserName));
                break;
        }
    }
}

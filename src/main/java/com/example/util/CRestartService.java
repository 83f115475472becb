/*
 * Started service that relaunches CMainActivity in a new task when the private "Info" preferences
 * hold IsReStart = true and CMainActivity.instance is null, and then clears the flag. If the flag
 * was false it stops itself; if true it keeps running.
 */
package com.example.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.example.pmyihang.CMainActivity;

public class CRestartService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, 
			int flags, int startId) {
		SharedPreferences sp = getSharedPreferences("Info", Context.MODE_PRIVATE);
		
		boolean bIsReStart =sp.getBoolean("IsReStart", false);
		// With the flag set but an existing instance, nothing launches and the flag stays true.
		if (bIsReStart && CMainActivity.instance == null){
			Log.d("SM",bIsReStart+"，RestartService启动。");
			Log.i("ProcessLog",bIsReStart+"，RestartService启动。");	
			
			Intent i = new Intent(getApplicationContext(),CMainActivity.class);
			// A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
			// start an activity from it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IsReStart", false);
			// commit writes synchronously, so the cleared flag is stored before the method
			// returns.
			editor.commit();
			Log.i("ProcessLog",bIsReStart+"，RestartService启动完成");
		}
		
		// When the flag was true this returns 0, the value of Service.START_STICKY_COMPATIBILITY;
		// otherwise it returns the superclass's start mode.
		int i = 0;
		if (!bIsReStart){
			stopSelf();
			i = super.onStartCommand(intent, flags, startId);
		}

		return i;
	}
}

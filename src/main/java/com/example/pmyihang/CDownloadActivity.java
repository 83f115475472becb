/*
 * Hosts the navigation SDK's offline map download screen and its progress notification. onCreate
 * first checks that CMainActivity is alive. If it is not, onCreate clears the download
 * notification, relaunches CMainActivity in a new task and finishes. Otherwise it writes a history
 * record, builds the download UI once, sets up the notification and shows the manager's view.
 * Configuration changes and destruction are passed on to the manager only when it exists.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;

import java.util.Date;

public class CDownloadActivity extends Activity{
	private BNDownloadUIManager mDownloadManager = null;
	
	private void initDownloadUI() {
		Log.i("DownloadDemo", "initDownloadUIManager");
		// Because of the null check, the manager and its view are built at most once per activity
		// instance.
		if (mDownloadManager == null) {
			mDownloadManager = new BNDownloadUIManager(this);
			mDownloadManager.createView(CDownloadActivity.this);
			//register back  btn listener.
			mDownloadManager.setBackBtnOnClickListener(new DownloadCloseListener(this));
		}
	}
	
	private void initNotification() {
		// Tapping the notification reopens this activity; the remaining ids tell the notifier
		// which views in ntfy_download_progress hold the title, the bar and the progress text.
		Intent intent = new Intent(this, CDownloadActivity.class);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.ntfy_download_progress);
		BNDownloadNotifyManager mng = BNDownloadNotifyManager.getInstance();
		mng.init(this, intent, R.drawable.logo, views, R.id.title,
				R.id.progress_bar, R.id.progress_text);
	}
	
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {
		if(mDownloadManager != null) {
			mDownloadManager.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override  
    	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// On this path setContentView is never called, so mDownloadManager stays null and
		// onDestroy skips destroyView.
		if(CMainActivity.instance == null){
			Log.d("TTlog","重启CMainActivity");
			BNDownloadNotifyManager.getInstance().clearNotification();
			Intent intent = new Intent(this.getApplicationContext(), CMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
		}
		else{
		// 记录日志
        SysLogDao.insert(new HistoryRecord(-1,new Date(System.currentTimeMillis()),400,"地图管理",0,"管理离线地图资源"));
        
		// The order matters, because getView below needs the manager that initDownloadUI creates.
		initDownloadUI();
		initNotification();
		setContentView(mDownloadManager.getView());
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("DownloadDemo", "onDestroy");
		if (mDownloadManager != null) {
			mDownloadManager.destroyView();
		}
	}
	
	@Override
	protected void onPause()
	{
		if(CMainActivity.floatingView!= null &&  AppConfig.mapEnabled)
			CMainActivity.floatingView.hide();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		if(CMainActivity.floatingView!= null &&  AppConfig.mapEnabled)
			CMainActivity.floatingView.show();
		super.onResume();
	}
}

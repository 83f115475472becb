/*
 * Lists stored short-news records that match the keyword box, queried through SmsDao.search, and
 * opens the tapped record in CSMContentActivity. If CMainActivity.instance is null at creation, it
 * instead relaunches CMainActivity in a new task, cancels notification 0 and finishes without
 * binding any views. onResume registers a fresh ShortNewsHandler with the notice thread through a
 * message with what 1018 and the handler as obj. onPause sends the same what with a null obj.
 * onResume also reruns the search, and returning from the detail screen with result 1 refreshes
 * the list again.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.example.adapter.NewsListAdapter;
import com.example.database.SmsDao;
import com.example.conference.model.NewsItem;
import com.example.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CShortNewsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    //-------Window controls-----------------------------------------------------------------------------------------------------------
    private android.widget.ImageView searchButton,stopBroadcastImage,backImage;
    private ListView newsList;
    private EditText keywordEdit;
    NewsListAdapter newsAdapter;
    /**
     * Holds the rows behind the current adapter. onItemClick reads it by position, so it is always
     * replaced together with the adapter.
     */
    private ArrayList<NewsItem> newsItems ;
    /**
     * Rebuilt on every onResume and passed to the notice thread as the message object.
     */
    private ShortNewsHandler    messageHandler;
 	//***********************************************************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	/**
		 * CMainActivity 已被释放时，直接重启CMainActivity
		 */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_news);
     
        // Finishing inside onCreate means onResume never runs for this instance, so the unbound
        // view fields are not touched on this path.
        if(CMainActivity.instance == null)
        {
        	Log.d("TTlog","重启CMainActivity");
        	BNDownloadNotifyManager.getInstance().clearNotification();
          
        	Intent in = new Intent(getApplicationContext(), CMainActivity.class);
        	// NEW_TASK is set because the activity is started from the application context rather
        	// than from this activity.
        	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(in);
            // 清除通知
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        	if(notificationManager != null) 
        		notificationManager.cancel(0); 	
        	this.finish();
        	
        }	
        else
        {
			keywordEdit    = (EditText)findViewById(R.id.ShortNews_EditText);
			searchButton   = (ImageView)findViewById(R.id.ShortNews_Imgeview);
			stopBroadcastImage   = (ImageView)findViewById(R.id.ShortNews_stop_broadcast);
			backImage   = (ImageView)findViewById(R.id.ShortNews_back);
			newsList    = (ListView)findViewById(R.id.ShortNews_lv);
			
			stopBroadcastImage.setOnClickListener(this);
			searchButton.setOnClickListener(this);
			newsList.setOnItemClickListener(this);
			backImage.setOnClickListener(this);

			// The empty view is inflated without a parent and added beside the list so it can be
			// drawn. The ListView then shows it whenever the adapter has no rows.
			LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.layout_listview_empty_view, null);
			((TextView)layout.findViewById(R.id.tex_EmptyView)).setText("暂无简讯记录");
			((ViewGroup)newsList.getParent()).addView(layout);
			newsList.setEmptyView(layout);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
     	}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    switch(requestCode)
	    {
	    	// Request 0 is the detail screen started in onItemClick; only result 1 triggers a
	    	// fresh search with the current keyword.
	    	case 0:
	    	  if(resultCode == 1)
	    	  {
	   	    	String SearchStr = keywordEdit.getText().toString();
                newsItems  = SmsDao.search(SearchStr);
	   	    	newsAdapter = new NewsListAdapter(this,newsItems);
	   	    	newsList.setAdapter(newsAdapter);
	    	  }
	    	  break;
	    }
	}
    @Override
	public void onBackPressed() 
    {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) 
    {
		switch(v.getId()) 
		{
        case R.id.ShortNews_back: 
        	this.onBackPressed();
        	break;
		case R.id.ShortNews_Imgeview:
			String str = keywordEdit.getText().toString();
            newsItems  = SmsDao.search(str);
	        newsAdapter = new NewsListAdapter(this, newsItems);
	        newsList.setAdapter(newsAdapter);
	        break;
		case R.id.ShortNews_stop_broadcast:
			// Playing an empty text with mode 1 is how this button silences current speech.
			// ConfirmDialogListener makes the same call after a navigation is confirmed.
			BNTTSPlayer.playTTSText("",1);
			break;	
        }
	    
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true without inflating anything lets the options menu open with no items.
		return true;
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
		return super.onMenuOpened(featureId, menu);
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
  	    Intent intent = new Intent();	          	
	    Bundle bundle = new Bundle(); //实例化一个Bundle
	    // Every extra comes from the same row at pos, so pos must index the list that backs the
	    // current adapter.
	    bundle.putInt("_id",newsItems.get(pos).id);
	    bundle.putInt("SMID",newsItems.get(pos).smid);
	    bundle.putInt("IsShow",newsItems.get(pos).isShow);
	    bundle.putString("HeadLine",newsItems.get(pos).headLine);
	    bundle.putString("Sender",newsItems.get(pos).sender);
	    bundle.putString("Text",newsItems.get(pos).text); 
//-----------------------------------时间转换为字符串-----------------------------------------------------------------------------------	
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    // timeStamp is taken as seconds and scaled to milliseconds before formatting as
	    // "yyyy-MM-dd HH:mm". For example, 90 becomes 90000 ms.
	    long  ms = Long.valueOf(newsItems.get(pos).timeStamp).longValue() * 1000;
	    Date date = new Date(ms);
		String sDateTime = sdf.format(date);
//--------------------------------------------------------------------------------------------------------------------------------------
 		bundle.putString("TimeStamp",sDateTime);	 	
	    intent.putExtras(bundle);		
		intent.setClass(this, CSMContentActivity.class);
		// Request code 0 ties this launch to the refresh branch in onActivityResult.
		startActivityForResult(intent, 0);  		
	}

	//***********************************************************************************************************************************
//----------------------------------------------------------------- Screen Control -------------------------------------------------
	@Override
    public void onPause()
    {        
    	//注销消息处理器
        Message idmessage = new Message();
        // Uses the same what, 1018, as onResume, but with a null obj in place of the handler.
        idmessage.what = 1018;
        idmessage.obj  = null;
        CMainActivity.noticeThread.getHandler().sendMessage(idmessage); 	
    	//------------------------------------------
    	if(CMainActivity.floatingView != null && AppConfig.mapEnabled) 
			CMainActivity.floatingView.hide();//隐藏悬浮窗
    	super.onPause();
    }
	@Override
	public void onResume()
	{
	    //---------------注册消息处理器--------------------------------	    
	    messageHandler = new ShortNewsHandler(this);
	    Message idmessage = new Message();
	    idmessage.what = 1018;
	    idmessage.obj = messageHandler;
        // Without a notice thread the handler is built but not registered; the list still
        // refreshes below.
        if (CMainActivity.noticeThread != null)
	        CMainActivity.noticeThread.getHandler().sendMessage(idmessage); 
	    // 清除通知
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	if(notificationManager != null)
    		notificationManager.cancel(0);
	    // The search reruns on every resume, so records that arrived while paused appear, filtered
	    // by whatever keyword is still in the box.
	    String str = keywordEdit.getText().toString();
        newsItems  = SmsDao.search(str);
	    newsAdapter = new NewsListAdapter(this,newsItems);
	    newsList.setAdapter(newsAdapter);	    
		//------------------------------------------------------------------------
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled) 
			CMainActivity.floatingView.show();//显示悬浮窗
	    super.onResume();
	}   
//***********************************************************************************************************************************
 
}

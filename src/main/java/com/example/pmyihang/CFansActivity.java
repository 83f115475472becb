/*
 * Shows nearby users as a list of CFans entries, with a switch that turns the feature on or off.
 * onCreate reads the saved on/off state into AppConfig.fansOff, attaches an empty-list placeholder
 * and calls refreshFans, which the update button also calls. refreshFans stops with a notice when
 * the network state or user ID rules out a search. It shows an empty list when the feature is off,
 * and otherwise shows a wait dialog and starts FansTask. The static fansHandler is set to a
 * FansHandler for the newest instance.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.FansAdapter;
import com.example.net_entity_gson.CFans;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.view.CMyToggleButton;

import java.util.ArrayList;

public class CFansActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener  {

	/**
	 * Public and static, so code outside this activity can reach the FansHandler of the most
	 * recently created instance.
	 */
	public static Handler fansHandler = null;
	
	ListView fansList;
	private ImageView backButton;
	private ImageView updateButton;
	CMyToggleButton toggleButton;
	
	FansAdapter fansAdapter;
	
	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_cfans); 
        
        fansHandler = new FansHandler(this);
		
        fansList = (ListView)findViewById(R.id.CFansActivity_LV_Buddy); 
        backButton = (ImageView)findViewById(R.id.CFansActivity_IV_Back);
        updateButton = (ImageView)findViewById(R.id.CFansActivity_IV_Update);    
                        
        //----------关闭或打开附近车友服务----------       
        toggleButton = (CMyToggleButton)findViewById(R.id.CFansActivity_tbtn_Switch);
        // Copies the stored switch state into AppConfig.fansOff, which refreshFans checks, and
        // shows the same state on the toggle.
        AppConfig.fansOff = CommonUtil.isFansOff(this); // 关闭或打开附近车友服务。
        toggleButton.setIsOFF(AppConfig.fansOff);
        
        toggleButton.setOnChangedListener(new FansToggleListener(this));
        
        //----------空白的列表----------
        LinearLayout emptyView = (LinearLayout)this.getLayoutInflater().inflate(R.layout.layout_listview_empty_view, null);
        TextView emptyInfoView = (TextView)emptyView.findViewById(R.id.tex_EmptyView);   
        emptyInfoView.setText("没有搜到附近的车友");
        ((ViewGroup) fansList.getParent()).addView(emptyView);
        // The placeholder is added to the list's parent and set as its empty view, so it appears
        // whenever the adapter has no rows, including the empty adapter used when the feature is
        // off.
        fansList.setEmptyView(emptyView);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                                         ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        //----------事件处理----------
        fansList.setOnItemClickListener(this);  
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        
        refreshFans();
	}

	final void refreshFans()
	{
        // networkState values 0, 2 and 4 block the search with a notice, and a userId of -1 blocks
        // it with a registration notice; only other cases reach the search.
        if(CMainActivity.networkState == 0 || CMainActivity.networkState == 2
        		|| CMainActivity.networkState == 4)
        {
        	CommonUtil.showToast(this.getApplicationContext(), "网络不可用，请先连接网络！" ,0);
        }
		else if(AppConfig.userId == -1) 
			CommonUtil.showToast(this.getApplicationContext(), "没有检测到用户，请先注册。" ,0);
		else{
        	if(CMainActivity.locationThread.location.longitude != 0){
        		double lat = CMainActivity.locationThread.location.latitude;
        	}
        	if(AppConfig.fansOff){
        		// A new empty adapter replaces any earlier results, so old entries are cleared
        		// before the notice appears.
        		fansAdapter = new FansAdapter(this, new ArrayList<CFans>());
	        	fansList.setAdapter(fansAdapter);
	        	fansAdapter.notifyDataSetChanged();
	        	
	        	CommonUtil.showToast(this.getApplicationContext(), "请先开启车友功能！", 0);
        	}
        	else{
        		// Each call shows the wait dialog and starts a new FansTask with the argument
        		// GetFansInfo.
        		CommonUtil.showWaitDialog(CFansActivity.this, "正在搜索。。。", false);
                new FansTask(this).execute("GetFansInfo");
        	}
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.CFansActivity_IV_Back:
			// The back image goes through onBackPressed, which here only calls super and so closes
			// the screen.
			onBackPressed();
			break;
		case R.id.CFansActivity_IV_Update:
			refreshFans();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu has no entries.
		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	boolean searching = false;
}

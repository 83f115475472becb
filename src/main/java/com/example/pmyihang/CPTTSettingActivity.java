/*
 * Shows the intercom groups held in the shared AppConfig.conferenceGroups list and lets the user
 * go back or ask for a refresh. On creation it builds the list with an empty view, binds the
 * groups, and writes the active group's id and name to preferences and to
 * AppConfig.activeConferName. A refresh shows a progress dialog and sends a request to the
 * conference manager's handler, passing this activity's handler so replies can reach this screen.
 * The updating flag is read and written only under the lock object, which initViews creates last.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.ConferGroupAdapter;
import com.example.net_entity_gson.CConferGroup;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

/**
 * 集群功能，用户切换对讲组功能
 */
		
public class CPTTSettingActivity extends Activity implements View.OnClickListener{
	/**
	 * Rebuilt on each showConferGroups call that finds at least one group. It is also given a
	 * PttConferSelectListener, so a selection inside a row can call back into this activity.
	 */
	ConferGroupAdapter adapter;
	private ListView conferGroupList;
	
	private TextView emptyText;
	/**
	 * Guards reads and writes of updating. It is assigned at the end of initViews, so isUpdating
	 * and setUpdating must not run before onCreate has finished.
	 */
	private Object lock;
	private boolean updating;
	
	Handler handler = new PttSettingHandler(this);
	/** 初始化控件 */
	private void initViews(){
		conferGroupList = (ListView) this.findViewById(R.id.CPTTSettingActivity_LV_ConferGroup);
		// The empty view is inflated with no parent and added to the list's own parent.
		// setEmptyView then switches between it and the list whenever the adapter is empty or
		// missing.
		LinearLayout llayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.layout_listview_empty_view, null);
		this.emptyText = (TextView) llayout.findViewById(R.id.tex_EmptyView);
		this.emptyText.setText("对讲组列表为空");
		((ViewGroup)conferGroupList.getParent()).addView(llayout);
		this.conferGroupList.setEmptyView(llayout);
		// The layout params are set after the view is added, so the empty view fills the list's
		// parent.
		llayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		showConferGroups();
		conferGroupList.setOnItemClickListener(new PttSettingItemClickListener(this));
		ImageView btn_Back = (ImageView)this.findViewById(R.id.CPTTSettingActivity_IV_Back);
		ImageView btb_update = (ImageView)this.findViewById(R.id.CPTTSettingActivity_IV_Update);
		btn_Back.setOnClickListener(this);
		btb_update.setOnClickListener(this);
		this.lock = new Object();
	}
	/**
	 * Each call creates and runs a new task for the given next value. No task is kept, so
	 * overlapping calls can run side by side.
	 */
	void startLoadTask(int next){
		ActivateConferTask task = new ActivateConferTask(this, next);
		task.execute();
	}
	void setUpdating(boolean update){
		synchronized (this.lock) {
			this.updating = update;
		}
	}
	/**
	 * With no groups, no adapter is set and the empty text stays visible. Otherwise the group
	 * whose ConferID equals AppConfig.activeConferId has its id and name saved, and all groups are
	 * bound.
	 */
	final void showConferGroups() {
		
		
		if(AppConfig.conferenceGroups.size()>=1){
			
			for(CConferGroup tCConferGroup:AppConfig.conferenceGroups){
				if(tCConferGroup.ConferID==AppConfig.activeConferId){
					SharedPreferences preferences=getSharedPreferences("ConderInfo", Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor=preferences.edit();
					 editor.putLong("ConferID", AppConfig.activeConferId);
					 editor.putString("ConferName", tCConferGroup.ConferName);
					 // commit writes synchronously on the UI thread. The saved values must match
					 // what the adapter binds just after.
					 editor.commit();
					 AppConfig.activeConferName=tCConferGroup.ConferName;
				}
			}
			
			this.adapter = new ConferGroupAdapter(AppConfig.conferenceGroups, this, new PttConferSelectListener(this));
			this.conferGroupList.setAdapter(adapter);
		}else {
			emptyText.setText("对讲组列表为空");
		}
		
	}

	final boolean isUpdating() {
		synchronized (lock) {
			return this.updating;
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.CPTTSettingActivity_IV_Back:{
			this.finish();
		}break;
		case R.id.CPTTSettingActivity_IV_Update:{
			
			CommonUtil.showProgressDialog(this, "正在刷新......");
			// Message 1053 carries this activity's handler as its obj.
			CMainActivity.conferManager.getHandler().sendMessage(CMainActivity.conferManager.getHandler().obtainMessage(1053,handler));
		}break;
		default:break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cpttsetting);
		this.initViews();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onPause() {
		// The floating view is hidden while this screen is paused and shown again on resume, but
		// only if it exists and the map is enabled.
		if(CMainActivity.floatingView!=null&&AppConfig.mapEnabled)
		{
			CMainActivity.floatingView.hide();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(CMainActivity.floatingView!=null&&AppConfig.mapEnabled)
		{
			CMainActivity.floatingView.show();
		}
		super.onResume();
	}
	
}

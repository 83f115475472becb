/*
 * onCreate sets the layout and then calls initView. initView binds the list, the group name and
 * the ID views, wires the back image to finish the screen, and fills the views from the group at
 * the Index extra. The floating map view is shown on resume and hidden on pause.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.ConferMemberAdapter;
import com.example.util.AppConfig;

/**
 * Shows the members of one talk group, chosen by its position in AppConfig.conferenceGroups.
 */
public class CConferMemberActivity extends Activity implements View.OnClickListener {

	private ListView memberList;
	private TextView groupNameView;
	private TextView conferIdView;
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only calls super: a new intent does not rerun initView, so the screen keeps the group it
		// already shows.
		super.onNewIntent(intent);
	}
	
	private void initView()
	{
		Log.i("ProcessLog","CConferMemberActivity---InitView()");
		
		memberList = (ListView)findViewById(R.id.CConferMemberActivity_LV_ConferMember);
		groupNameView = (TextView)findViewById(R.id.CConferMemberActivitty_TV_ConferGroup);
		conferIdView = (TextView)findViewById(R.id.CConferMember_TV_ConferID);
		((ImageView)findViewById(R.id.CConferMemberActivity_TV_Back)).setOnClickListener(this);
		
		// -1 when no Index extra is given, which leaves the list and labels empty; any other value
		// must be a valid position in AppConfig.conferenceGroups, or get throws.
		int index = this.getIntent().getIntExtra("Index",-1); 
		if (index != -1)
		{
			long conferId = AppConfig.conferenceGroups.get(index).ConferID;
			memberList.setAdapter(new ConferMemberAdapter(AppConfig.conferenceGroups.get(index).Member, this)); 
			conferIdView.setText("对讲组ID：" + conferId);
			groupNameView.setText(AppConfig.conferenceGroups.get(index).ConferName);
		}
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);  
    	setContentView(R.layout.activity_cconfer_member);
        this.initView();    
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
			case R.id.CConferMemberActivity_TV_Back:
				this.finish();
				break;
		}
				
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu has no entries.
		return true;
	}
}

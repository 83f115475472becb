/*
 * Shows every history record returned by SysLogDao in a list, with a placeholder when there are
 * none and a back image that closes the screen. Records are read once, in initView during
 * onCreate, so entries written while the screen is open appear only when it is opened again.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.LogAdapter;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;

import java.util.ArrayList;

public class CLogActivity extends Activity implements View.OnClickListener {

	ListView logList;
	private TextView emptyView;
	
	private void initView()
	{
		((ImageView)findViewById(R.id.CLogActivity_IV_Back)).setOnClickListener(this);
		logList = (ListView)findViewById(R.id.CLogActivity_LV_Logs);
		
		//----------空白的列表----------
        LinearLayout emptyLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.layout_listview_empty_view, null);
        emptyView = (TextView)emptyLayout.findViewById(R.id.tex_EmptyView);   
        emptyView.setText("暂无日志记录");
        ((ViewGroup) logList.getParent()).addView(emptyLayout);
        // The placeholder joins the list's parent and becomes its empty view, shown whenever
        // LogAdapter reports no rows.
        logList.setEmptyView(emptyLayout);
        emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                         ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
        ArrayList<HistoryRecord> logs;
        // Loaded synchronously on the main thread while the screen is created.
        logs = SysLogDao.loadAll();
        logList.setAdapter(new LogAdapter(logs,this)); 
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);  
    	setContentView(R.layout.activity_clog); 
        initView();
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
			case R.id.CLogActivity_IV_Back:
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

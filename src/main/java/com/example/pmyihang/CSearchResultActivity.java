/*
 * Lists the results of the last place search, read from the shared navigation data engine, with an
 * empty view when there are none. Tapping a result puts its guide point, name and address into the
 * result intent as destination extras, sets the result code to 1 and closes the screen. Leaving
 * with back returns -1 and an intent with no extras.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.example.adapter.PoiResultAdapter;
import com.example.util.AppConfig;

import java.util.ArrayList;

/**POI搜索结果界面*/
public class CSearchResultActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private ImageView backButton;
	private ListView resultList;
	/**
	 * Starts empty so the adapter always has a list, even when no search model is available.
	 */
	private ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
	private PoiResultAdapter adapter;
	
	private Intent resultIntent;
	/**返回给上一界面的结果码，选中某条结果时为1 */
	private int resultCode = -1;
	
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		this.setResult(resultCode,resultIntent);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.CSearchResult_IV_Back:{
				this.onBackPressed();
		}break;
		default:break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_result);
		resultList = (ListView)this.findViewById(R.id.search_result_lv);
		backButton = (ImageView)this.findViewById(R.id.CSearchResult_IV_Back);
		backButton.setOnClickListener(this);
		//抽取poi
		 PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		if (model != null) {
			// The adapter is given the model's own list, so item positions in onItemClick match
			// it.
			poiList = model.getPoiList();
		}
		// The empty view is added to the list's parent and used as its empty view, so the message
		// appears when poiList has no entries.
		LinearLayout llayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.layout_listview_empty_view, null);
		TextView emptyText = (TextView)llayout.findViewById(R.id.tex_EmptyView);
		emptyText.setText("暂无搜索结果");
		((ViewGroup)resultList.getParent()).addView(llayout);
		this.resultList.setEmptyView(llayout);
		llayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		adapter = new PoiResultAdapter(this, poiList);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
		resultIntent = new Intent();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		this.resultCode = 1;
		Bundle bundle = new Bundle();
		// EndX takes the latitude and EndY the longitude, the order CRoutePlanActivity passes to
		// RoutePlanNode. NaviMode 0 selects the first planning mode, and IsAuto false logs the
		// trip as manual.
		bundle.putInt("EndX",this.poiList.get(index).mGuidePoint.getLatitudeE6());
		bundle.putInt("EndY", this.poiList.get(index).mGuidePoint.getLongitudeE6());
		bundle.putString("EndName", poiList.get(index).mName);
		bundle.putString("EndDescription", poiList.get(index).mAddress);
		
		bundle.putInt("NaviMode",0);
		bundle.putBoolean("IsAuto", false);
		this.resultIntent.putExtras(bundle);
		// This reuses the back path so the result and intent are delivered the same way as with a
		// plain back press.
		this.onBackPressed();
	}
	@Override
	protected void onPause() {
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

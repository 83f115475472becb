/*
 * Lists saved navigation records, reloaded from NavigateHistoryDao on every resume, and offers
 * dialogs to delete one record, clear all records, share a destination, or start navigation after
 * a countdown. The countdown dialog posts message 1143 to CountdownHandler once per second, and
 * startNavigation cancels any pending 1143 before launching CRoutePlanActivity so a countdown
 * cannot launch it again. The package-level final methods are the entry points for the separate
 * listener classes built here.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.adapter.NavigateHistoryAdapter;
import com.example.database.NavigateHistoryDao;
import com.example.model.ItemInfo;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.view.CImageButtonTxtRight;

import java.util.ArrayList;

public class CNavigateHistoryActivity extends Activity implements View.OnClickListener {
	public ImageView clearButton;
	public ImageView backButton;
	ListView historyList;
	AlertDialog confirmDialog;
	/**
	 * Starts empty so the clear-button guard works before onResume replaces it with the stored
	 * records.
	 */
	ArrayList<ItemInfo> records = new ArrayList<ItemInfo>();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Each field holds the one open dialog of its kind; a new dialog of the same kind dismisses
	 * the old one first.
	 */
	Dialog countdownDialog,shareDestDialog;
	CountdownHandler historyHandler;
	private int countdownSeconds = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cnavigate_history);
		// Created before the views so the countdown dialog always has a handler to post to.
		historyHandler = new CountdownHandler(this);
		initViews();
	}

	private void initViews(){
		historyList = (ListView) findViewById(R.id.CNavigateHistoryActivity_LV_NavigateHistory);
		backButton = (ImageView) findViewById(R.id.CNavigateHistoryActivity_IV_Back);
		clearButton = (ImageView) findViewById(R.id.CNavigateHistoryActivity_IV_Clear);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		LayoutInflater i = this.getLayoutInflater();
		// Shown in place of the list whenever the adapter has no records.
		LinearLayout ev1 = (LinearLayout)i.inflate(R.layout.layout_listview_empty_view, null);
		((TextView)ev1.findViewById(R.id.tex_EmptyView)).setText("暂无导航历史");
		((ViewGroup)historyList.getParent()).addView(ev1);
		historyList.setEmptyView(ev1);
		ev1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
	}
	
	/**
	 * Builds the route-plan extras from a record and starts CRoutePlanActivity. The last digit of
	 * itemType selects how the stored coordinates are read.
	 */
	final void startNavigation(ItemInfo record){
		// Cancels a running countdown so it cannot start navigation a second time.
		historyHandler.removeMessages(1143);
		Intent intent = null;
    	Bundle bundle = null;
    	// Only the last digit counts; for example, itemType 21 gives 21 % 10 = 1 and takes the
    	// WGS84 branch.
    	if((record.itemType % 10) == 1){
    		intent = new Intent();
    		bundle = new Bundle();
    		GeoPoint gp = new GeoPoint();
    		// EndX receives the latitude and EndY the longitude, both in E6 units after conversion
    		// to GCJ02.
    		gp = CoordinateTransformUtil.transferWGS84ToGCJ02(record.positionX, record.positionY);//坐标转换  
	    	bundle.putInt("EndX", gp.getLatitudeE6());
	    	bundle.putInt("EndY", gp.getLongitudeE6());
	    	bundle.putString("EndName", record.title);
	    	bundle.putString("EndDescription", record.subtitle);
	    	// A non-null iconPath marks a via point: itemWidth and itemHeight then hold its
	    	// coordinates, and iconPath holds its name.
	    	if(record.iconPath != null){
				gp = new GeoPoint();
				gp = CoordinateTransformUtil.transferWGS84ToGCJ02(record.itemWidth, record.itemHeight);
	    		bundle.putInt("ViaX", gp.getLatitudeE6());
		    	bundle.putInt("ViaY", gp.getLongitudeE6());
		    	bundle.putString("ViaName", record.iconPath);
	    	}    	        	
	    	bundle.putInt("NaviMode", 0);
        	intent.putExtras(bundle);
        	intent.setClass(this, CRoutePlanActivity.class);
        	startActivity(intent);
    	}else if((record.itemType % 10) == 3){
    		intent = new Intent();
    		bundle = new Bundle();
    		GeoPoint gp = new GeoPoint();
    		// Same layout as the WGS84 branch, but the source coordinates are converted from BD09.
    		gp = CoordinateTransformUtil.transferBD09ToGCJ02(record.positionX, record.positionY);//坐标转换  
	    	bundle.putInt("EndX", gp.getLatitudeE6());
	    	bundle.putInt("EndY", gp.getLongitudeE6());
	    	bundle.putString("EndName", record.title);
	    	bundle.putString("EndDescription", record.subtitle);
	    	if(record.iconPath != null){
				gp = new GeoPoint();
				gp = CoordinateTransformUtil.transferBD09ToGCJ02(record.itemWidth, record.itemHeight);
	    		bundle.putInt("ViaX", gp.getLatitudeE6());
		    	bundle.putInt("ViaY", gp.getLongitudeE6());
		    	bundle.putString("ViaName", record.iconPath);
	    	}    	        	
	    	bundle.putInt("NaviMode", 0);
        	intent.putExtras(bundle);
        	intent.setClass(this, CRoutePlanActivity.class);
        	startActivity(intent);
    	}else{
    		intent = new Intent();
    		bundle = new Bundle();
    		// In this branch the values are passed unconverted: positionY goes to EndX and
    		// positionX to EndY, and the casts drop any fraction.
    		bundle.putInt("EndX", (int)record.positionY);
    		bundle.putInt("EndY", (int)record.positionX);
    		bundle.putString("EndName", record.title);
	    	bundle.putString("EndDescription", record.subtitle);
	    	if(record.iconPath != null){
	    		bundle.putInt("ViaX", (int)record.itemHeight);
		    	bundle.putInt("ViaY", (int)record.itemWidth);
		    	bundle.putString("ViaName", record.iconPath);
	    	}    	        	
	    	// Every branch requests NaviMode 0.
	    	bundle.putInt("NaviMode", 0);
        	intent.putExtras(bundle);
        	intent.setClass(this, CRoutePlanActivity.class);
        	startActivity(intent);
    	}		
	}
	
	private void showClearAllDialog(){	
		// Shares confirmDialog with the single-delete dialog, so opening either one closes the
		// other.
		if(confirmDialog != null && confirmDialog.isShowing())
			confirmDialog.dismiss();
		AlertDialog.Builder b = new AlertDialog.Builder(this);  
		b.setTitle("清空导航历史提示");  
		b.setMessage("确定删除全部的导航历史？");  
		b.setPositiveButton("删除", new ClearHistoryListener(this));
		b.setNegativeButton("取消", new CancelDialogListener2(this));  
		confirmDialog = b.create();
		confirmDialog.show();
	}
	
	final void showDeleteDialog(ItemInfo record){
		if(confirmDialog != null && confirmDialog.isShowing())
			confirmDialog.dismiss();
		AlertDialog.Builder b = new AlertDialog.Builder(this);  
		b.setTitle("删除单条记录");  
		// The record title is quoted inside the confirmation text.
		b.setMessage("确定删除记录\"" + record.title + "\"?");  
		b.setPositiveButton("删除", new DeleteHistoryListener(this, record));
		b.setNegativeButton("取消",new CloseDialogListener2(this));  
		confirmDialog = b.create();
		confirmDialog.show();
	}
	
	final void showCountdownDialog(ItemInfo record){
		if(countdownDialog != null && countdownDialog.isShowing())
			countdownDialog.dismiss();
		
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_navigate_history, null);
	
		
		CImageButtonTxtRight share = (CImageButtonTxtRight) v.findViewById(R.id.dlg_navigate_history_share);
		TextView dest = (TextView) v.findViewById(R.id.dlg_navigate_history_dest);
		TextView tip = (TextView) v.findViewById(R.id.dlg_navigate_history_tip);
		CImageButtonTxtRight ok = (CImageButtonTxtRight) v.findViewById(R.id.dlg_navigate_history_ok);
		LinearLayout cancel = (LinearLayout) v.findViewById(R.id.dlg_navigate_history_cancel);
		dest.setText(record.title);
		// countdownSeconds is never changed here, so the tip starts as "(5)秒".
		tip.setText("(" + countdownSeconds  + ")秒");
		
		share.setOnClickListener(new NavigateAndDismissListener(this, record));
		ok.setOnClickListener(new StartNavigateListener(this, record));
		cancel.setOnClickListener(new DismissNavigatePopupListener(this));
		

		countdownDialog = new Dialog(this);
		countdownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countdownDialog.setContentView(v);

		countdownDialog.setCanceledOnTouchOutside(false);
		
		countdownDialog.show();
		// Carries the remaining seconds in arg1 and the record in obj; removing older 1143
		// messages first keeps only one countdown pending, and the first tick fires after one
		// second.
		Message mes = historyHandler.obtainMessage();
		mes.what = 1143;
		mes.arg1 = countdownSeconds;
		mes.obj = record;
		historyHandler.removeMessages(1143);
		historyHandler.sendMessageDelayed(mes, 1000);
	}
	
	final void showShareDialog(ItemInfo record){
		if(shareDestDialog != null && shareDestDialog.isShowing())
			shareDestDialog.dismiss();
		
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_share_dest, null);
		EditText plateNo = (EditText) v.findViewById(R.id.dlg_share_dest_PlateNO);
		EditText pushCodeText = (EditText) v.findViewById(R.id.dlg_share_dest_PushCode);
		Spinner naviMode = (Spinner) v.findViewById(R.id.dlg_share_dest_NaviMode);
		EditText destText = (EditText) v.findViewById(R.id.dlg_share_dest_Dest);
		EditText lookDestText = (EditText) v.findViewById(R.id.dlg_share_dest_LookDest);
		Button shareBtn = (Button) v.findViewById(R.id.dlg_share_dest_ok);
		Button cancel = (Button) v.findViewById(R.id.dlg_share_dest_cancel);
	
		plateNo.setText("");
		pushCodeText.setText("");
		// Navigation modes come from CRoutePlanActivity.planModeNames, and the first mode is
		// preselected.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner,CRoutePlanActivity.planModeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		naviMode.setAdapter(adapter);
		naviMode.setSelection(0, true);
		destText.setText(record.title);
		lookDestText.setText(record.title);
		
		// The listener keeps references to the input fields and reads their values when the share
		// button is clicked.
		shareBtn.setOnClickListener(new ShareClickListener(this,
				plateNo,pushCodeText,naviMode,
				destText, record));
		
		cancel.setOnClickListener(new DismissPopupClickListener(this));
			
		
		shareDestDialog = new Dialog(this);
		shareDestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDestDialog.setContentView(v);

		// Touching outside does not close it; only the cancel and share buttons do.
		shareDestDialog.setCanceledOnTouchOutside(false);
		

		shareDestDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.CNavigateHistoryActivity_IV_Back:
			this.finish();
			break;
		case R.id.CNavigateHistoryActivity_IV_Clear:
			// With no records, a toast is shown instead of the confirmation dialog.
			if(records == null || records.size() == 0){
				CommonUtil.showToast(this, "导航历史为空。", Toast.LENGTH_SHORT);
				break;
			}
				showClearAllDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled)
			CMainActivity.floatingView.hide();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reloads the records and rebuilds the adapter on every resume, so changes made while the
		// screen was away appear in the list.
		this.records = NavigateHistoryDao.getAllNavigateHistory();
		historyList.setAdapter(new NavigateHistoryAdapter(records, this));
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled)
			CMainActivity.floatingView.show();
		super.onResume();
	}
	
}

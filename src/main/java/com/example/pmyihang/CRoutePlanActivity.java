/*
 * Plans a driving route from the last known location to a destination, with an optional via point,
 * all passed in through intent extras. onCreate logs the trip to history and sets up the map and
 * the mode spinner. If Wi-Fi is connected, it also opens a dialog with a countdown that offers
 * simulated or real guidance. Each spinner choice calls planRoute, which resets the shared route
 * planner and starts a new calculation. startNavigation then either plans first (when no
 * routePlanModel is set yet) or packs the planned start and end into extras for CNavigatorActivity
 * and finishes. Delayed work runs through the RoutePlanHandler using message codes 1134, 1054 and
 * 1136. The static routeState is shared by every instance.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.database.NavigateHistoryDao;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.model.ItemInfo;
import com.example.util.AppConfig;
import com.example.util.AppState;
import com.example.util.CommonUtil;
import com.example.util.TtsHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * 路线规划页面
 */
public class CRoutePlanActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * Names and values are paired by index. For example, spinner position 1 ("高速优先") passes 32 to
	 * planRoute as its calcType.
	 */
	public static final String[] planModeNames = { "系统推荐", "高速优先", "经济路线", "最短距离" };
	public static final int[] planModeValues = { 1, 32, 8, 4 };
	/**
	 * Static, so it outlives any single screen. onCreate sets it to 0, a successful plan of any
	 * type other than 0 or 1 sets it to 1, and onPause sets it to 4.
	 */
	public static int routeState = 0;
	
	/* 起点 */
	private int startLat;
	/**
	 * Latitude and longitude in E6 units from the last valid location. Both stay 0 when no
	 * location is available.
	 */
	private int startLng;
	/* 终点 */
	private int endX;
	/**
	 * endX is passed as the node's first coordinate, in the same place as startLat.
	 * CSearchResultActivity fills EndX with a latitude and EndY with a longitude.
	 */
	private int endY;
	private String endName;
	private String endDescription;
	
	private int viaX;
	private int viaY;
	/**
	 * A null viaName means there is no via point. viaX and viaY are then ignored.
	 */
	private String viaName;
	
	/* 是否自动导航 */
	private boolean isAuto = true;
	/* 初始选中的路线规划方式 */
	private int naviMode;

	
	private TextView titleView;
	
	RoutePlanHandler handler;
	Button realButton;
	Spinner modeSpinner;
	private ArrayAdapter<String> modeAdapter;
	
	AlertDialog dialog;
	
	RoutePlanModel routePlanModel = null;
	/**
	 * Cleared in onCreate. startNavigation sets it true only on the locate mode 1 path.
	 */
	private boolean routeValid = true;
	
	private MapGLSurfaceView mapView = null;
	
	/**
	 * When this is 2, startNavigation keeps routePlanModel after launching navigation. Any other
	 * value clears it.
	 */
	int locateMode = 1;
	
	/**
	 * Each call clears the map overlays and tears down the planner's observers and state before
	 * init. Because of this, results from an earlier calculation cannot reach the new observers.
	 * The node list is always the start, then the via point if present, then the end.
	 */
	final void planRoute(int type, int calcType) {
		BNTTSPlayer.playTTSText("欢迎使用一键导航。。。。。。", 0);
		BNMapItemizedOverlay.getInstance().removeAll();
		BNMapViewFactory.getInstance().getMainMapView().refresh(BNMapItemizedOverlay.getInstance());
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		BNRoutePlaner.getInstance().deleteAllObserver();
		BNRoutePlaner.getInstance().destory();

		RoutePlanNode startNode = new RoutePlanNode(startLat, startLng, 4, "我的位置", "起点");
		RoutePlanNode endNode   = new RoutePlanNode(endX, endY, 4, endName, endDescription);

		ArrayList<RoutePlanNode> mPassNodes = new ArrayList<RoutePlanNode>(3);
		mPassNodes.add(startNode);
		if (viaName != null) {
			mPassNodes.add(new RoutePlanNode(this.viaX, viaY, 4, viaName, viaName));
		}
		mPassNodes.add(endNode);
		
		BNRoutePlaner.getInstance().init(this.getApplicationContext());
		BNRoutePlaner.getInstance().setCalcMode(calcType);
		BNRoutePlaner.getInstance().SetRouteSpec(true);
		BNRoutePlaner.getInstance().EnableRoadCondition(AppConfig.trafficEnabled);
		RoutePlanObserver observer = new RoutePlanObserver(this, new RoutePlanDownloadJumpListener(this));
		BNRoutePlaner.getInstance().setObserver(observer);
		BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
		
		// Types 0 and 1 only report a failure. Any other type also sets routeState to 1 on success
		// and posts message 1134, first removing a pending one so that at most one is queued.
		if (type == 0 || 1 == type) {
			
			if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(mPassNodes, type)) {
				CommonUtil.showToast(this, "规划失败", Toast.LENGTH_SHORT);
			}
		}else{
			
			if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(mPassNodes, type)) {
				CommonUtil.showToast(this, "规划失败", Toast.LENGTH_SHORT);
			}else{
				
				routeState = 1;
				handler.removeMessages(1134);
				Message msg = handler.obtainMessage();
				msg.what = 1134;
				handler.sendMessage(msg);
			}

		}
	}
	
	/**
	 * With no plan yet, this plans with type 2 using the spinner's current mode, and navigation
	 * does not start on this call. Otherwise it cancels messages 1134 and 1054 and returns
	 * silently if either the start or end node is missing.
	 */
	final void startNavigation() {
		if (routePlanModel == null) {
			planRoute(2, planModeValues[modeSpinner.getSelectedItemPosition()]);
		} else {
			handler.removeMessages(1134);
			handler.removeMessages(1054);
			RoutePlanNode sNode = routePlanModel.getStartNode();
			RoutePlanNode eNode = routePlanModel.getEndNode();
			if (sNode == null || eNode == null) {
				return;
			}
			int calcType = BNRoutePlaner.getInstance().getCalcMode();
			Bundle bundle = new Bundle();
			bundle.putInt("routeguide_view_mode", 0);
			bundle.putInt("calroute_done", 0);
			// The extras use x for longitude and y for latitude, which is the reverse of the order
			// passed to RoutePlanNode in planRoute.
			bundle.putInt("start_x", sNode.getLongitudeE6());
			bundle.putInt("start_y", sNode.getLatitudeE6());
			bundle.putInt("end_x", eNode.getLongitudeE6());
			bundle.putInt("end_y", eNode.getLatitudeE6());
			bundle.putString("start_name", routePlanModel.getStartName(this, false));
			bundle.putString("end_name", routePlanModel.getEndName(this, false));
			bundle.putInt("calcroute_mode", calcType);
			if (locateMode == 2) {
				bundle.putInt("locate_mode", 2);
				routeValid = false;
			} else {
				bundle.putInt("locate_mode", 1);
				routePlanModel = null;
				routeValid = true;
			}
			Intent i_next = new Intent(CRoutePlanActivity.this, CNavigatorActivity.class);
			i_next.putExtras(bundle);
			startActivity(i_next);

			((ViewGroup) findViewById(R.id.CRoutePlanActivity_mapview)).removeAllViews();
			
			// The map view is detached and the controller paused before finishing, so the
			// navigator activity does not share the map view with this screen.
			BNMapController.getInstance().onPause();
			this.finish();
		}
	}

	/**
	 * Any dialog still showing is dismissed first. The new one cannot be cancelled, so the user
	 * must choose a button. Message 1136 starts the countdown one second later, with the starting
	 * count in arg1.
	 */
	private void showSimulateDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("导航提示");
		builder.setMessage("处于wifi网络环境，是否模拟导航？" +  
				"\r\n                           (" + AppConfig.simulateCountdown + ")秒");
		builder.setPositiveButton("模拟导航", new SimulateNavConfirmListener(this));
		builder.setNegativeButton("真实导航", new StartNavConfirmListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		BNTTSPlayer.playTTSText("您正处于歪发网络环境，是否模拟导航？", 0);
		Message msg = handler.obtainMessage();
		msg.what = 1136;
		msg.arg1 = AppConfig.simulateCountdown;
		handler.sendMessageDelayed(msg, 1000);
	}
	/**
	 * The via point's name and coordinates are stored in the item's iconPath, itemWidth and
	 * itemHeight fields. For a trip to A via B, the log title becomes "A-途经-B". The log entry uses
	 * code 200 for automatic trips and 201 for manual ones.
	 */
	public void recordHistory() {
		handler.removeMessages(1054);
		ItemInfo item = new ItemInfo();
		item.title = this.endName;
		item.subtitle = this.endDescription;
		item.positionX = this.endY;
		item.positionY = this.endX;
		
		String title = this.endName;
		if(this.viaName!=null){
			title+="-途经-"+this.viaName;
			item.iconPath = this.viaName;
			item.itemWidth=this.viaY;
			item.itemHeight=this.viaX;
		}
		item.itemType=0;
		NavigateHistoryDao.insertNavigateHistory(item);
		if (isAuto) {
			HistoryRecord record = new HistoryRecord(
					-1,
					new Date(System.currentTimeMillis()),
					200,
					"自动导航", 0, title);
			SysLogDao.insert(record);
		} else {
			HistoryRecord record = new HistoryRecord(
					-1,
					new Date(System.currentTimeMillis()),
					201,
					"手动导航", 0, title);
			SysLogDao.insert(record);
		}
	}

	@Override
	public void onBackPressed() {
		handler.removeMessages(1054);
		// Removing the result observer before leaving stops later planner results from calling
		// back into this finishing activity.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		((ViewGroup) findViewById(R.id.CRoutePlanActivity_mapview)).removeAllViews();
		BNMapController.getInstance().onPause();
		// This mirrors onCreate: the flag is reset only if this screen was the one that set it, so
		// a different state left by another screen is kept.
		if(CMainActivity.sourceFlag==AppState.ROUTE_PLAN){
			CMainActivity.sourceFlag=AppState.IDLE;
		}
		super.onBackPressed();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.CRoutePlan_IV_Back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_croute_plan);
		// The screen claims the route planning state only when nothing else holds it.
		if(CMainActivity.sourceFlag==AppState.IDLE){
			CMainActivity.sourceFlag=AppState.ROUTE_PLAN;
		}
		handler = new RoutePlanHandler(this);
		mapView = BaiduNaviManager.getInstance().createNMapView(this);
		// The activity must be started with extras. Missing ints read as 0, missing strings as
		// null, and a missing IsAuto as false.
		Bundle bundle = this.getIntent().getExtras();
		this.endX = bundle.getInt("EndX");
		this.endY = bundle.getInt("EndY");
		this.endName = bundle.getString("EndName");
		this.endDescription = bundle.getString("EndDescription");
		this.viaX = bundle.getInt("ViaX");
		this.viaY = bundle.getInt("ViaY");
		this.viaName = bundle.getString("ViaName");
		this.isAuto  = bundle.getBoolean("IsAuto");
		this.naviMode= bundle.getInt("NaviMode");
		
		BNMapController.getInstance().setLevel(14);
		BNMapController.getInstance().setLayerMode(0);
		
		GeoPoint p = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (p != null) {
			BNMapController.getInstance().locateWithAnimation((int)p.getLongitudeE6(), (int)p.getLatitudeE6());
			this.startLat=p.getLatitudeE6();
			this.startLng=p.getLongitudeE6();
		}
		//记录导航历史
		recordHistory();
		
		this.routeState = 0;
		TtsHelper.initTts();
		if (CommonUtil.isWifiConnected(this)) {
			// This runs before the spinner gets its initial selection. With Wi-Fi on, the dialog
			// is already showing when onItemSelected fires, so no route is planned until the user
			// chooses in the dialog.
			showSimulateDialog();
		}
		
		this.realButton = (Button)this.findViewById(R.id.CRoutePlanActivity_real_btn);
		this.realButton.setOnClickListener(new RoutePlanTrackGuideClickListener(this));
		
		this.routeValid = false;
		
		this.modeSpinner = (Spinner) findViewById(R.id.CRoutePlanActivity_Spinner_RoutePlan_Mode);
		this.modeAdapter= new ArrayAdapter<String>(this, R.layout.spinner, planModeNames);
		this.modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.modeSpinner.setAdapter(modeAdapter);
		this.modeSpinner.setOnItemSelectedListener(this);
		// The naviMode extra must be a valid index into planModeNames, 0 to 3.
		this.modeSpinner.setSelection(this.naviMode,true);
		
		this.titleView = (TextView)this.findViewById(R.id.CRoutePlan_TV_Title);
		String _endName = this.endName;
		if(this.viaName!=null){
			_endName += "-途经-" +this.viaName;
		}
		titleView.setText(_endName);
		
		((ImageView)this.findViewById(R.id.CRoutePlan_IV_Back)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.CRoutePlanActivity_mapview))
		.addView(mapView);	
		// The map view is added to the layout before traffic display is turned on and the
		// controller resumed.
		BNMapController.getInstance().switchITSMode(true);
		BNMapController.getInstance().showTrafficMap(true);
		BNMapController.getInstance().onResume();	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int id, long arg3) {
		// Planning is skipped while the simulate dialog is up, so a spinner change cannot start a
		// calculation at the same time as the countdown. The id argument is the selected position
		// and indexes planModeValues.
		if (dialog == null || !dialog.isShowing()) {
			handler.removeMessages(1054);
			this.planRoute(2, planModeValues[id]);
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	@Override
	protected void onPause() {
		if(CMainActivity.floatingView!=null&&AppConfig.mapEnabled)
		{
			CMainActivity.floatingView.hide();
		}
		this.routeState = 4;
		// A null check is kept here because the handler is created only partway through onCreate.
		if(this.handler!=null)
		{
		handler.removeMessages(1054);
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
	
	/**
	 * A field initializer runs at construction, before onCreate. The observer therefore already
	 * exists when planRoute first registers it.
	 */
	private IRouteResultObserver routeResultObserver = new RoutePlanResultObserver(this);
}

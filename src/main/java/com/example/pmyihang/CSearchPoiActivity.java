package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.database.NavigateHistoryDao;
import com.example.model.ItemInfo;
import com.example.util.AppConfig;
import com.example.util.AppState;
import com.example.util.CommonUtil;
import com.example.util.DistrictLookup;

import java.util.ArrayList;

/**
 * Destination search screen ("自动导航"): typing suggests history destinations and nearby places,
 * a search opens the result list and the chosen result goes on to route planning. The map marks
 * the current position.
 */
public class CSearchPoiActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** Handler of this screen (1057 position marker, 1080/-1041/1041 state icons); null once closed. */
	public static Handler handler;
	/** Search net mode: 1 online (network up), 0 offline. */
	public static int searchMode = 0;

	/** Radius (metres) and size of the nearby search that feeds the suggestions. */
	private static final int NEARBY_RADIUS = 10000;
	private static final int NEARBY_COUNT = 10;
	/** Size of the keyword search. */
	private static final int SEARCH_COUNT = 20;

	ArrayList<String> historyItems = new ArrayList<String>();
	ArrayAdapter<String> suggestionAdapter;
	AutoCompleteTextView keywordInput;
	ArrayList<SearchPoi> poiResults = new ArrayList<SearchPoi>();
	GeoPoint currentLocation;

	/** Navigation history recorded by this app (same coordinates as route planning uses). */
	private ArrayList<ItemInfo> historyRecords = new ArrayList<ItemInfo>();
	private ImageView talkIcon;
	private ImageView phoneIcon;
	private MapGLSurfaceView mapView;
	/**
	 * The same instance is added in onResume and removed in onPause; the two must stay paired.
	 */
	private final PoiSearchObserver searchObserver = new PoiSearchObserver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_poi);

		keywordInput = (AutoCompleteTextView) findViewById(R.id.CSearchPoi_ACTV_Keyword);
		keywordInput.addTextChangedListener(new SearchPoiTextWatcher(this));
		keywordInput.setOnItemClickListener(this);
		findViewById(R.id.CSearchPoi_BT_Search).setOnClickListener(this);
		findViewById(R.id.CSearchPoi_IV_Back).setOnClickListener(this);
		talkIcon = (ImageView) findViewById(R.id.CSearchPoi_IV_Talk);
		phoneIcon = (ImageView) findViewById(R.id.CSearchPoi_IV_Phone);

		// The map view comes from the navigation SDK and is placed in the layout's container.
		mapView = BaiduNaviManager.getInstance().createNMapView(this);
		((ViewGroup) findViewById(R.id.CSearchPoi_mapview)).addView(mapView);
		BNMapController.getInstance().setLevel(14);
		BNMapController.getInstance().setLayerMode(0);

		// current address (shown on a tap on the marker) and city (scope of the keyword search)
		if (CMainActivity.locationThread != null) {
			// The city lookup runs only when the location thread exists;
			// DistrictLookup.currentCityId scopes the keyword search.
			DistrictLookup.startCityCheck();
		}

		// The handler is assigned before 1057 is sent, so the first marker update reaches this
		// screen.
		handler = new SearchPoiHandler(this);
		handler.sendEmptyMessage(1057);
		updatePhoneStateIcon();
		// With conferManager missing or its uiState at 15 (phone line idle), the icon shows the IP
		// talk state instead.
		if (CMainActivity.conferManager != null && CMainActivity.conferManager.uiState != 15) {
			updateTalkStateIcon();
		} else {
			updateTtsIcon();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume, so history written by other screens shows up.
		historyRecords.clear();
		for (ItemInfo item : NavigateHistoryDao.getAllNavigateHistory()) {
			// Only types that are multiples of 10 are kept: 10 and 20 stay, 11 and 15 are dropped.
			if (item.itemType % 10 == 0) {
				historyRecords.add(item);
			}
		}
		// Search results reach this screen only between onResume and onPause.
		BNPoiSearcher.getInstance().addObserver(searchObserver);
		BNMapController.getInstance().onResume();
		if (CMainActivity.floatingView != null && AppConfig.mapEnabled) {
			CMainActivity.floatingView.show();
		}
	}

	@Override
	protected void onPause() {
		BNPoiSearcher.getInstance().deleteObserver(searchObserver);
		// The progress dialog is closed so it does not outlive the screen.
		CommonUtil.dismissProgressDialog();
		BNMapController.getInstance().onPause();
		if (CMainActivity.floatingView != null && AppConfig.mapEnabled) {
			CMainActivity.floatingView.hide();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending 1057 messages are removed before the static handler is nulled; other code checks
		// it for null.
		if (handler != null) {
			handler.removeMessages(1057);
		}
		handler = null;
		// The overlay is shared; dropping the tap listener lets go of this activity.
		BNMapItemizedOverlay.getInstance().setOnTapListener(null);
		BNMapItemizedOverlay.getInstance().removeAll();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CSearchPoi_IV_Back:
			onBackPressed();
			break;
		case R.id.CSearchPoi_BT_Search:
			search(keywordInput.getEditableText().toString().trim());
			break;
		default:
			break;
		}
	}

	/** A picked suggestion: a history destination asks whether to navigate there, others are searched. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		// The first history record whose title equals the name wins; names of nearby places go to
		// the keyword search.
		for (ItemInfo item : historyRecords) {
			if (item.title != null && item.title.equals(name)) {
				showNavigatePrompt(item);
				return;
			}
		}
		search(name);
	}

	/** A result picked on the result screen (result code 1) goes on to route planning. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from request 0 with result code 1 and extras goes on; its extras are
		// passed unchanged.
		if (requestCode == 0 && resultCode == 1 && data != null && data.getExtras() != null) {
			Intent intent = new Intent(this, CRoutePlanActivity.class);
			intent.putExtras(data.getExtras());
			startActivity(intent);
		}
	}

	/** Searches the name in the current city; PoiSearchObserver opens the result screen. */
	private void search(String keyWord) {
		// The keyword is already trimmed, so blank input also gets the toast.
		if (keyWord.length() == 0) {
			CommonUtil.showToast(this, "请输入目的地关键字", Toast.LENGTH_SHORT);
			return;
		}
		CommonUtil.showProgressDialog(this, "正在搜索\"" + keyWord + "\"......");
		// On a false return the progress dialog is closed here; otherwise it stays until the
		// result is handled or the screen pauses.
		if (!BNPoiSearcher.getInstance().asynSearchWithName(keyWord,
				BNPoiSearcher.getInstance().getDistrictById(DistrictLookup.currentCityId),
				SEARCH_COUNT, searchMode)) {
			CommonUtil.dismissProgressDialog();
		}
	}

	/** Asks whether to navigate to a history destination (SearchPoiRouteListener / SearchPoiDismissListener). */
	private void showNavigatePrompt(ItemInfo item) {
		if (CMainActivity.promptDialog != null && CMainActivity.promptDialog.isShowing()) {
			CMainActivity.promptDialog.dismiss();
		}
		String name = item.title;
		// The name gets "-途经-" plus iconPath when iconPath is set.
		if (item.iconPath != null) {
			name += "-途经-" + item.iconPath;
		}
		CMainActivity.sourceFlag = AppState.NAVIGATE;
		BNTTSPlayer.playTTSText("是否导航到：" + name, 1);
		CMainActivity.promptDialog = new AlertDialog.Builder(this).setTitle("导航提示")
				.setMessage(name)
				.setPositiveButton("导航", new SearchPoiRouteListener(this, item))
				.setNegativeButton("取消", new SearchPoiDismissListener(this)).create();
		// Not cancelable, so only the two buttons close the prompt.
		CMainActivity.promptDialog.setCanceledOnTouchOutside(false);
		CMainActivity.promptDialog.setCancelable(false);
		CMainActivity.promptDialog.show();
	}

	/** Starts the suggestion list anew; for "history" it starts with the history destination names. */
	void init_mModel(String kind) {
		// A new list each time, so a list an adapter already holds is left untouched. Any kind
		// other than "history" gives an empty list.
		historyItems = new ArrayList<String>();
		if ("history".equals(kind)) {
			for (ItemInfo item : historyRecords) {
				// Repeated titles are added once: two records named alike give one suggestion.
				if (item.title != null && !historyItems.contains(item.title)) {
					historyItems.add(item.title);
				}
			}
		}
	}

	/** Searches the name near the current position; PoiSearchObserver adds the places to the suggestions. */
	void searchNearby(String keyWord) {
		// Nothing is searched until updateLocationMarker has found a position.
		if (currentLocation == null) {
			return;
		}
		BNPoiSearcher.getInstance().asynSpaceSearchByName(keyWord,
				new SearchCircle(currentLocation, NEARBY_RADIUS), NEARBY_COUNT, searchMode);
	}

	/** Marks the last valid position on the map and centres it; a tap on the marker goes to PoiTapListener. */
	void updateLocationMarker() {
		GeoPoint p = BNGeoLocateManager.getInstance().getLastValidLocation();
		// With no valid position, the old marker and currentLocation stay.
		if (p == null) {
			return;
		}
		currentLocation = p;
		BNMapItemizedOverlay overlay = BNMapItemizedOverlay.getInstance();
		// Clearing first keeps a single marker on the map.
		overlay.removeAll();
		overlay.addItem(p);
		overlay.setOnTapListener(new PoiTapListener(this));
		// Longitude comes first here, both in 1e6 units.
		BNMapController.getInstance().locateWithAnimation(p.getLongitudeE6(), p.getLatitudeE6());
		mapView.postInvalidate();
	}

	/** Phone call state (callMonitor.callState 0..5): hidden while idle, else dialling / in call / ringing. */
	void updatePhoneStateIcon() {
		if (CMainActivity.callMonitor == null) {
			return;
		}
		// Values outside 0..5 leave the icon as it is.
		switch (CMainActivity.callMonitor.callState) {
		case 0:
			phoneIcon.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			phoneIcon.setImageResource(R.drawable.main_activity_logo_hangon);
			phoneIcon.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 5:
			phoneIcon.setImageResource(R.drawable.main_hangon);
			phoneIcon.setVisibility(View.VISIBLE);
			break;
		case 4:
			phoneIcon.setImageResource(R.drawable.main_hangoff);
			phoneIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** Phone-line talk state (conferManager.uiState 10..15): 10..14 talking, 15 idle. */
	void updateTalkStateIcon() {
		if (CMainActivity.conferManager == null) {
			return;
		}
		int state = CMainActivity.conferManager.uiState;
		// Values outside 10..15 leave the icon as it is.
		if (state >= 10 && state <= 14) {
			talkIcon.setImageResource(R.drawable.stop_tts);
		} else if (state == 15) {
			talkIcon.setImageResource(R.drawable.icon_talk);
		}
	}

	/** IP talk state (conferManager.retryLimit): 0 idle, 1/6/8 talking. */
	void updateTtsIcon() {
		if (CMainActivity.conferManager == null) {
			return;
		}
		// Other values leave the icon as it is.
		switch (CMainActivity.conferManager.retryLimit) {
		case 0:
			talkIcon.setImageResource(R.drawable.icon_talk);
			break;
		case 1:
		case 6:
		case 8:
			talkIcon.setImageResource(R.drawable.stop_tts);
			break;
		default:
			break;
		}
	}
}

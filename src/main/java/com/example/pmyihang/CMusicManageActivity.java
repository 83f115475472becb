/*
 * Shows a three-page music screen for downloads in progress, downloaded media and the playlist,
 * with tab labels and a sliding cursor image above a ViewPager. The page views and listeners are
 * built by onCreate. Adapters are created once on the first onResume, and each resume also asks
 * the download manager for its list. Player state is read from, and control calls are sent to, the
 * shared CMainActivity.musicManager, so the button icons always reflect that object and not any
 * local copy. onResume reuses onConfigurationChanged to realign the cursor, which depends on the
 * pageChangeListener created in initPages, so initPages must run during onCreate.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.DownloadingAdapter;
import com.example.adapter.MediaAdapter;
import com.example.adapter.MediaPlayAdapter;
import com.example.adapter.ViewPagerAdapter;
import com.example.database.MediaDao;
import com.example.model.MediaItem;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CMusicManageActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener {
	
	/**
	 * Static, so other components can post to this screen; each onCreate replaces it with a
	 * handler bound to the newest instance.
	 */
	public static Handler mHandler = null;

	private List<View> pageViews;
	private TextView downloadingTab,downloadedTab,playlistTab;
	private ImageView backButton;
	ImageView cursorImage;
	/**
	 * Left margin that centres the cursor bitmap inside one quarter of the screen width;
	 * recomputed in initCursor and in every onConfigurationChanged call.
	 */
	int cursorOffset = 0;
	int cursorWidth;
	/**
	 * Starts at 1, so the pager opens on the downloaded page and the cursor animation is shifted
	 * by one page width.
	 */
	int currentPage=1;
	private PageChangeListener pageChangeListener;
	/**
	 * Last touch position on the downloaded list or the pager, stored by onTouch.
	 */
	private int touchX = 0;
	int touchY = 0;
	
	ImageView addAnimationView;
	
	private ListView downloadingList;
	private ListView downloadedList;
	private ListView playlistList;
	public LinearLayout downloadingView;
	public LinearLayout downloadedView;
	public LinearLayout playlistView; 
	private ImageView playStateButton;
	private ImageView previousButton;
	private ImageView nextButton;
	private ImageView playModeButton;
	EditText searchText;
	private ImageView searchButton;
	
	MediaAdapter downloadedAdapter;
	DownloadingAdapter downloadingAdapter;
	private MediaPlayAdapter playlistAdapter;
	
	ViewPager viewPager;
	
	
	
	private void initData() {
	}

	private void initTabs() {	
		backButton = (ImageView) findViewById(R.id.CMusicManageActivity_IV_Back);
		backButton.setOnClickListener(this);
		downloadingTab = (TextView) findViewById(R.id.CMusicManageActivity_TV_downloading);
		downloadedTab = (TextView) findViewById(R.id.CMusicManageActivity_TV_downloaded);
		playlistTab = (TextView) findViewById(R.id.CMusicManageActivity_TV_playlist);
		// The indices 0, 1 and 2 match the order in which initPages adds the pages to pageViews.
		downloadingTab.setOnClickListener(new PageTabClickListener(this,0));
		downloadedTab.setOnClickListener(new PageTabClickListener(this,1));
		playlistTab.setOnClickListener(new PageTabClickListener(this,2));
	}
		
	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.CMusicManageActivity_VP);
		
		pageViews = new ArrayList<View>();
 
		LayoutInflater inflater = getLayoutInflater();
		downloadingView = (LinearLayout) inflater.inflate(R.layout.layout_downloading, null);
		downloadedView = (LinearLayout) inflater.inflate(R.layout.layout_downloaded, null);
		playlistView = (LinearLayout) inflater.inflate(R.layout.layout_playlist, null);
		downloadingList = (ListView)downloadingView.findViewById(R.id.layout_downloading_LV);
		downloadedList = (ListView)downloadedView.findViewById(R.id.layout_downloaded_LV);
		playlistList = (ListView)playlistView.findViewById(R.id.layout_playlist_LV);
		// Long-press is wired only on the downloaded list; onItemLongClick reads from
		// downloadedAdapter.
		downloadedList.setOnItemLongClickListener(this);
		searchText = (EditText) downloadedView.findViewById(R.id.downloaded_search_text);
		searchButton = (ImageView) downloadedView.findViewById(R.id.downloaded_search_but);
		searchButton.setOnClickListener(this);
		
		
		// The add order fixes the page indices: 0 is downloading, 1 is downloaded and 2 is the
		// playlist.
		pageViews.add(downloadingView);
		pageViews.add(downloadedView);
		pageViews.add(playlistView);
		// adapter
		ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		pageChangeListener = new PageChangeListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(currentPage);
		
		LayoutInflater i = this.getLayoutInflater();
		// Each empty view is added as a sibling inside the list's parent so that setEmptyView can
		// show it and hide the list while the adapter has zero items.
		LinearLayout ev1 = (LinearLayout)i.inflate(R.layout.layout_listview_empty_view, null);
		((TextView)ev1.findViewById(R.id.tex_EmptyView)).setText("暂无下载任务");
		((ViewGroup)downloadingList.getParent()).addView(ev1);
		downloadingList.setEmptyView(ev1);
		
		ev1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));		
		LinearLayout ev2 = (LinearLayout)i.inflate(R.layout.layout_listview_empty_view, null);
		((TextView)ev2.findViewById(R.id.tex_EmptyView)).setText("暂无本地媒体");
		((ViewGroup)downloadedList.getParent()).addView(ev2);
		downloadedList.setEmptyView(ev2);
		ev2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout ev3 = (LinearLayout)i.inflate(R.layout.layout_listview_empty_view, null);
		((TextView)ev3.findViewById(R.id.tex_EmptyView)).setText("播放列表为空");
		((ViewGroup)playlistList.getParent()).addView(ev3);
		playlistList.setEmptyView(ev3);
		ev3.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		playModeButton = (ImageView) playlistView.findViewById(R.id.layout_playlist_IV_playMode);
		previousButton = (ImageView) playlistView.findViewById(R.id.layout_playlist_IV_previous);
		playStateButton = (ImageView) playlistView.findViewById(R.id.layout_playlist_IV_playState);
		nextButton = (ImageView) playlistView.findViewById(R.id.layout_playlist_IV_next);
		playModeButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		playStateButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// Both listeners only record coordinates and return false, so scrolling and item clicks
		// still work.
		downloadedList.setOnTouchListener(this);
		viewPager.setOnTouchListener(this);
		addAnimationView = (ImageView) downloadedView.findViewById(R.id.downloaded_IV_add_animations);
		
	}
	
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.CMusicManageActivity_IV_cursor);
		// init the size
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.music_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int scrnWidth = widthPixels;
		// Integer steps: with a width of 1080 and a cursor of 60, 3*1080/4/3 = 270, and (270-60)/2
		// = 105.
		cursorOffset = (3 * scrnWidth / 4 / 3 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		// The base x is the margin plus one quarter of the width, for example 105 + 270 = 375.
		matrix.postTranslate(cursorOffset + widthPixels / 4, 0);
		cursorImage.setImageMatrix(matrix);
	}
	
	/**
	 * Pushes the shared player state into the playlist page. It returns silently if there is no
	 * music manager or playlist yet.
	 */
	public void updatePlayerControls() {
		if(CMainActivity.musicManager == null || CMainActivity.musicManager.playlist == null){
			return;
		}
		
		// Only an existing adapter is touched. An empty one is replaced by a new adapter on the
		// manager's playlist, and a filled one gets its items swapped. On the first resume the
		// adapter is still null here, so only the icons change.
		if(playlistAdapter != null){
			if(playlistAdapter.getCount() == 0){
				playlistAdapter = new MediaPlayAdapter(this,CMainActivity.musicManager.playlist);
				playlistList.setAdapter(playlistAdapter);
			}else{
				playlistAdapter.setItems(CMainActivity.musicManager.playlist);
			}
		}		
		
		 // playState 1 shows the pause icon; any other value shows play.
		 if(CMainActivity.musicManager.playState == 1){//如果正在播放
				 playStateButton.setImageDrawable(getResources().getDrawable(R.drawable.pause)); 
			}else{
				 playStateButton.setImageDrawable(getResources().getDrawable(R.drawable.play));       		
			}
		 
			// Modes 0 to 3 each map to one icon; any other value leaves the current icon in place.
			switch (CMainActivity.musicManager.playSettings.second) {
			 case 0:
				 	playModeButton.setImageDrawable(getResources().getDrawable(R.drawable.orderplay));
				 break;
			 case 1:
				 	playModeButton.setImageDrawable(getResources().getDrawable(R.drawable.loopplay));
				 break;
			 case 2:
				 	playModeButton.setImageDrawable(getResources().getDrawable(R.drawable.randomplay));
				 break;
			 case 3:
				 	playModeButton.setImageDrawable(getResources().getDrawable(R.drawable.singlepaly));
				 break;
			 default:
				 break;
			}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.CMusicManageActivity_IV_Back:
			super.onBackPressed();
			break;
		case R.id.downloaded_search_but:
			// The same query text is passed as both search arguments, and the result replaces the
			// downloaded list's contents.
			ArrayList<MediaItem> items = 
					MediaDao.searchMedia(searchText.getText().toString(),searchText.getText().toString());
			
			downloadedAdapter.setItems(items);
			break;
		case R.id.layout_playlist_IV_playMode:
			if(CMainActivity.musicManager == null)
				return;
			ImageView playModeImg = (ImageView)v;
			// The mode is toggled first, and the new value is then read back for the icon.
			CMainActivity.musicManager.togglePlayMode();
			// In this handler only modes 0 and 1 change the icon and show a toast.
			switch (CMainActivity.musicManager.playSettings.second) {
			 case 0:
				 	playModeImg.setImageDrawable(getResources().getDrawable(R.drawable.orderplay));
					CommonUtil.showToast(this, "顺序播放", Toast.LENGTH_SHORT);
				 break;
			 case 1:
				 	playModeImg.setImageDrawable(getResources().getDrawable(R.drawable.loopplay));
					CommonUtil.showToast(this, "循环播放", Toast.LENGTH_SHORT);
				 break;
			 default:
				 break;
			}
			break;
		case R.id.layout_playlist_IV_previous:
			if(CMainActivity.musicManager == null)
				return;
			CMainActivity.musicManager.playPrevSong();
			break;
		case R.id.layout_playlist_IV_playState:
			if(CMainActivity.musicManager == null)
				return;
			ImageView playStateImg = (ImageView)v;
			// The play state is toggled first, and the icon then follows the new state.
			CMainActivity.musicManager.togglePlay();
	        if(CMainActivity.musicManager.playState == 1){	        	
	        	playStateImg.setImageDrawable(getResources().getDrawable(R.drawable.pause)); 
	        }else{
	        	playStateImg.setImageDrawable(getResources().getDrawable(R.drawable.play));
	        }
			break;
		case R.id.layout_playlist_IV_next:
			if(CMainActivity.musicManager == null)
				return;
			CMainActivity.musicManager.playNextSong();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		int orientation = newConfig.orientation;
		
		// init the size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		cursorOffset = (3 * dm.widthPixels / 4 / 3 - cursorWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset + dm.widthPixels / 4, 0);
		cursorImage.setImageMatrix(matrix);
		// pageOffset is twice the margin plus the cursor width, one quarter of the screen: 105*2 +
		// 60 = 270. scrollDistance spans two pages, 540.
		pageChangeListener.pageOffset = (cursorOffset * 2 + cursorWidth);
		pageChangeListener.scrollDistance = pageChangeListener.pageOffset * 2;
		
		// The start and end x are equal, so this is a 100 ms jump rather than a slide;
		// setFillAfter keeps the cursor shifted by currentPage pages, 270 for page 1.
		TranslateAnimation animation = new TranslateAnimation(pageChangeListener.pageOffset*currentPage, pageChangeListener.pageOffset*currentPage, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(100);
		cursorImage.startAnimation(animation);
		
		updatePlayerControls();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init methods look up their views.
		setContentView(R.layout.activity_cmusic_manage);
		initData();
		initTabs();
		initCursor();
		initPages();
		
		// Assigned last, after all views exist, so messages handled through it can reach the
		// pages.
		mHandler = new MusicManageHandler(this);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// itemAt may return null; the long press is then ignored.
		MediaItem mi = downloadedAdapter.itemAt(position);
		if(mi == null){
			return false;
		}else{
			// Message 1118 carries the pressed MediaItem to the main handler; false is returned so
			// the press is not reported as consumed.
			CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1118, mi));
			return false;
		}
	}

	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground=false;
	@Override
	protected void onPause() {
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled)
			CMainActivity.floatingView.hide();
		super.onPause();
		isForeground=false;
		// Dropping pending 1109 replies stops the downloading page's refresh cycle while the
		// screen is hidden.
		mHandler.removeMessages(1109);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground=true;
		// Reuses the configuration path to realign the cursor and refresh the player controls each
		// time the screen shows.
		onConfigurationChanged(getResources().getConfiguration());
		
		// Each adapter is created only once. The downloading list starts empty and is filled later
		// by the download manager's replies.
		if(downloadingAdapter == null){
			downloadingAdapter = new DownloadingAdapter(this,new ArrayList<>());
			downloadingList.setAdapter(downloadingAdapter);
		}
		
		if(downloadedAdapter == null){
			downloadedAdapter = new MediaAdapter(this,MediaDao.getAllMedia());			
			downloadedList.setAdapter(downloadedAdapter);
		}
		
		if(playlistAdapter == null){
			playlistAdapter = new MediaPlayAdapter(this,MediaDao.getAllMediaPlay());
			playlistList.setAdapter(playlistAdapter);
		}
		
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled)
			CMainActivity.floatingView.show();
		
		// Message 1110 asks the download manager for its list (answered with 1109), which starts
		// the refresh cycle of the downloading page while this screen is showing.
		if(CMainActivity.downloadManager != null){
			Message m = CMainActivity.downloadManager.handler.obtainMessage(1110);
			CMainActivity.downloadManager.handler.sendMessage(m);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the list or pager's own handling.
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		return false;
	}
}

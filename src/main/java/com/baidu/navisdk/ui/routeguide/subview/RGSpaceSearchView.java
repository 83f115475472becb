/*
 * Shows a panel of four category rows over route guidance; tapping one searches for places of that
 * category around a point and draws the hits on a map layer. A row tap sets mCurrentCatalogID and
 * mCatalogIndex and calls mySearchSpace, which builds mSearchCircle, picks offline or online mode
 * and starts an asynchronous catalog search on the shared BNPoiSearcher. SearchEventObserver
 * receives the outcome, calls updateBkgLayer and updateSearchRefreshBtn, and increments
 * mSearchCnt. Tapping a drawn point goes through handleSpaceSearchBkgLayerClick into a via-point
 * bar; tapping that bar asks the engine to reroute through the place. handleRoutePlanSuccess then
 * swaps the back button for a resume control. The observer is attached in the constructor and
 * detached only in destory.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class RGSpaceSearchView extends RGBaseView
  implements View.OnClickListener
{
  private static final String TAG = "RouteGuide";
  /**
   * Catalog code sent to the searcher, parsed from the tapped row's mCatalogIdStr entry;
   * SearchEventObserver reuses it for its online retry.
   */
  int mCurrentCatalogID;
  private boolean mDayStyle;
  private SearchPoi mPoiClicked;
  /**
   * Center and radius of the latest search; SearchEventObserver reuses it for the retry and
   * zoomToBound centers the map on it.
   */
  SearchCircle mSearchCircle;
  /**
   * Row index 0 to 3 of the last tapped category, -1 before any tap; index 3 gets the larger
   * radius, and the value is passed with the result points to the background cache.
   */
  private int mCatalogIndex = -1;
  /**
   * Number of successful searches, incremented only by SearchEventObserver; mySearchSpace picks
   * its center by whether this is still zero.
   */
  int mSearchCnt = 0;
  /**
   * Set by handleRoutePlanSuccess and cleared by resumeNavi; decides whether back() also restores
   * guidance info.
   */
  private boolean mbRoutePlanSuccess = false;
  private BNPoiSearcherObserver mSearchObserver = new SearchEventObserver(this);
  Activity mActivity;
  private ViewGroup mViewGroup;
  private View mSpaceSearchView;
  private LinearLayout mBackBtn;
  private TextView mBackBtnTV;
  private LinearLayout mSpaceSearchListLayout;
  private RelativeLayout mGasStationLayout;
  private ImageView mGasStationIV;
  private TextView mGasStationTV;
  private RelativeLayout mToiletLayout;
  private ImageView mToiletIV;
  private TextView mToiletTV;
  private RelativeLayout mParkingLayout;
  private ImageView mParkingIV;
  private TextView mParkingTV;
  private RelativeLayout mServiceAreaLayout;
  private ImageView mServiceAreaIV;
  private TextView mServiceAreaTV;
  /**
   * The three dividers between the four category rows; onUpdateStyle recolors them.
   */
  private View[] mLineVerticalIVs;
  private RelativeLayout mViaPtLayout;
  private TextView mViaTV;
  private TextView mViaPtDescTV;
  private ImageView mCloseViaPtIV;
  private LinearLayout mResumeNaviLayout;
  ImageButton mSearchRefreshBtn;
  private String[] mCatalogIdStr;
  private String[] mCatalogDescStr;
  /**
   * Becomes true when the observer handles the first success; until then searchSpace does nothing.
   */
  boolean mbSearchStarted;

  /**
   * Inflates the panel, binds its views, registers click listeners and the search observer, then
   * adds the panel to the container. The refresh button starts invisible and unclickable, so
   * updateSearchRefreshBtn shows the unclickable icon until a search succeeds.
   */
  public RGSpaceSearchView(Activity activity, ViewGroup viewGroup, ISubViewListener subViewListener)
  {
    this.mActivity = activity;
    this.mSubViewListener = subViewListener;
    this.mViewGroup = viewGroup;
    this.mSpaceSearchView = JarUtils.inflate(activity, R.layout.rg_space_search, null);
    this.mBackBtn = ((LinearLayout)this.mSpaceSearchView.findViewById(2131165430));
    this.mBackBtnTV = ((TextView)this.mSpaceSearchView.findViewById(2131165431));
    this.mSpaceSearchListLayout = ((LinearLayout)this.mSpaceSearchView.findViewById(2131165433));
    this.mGasStationLayout = ((RelativeLayout)this.mSpaceSearchView.findViewById(2131165434));
    this.mGasStationIV = ((ImageView)this.mSpaceSearchView.findViewById(2131165435));
    this.mGasStationTV = ((TextView)this.mSpaceSearchView.findViewById(2131165436));
    this.mToiletLayout = ((RelativeLayout)this.mSpaceSearchView.findViewById(2131165438));
    this.mToiletIV = ((ImageView)this.mSpaceSearchView.findViewById(2131165439));
    this.mToiletTV = ((TextView)this.mSpaceSearchView.findViewById(2131165440));
    this.mParkingLayout = ((RelativeLayout)this.mSpaceSearchView.findViewById(2131165442));
    this.mParkingIV = ((ImageView)this.mSpaceSearchView.findViewById(2131165443));
    this.mParkingTV = ((TextView)this.mSpaceSearchView.findViewById(2131165444));
    this.mServiceAreaLayout = ((RelativeLayout)this.mSpaceSearchView.findViewById(2131165446));
    this.mServiceAreaIV = ((ImageView)this.mSpaceSearchView.findViewById(2131165447));
    this.mServiceAreaTV = ((TextView)this.mSpaceSearchView.findViewById(2131165448));
    this.mLineVerticalIVs = new View[3];
    this.mLineVerticalIVs[0] = this.mSpaceSearchView.findViewById(2131165437);
    this.mLineVerticalIVs[1] = this.mSpaceSearchView.findViewById(2131165441);
    this.mLineVerticalIVs[2] = this.mSpaceSearchView.findViewById(2131165445);
    this.mViaPtLayout = ((RelativeLayout)this.mSpaceSearchView.findViewById(2131165449));
    this.mViaTV = ((TextView)this.mSpaceSearchView.findViewById(2131165452));
    this.mViaPtDescTV = ((TextView)this.mSpaceSearchView.findViewById(2131165453));
    this.mCloseViaPtIV = ((ImageView)this.mSpaceSearchView.findViewById(2131165451));
    this.mResumeNaviLayout = ((LinearLayout)this.mSpaceSearchView.findViewById(2131165432));
    // 8 is View.GONE, so the via-point bar takes no space until a result point is tapped.
    this.mViaPtLayout.setVisibility(8);
    enableResumeNav(false);
    this.mSearchRefreshBtn = ((ImageButton)this.mSpaceSearchView.findViewById(2131165454));
    this.mSearchRefreshBtn.setVisibility(4);
    setSearchRefreshIcon(2130837906);
    this.mSearchRefreshBtn.setOnClickListener(new SearchRefreshClickListener(this));
    this.mSearchRefreshBtn.setClickable(false);
    this.mCatalogIdStr = JarUtils.getResources().getStringArray(R.array.rg_space_search_catalog_ids);
    this.mCatalogDescStr = JarUtils.getResources().getStringArray(R.array.rg_space_search_catalog_descs);
    this.mBackBtn.setOnClickListener(this);
    this.mGasStationLayout.setOnClickListener(this);
    this.mToiletLayout.setOnClickListener(this);
    this.mParkingLayout.setOnClickListener(this);
    this.mServiceAreaLayout.setOnClickListener(this);
    this.mCloseViaPtIV.setOnClickListener(this);
    this.mViaPtLayout.setOnClickListener(this);
    this.mResumeNaviLayout.setOnClickListener(this);
    // Registered on the shared singleton; destory removes it with deleteObserver.
    BNPoiSearcher.getInstance().setObserver(this.mSearchObserver);
    this.mbSearchStarted = false;
    this.mViewGroup.addView(this.mSpaceSearchView);
  }

  /**
   * A false return from the engine is only logged; the panel stays as it is.
   */
  private void addViaPtToCalcRoute()
  {
    if (!RGEngineControl.getInstance().addViaPtToCalcRoute(this.mPoiClicked))
      LogUtil.e("RouteGuide", "addViaPtToCalcRoute Failed");
  }

  /**
   * Shows exactly one of the resume control and the back button: true makes resume visible and
   * back invisible (4), false does the reverse. Returns without change if either view is null.
   */
  private void enableResumeNav(boolean enable)
  {
    if ((this.mResumeNaviLayout == null) || (this.mBackBtn == null))
      return;
    if (enable)
    {
      this.mResumeNaviLayout.setVisibility(0);
      this.mBackBtn.setVisibility(4);
      return;
    }
    this.mResumeNaviLayout.setVisibility(4);
    this.mBackBtn.setVisibility(0);
  }

  /**
   * Starts one search; a pending query is cancelled first, so a newer tap replaces an older search
   * instead of racing it. Screen center is width/2 and (height minus status bar)/2. For example,
   * on 1080x1920 with a 60-pixel status bar this is (540, 930).
   */
  private void mySearchSpace()
  {
    if (this.mViaPtLayout != null)
      this.mViaPtLayout.setVisibility(8);
    RGViewController.getInstance().showLoading(JarUtils.getResources().getString(2131230760));
    BNPoiSearcher.getInstance().cancelQuery();
    GeoPoint centerPoint = new GeoPoint();
    int statusBarHeight = ScreenUtil.getStatusBarHeight(this.mActivity);
    // The first search is centered on the car, later ones on the screen center
    if (0 == this.mSearchCnt)
    {
      centerPoint = RGEngineControl.getInstance().getCarGeoPoint();
      if (!centerPoint.isValid())
        centerPoint = NMapControlProxy.getInstance().getGeoPosByScreenPos(ScreenUtil.getWidth(this.mActivity) / 2, (ScreenUtil.getHeight(this.mActivity) - statusBarHeight) / 2);
    }
    else
    {
      centerPoint = NMapControlProxy.getInstance().getGeoPosByScreenPos(ScreenUtil.getWidth(this.mActivity) / 2, (ScreenUtil.getHeight(this.mActivity) - statusBarHeight) / 2);
    }
    int radius;
    // Category index 3 searches with radius 60000, every other category with 5000.
    if (3 == this.mCatalogIndex)
      radius = 60000;
    else
      radius = 5000;
    this.mSearchCircle = new SearchCircle(centerPoint, radius);
    // If the local searcher was created, the search runs offline and asks for up to 100 results;
    // otherwise it runs online and asks for 20.
    boolean localSearchSupported = BNPoiSearcher.getInstance().isCreateSuccess(0);
    LogUtil.e("RouteGuide", "searchSpace. isSupportLocalSearch = " + localSearchSupported);
    // net mode 0 is offline, 1 is online
    int netMode;
    if (localSearchSupported)
    {
      LogUtil.e("RouteGuide", "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OffLine");
      netMode = 0;
    }
    else
    {
      LogUtil.e("RouteGuide", "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OnLine");
      netMode = 1;
    }
    int poiCount;
    if (netMode == 0)
      poiCount = 100;
    else if (1 == netMode)
      poiCount = 20;
    else
      poiCount = 0;
    // Only the online mode needs a network; without one the user gets a toast and the loading
    // indicator is closed, and no search starts. If asynSpaceSearchByCatalog returns false,
    // loading is closed here; otherwise SearchEventObserver closes it.
    if ((!NetworkUtils.isNetworkAvailable(this.mActivity)) && (netMode == 1))
    {
      TipTool.onCreateToastDialog(this.mActivity, JarUtils.getResources().getString(2131230759));
      RGViewController.getInstance().dismissLoading();
    }
    else
    {
      LogUtil.e("RouteGuide", "searchSpace by catalog:" + this.mCurrentCatalogID + " center:" + this.mSearchCircle + " in netMode:" + netMode);
      if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(this.mCurrentCatalogID, this.mSearchCircle, poiCount, netMode))
        RGViewController.getInstance().dismissLoading();
    }
  }

  /**
   * Sends the FSM the same event string back() uses, rebuilds the first guidance info and route
   * description window, and clears mbRoutePlanSuccess so a later back() takes the plain path.
   */
  private void resumeNavi()
  {
    RouteGuideFSM.getInstance().run("[返回]按钮点击");
    RGViewController.getInstance().initFirstRGInfo();
    RGViewController.getInstance().showRouteDescWindow();
    this.mbRoutePlanSuccess = false;
  }

  /**
   * Called by SearchEventObserver with the result list. An empty list pushes an empty cache,
   * clears it and refreshes layer 4, which removes the old points. Otherwise each POI's mViewPoint
   * is collected in list order, layer 4 is shown, the points are cached with mCatalogIndex and the
   * map zooms to the search area.
   */
  final void updateBkgLayer(ArrayList<SearchPoi> poiList)
  {
    LogUtil.e("RouteGuide", "updateBkgLayer()");
    ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
    geoPoints.clear();
    if (poiList.size() == 0)
    {
      BNPoiSearcher.getInstance().updateBkgCache(geoPoints, this.mCatalogIndex);
      BNPoiSearcher.getInstance().clearBkgCache();
      NMapControlProxy.getInstance().updateLayer(4);
    }
    else
    {
      for (SearchPoi poi : poiList)
        geoPoints.add(poi.mViewPoint);
      BNMapController.getInstance().showLayer(4, true);
      BNPoiSearcher.getInstance().updateBkgCache(geoPoints, this.mCatalogIndex);
      BNMapController.getInstance().updateLayer(4);
      zoomToBound(poiList);
    }
  }

  /**
   * The icon depends on both clickability and day style. Clickable in day style and unclickable at
   * night both get the first drawable; the other two cases get the second.
   */
  final void updateSearchRefreshBtn()
  {
    Drawable icon;
    if (this.mSearchRefreshBtn.isClickable())
      icon = this.mDayStyle ? JarUtils.getResources().getDrawable(2130837907) : JarUtils.getResources().getDrawable(2130837906);
    else
      icon = this.mDayStyle ? JarUtils.getResources().getDrawable(2130837906) : JarUtils.getResources().getDrawable(2130837907);
    this.mSearchRefreshBtn.setImageDrawable(icon);
  }

  /**
   * Recenters the map on mSearchCircle's center at level 15, with rotation, overlooking and
   * offsets reset, and animates over 500. The center's E6 values are divided by 100000.0 before
   * LL2MC converts them to MCx and MCy.
   */
  private void zoomToBound(ArrayList<SearchPoi> poiList)
  {
    MapStatus mapStatus = NMapControlProxy.getInstance().getMapStatus();
    if (mapStatus != null)
    {
      Bundle bundle = CoordinateTransformUtil.LL2MC(this.mSearchCircle.mCenter.getLongitudeE6() / 100000.0D, this.mSearchCircle.mCenter.getLatitudeE6() / 100000.0D);
      mapStatus._CenterPtX = bundle.getInt("MCx");
      mapStatus._CenterPtY = bundle.getInt("MCy");
      mapStatus._Level = 15.0F;
      mapStatus._Rotation = 1;
      mapStatus._Overlooking = 0;
      mapStatus._Xoffset = 0L;
      mapStatus._Yoffset = 0L;
    }
    NMapControlProxy.getInstance().animateTo(mapStatus, 500);
  }

  private void zoomToRouteBound()
  {
    BNRoutePlaner.getInstance().zoomToRouteBound();
  }

  /**
   * After a successful reroute this behaves like the resume control; otherwise it only sends the
   * back event to the FSM.
   */
  public void back()
  {
    if (this.mbRoutePlanSuccess)
    {
      resumeNavi();
      return;
    }
    RouteGuideFSM.getInstance().run("[返回]按钮点击");
  }

  @Override
  public void destory()
  {
    if ((this.mViewGroup != null) && (this.mSpaceSearchView != null))
    {
      this.mViewGroup.removeView(this.mSpaceSearchView);
      this.mSpaceSearchView = null;
    }
    BNPoiSearcher.getInstance().deleteObserver(this.mSearchObserver);
  }

  /**
   * Marks the reroute as done and swaps back for resume, then zooms to the new route. It sets
   * layer mode 3, hides layers 3 and 14 and keeps layer 4 shown.
   */
  public void handleRoutePlanSuccess()
  {
    this.mbRoutePlanSuccess = true;
    enableResumeNav(true);
    zoomToRouteBound();
    NMapControlProxy.getInstance().setLayerMode(3);
    NMapControlProxy.getInstance().showLayer(3, false);
    NMapControlProxy.getInstance().showLayer(4, true);
    NMapControlProxy.getInstance().showLayer(14, false);
  }

  /**
   * Maps a tapped layer point to PoiSearchModel's list by index. An index past the end or a null
   * list returns before the map moves or the bar appears; with 5 POIs, indices 0 to 4 are shown
   * and 5 returns. Unlike zoomToBound, the map is recentered without changing the zoom level, over
   * 300.
   */
  public void handleSpaceSearchBkgLayerClick(int poiIndex)
  {
    LogUtil.e("RouteGuide", "poiIndex = " + poiIndex);
    PoiSearchModel poiSearchModel = (PoiSearchModel)NaviDataEngine.getInstance().getModel("PoiSearchModel");
    this.mPoiClicked = new SearchPoi();
    if ((poiSearchModel.getPoiList() == null) || (poiIndex > -1 + poiSearchModel.getPoiList().size()))
      return;
    this.mPoiClicked = ((SearchPoi)poiSearchModel.getPoiList().get(poiIndex));
    MapStatus mapStatus = NMapControlProxy.getInstance().getMapStatus();
    if (mapStatus != null)
    {
      Bundle bundle = CoordinateTransformUtil.LL2MC(this.mPoiClicked.mViewPoint.getLongitudeE6() / 100000.0D, this.mPoiClicked.mViewPoint.getLatitudeE6() / 100000.0D);
      mapStatus._CenterPtX = bundle.getInt("MCx");
      mapStatus._CenterPtY = bundle.getInt("MCy");
      mapStatus._Rotation = 1;
      mapStatus._Overlooking = 0;
      mapStatus._Xoffset = 0L;
      mapStatus._Yoffset = 0L;
    }
    NMapControlProxy.getInstance().animateTo(mapStatus, 300);
    this.mViaPtLayout.setVisibility(0);
    enableResumeNav(this.mbRoutePlanSuccess);
    this.mCloseViaPtIV.setVisibility(0);
    this.mViaPtDescTV.setText(this.mPoiClicked.mName);
  }

  /**
   * Each category row stores its row index and decodes "0x" plus its mCatalogIdStr entry as hex;
   * an entry "1a" would give 26. Then it searches. The close icon only hides the via bar, the via
   * bar adds the via point, and the resume layout resumes navigation.
   */
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (2131165430 == id)
    {
      back();
    }
    else if (2131165434 == id)
    {
      this.mCurrentCatalogID = Integer.decode("0x" + this.mCatalogIdStr[0]).intValue();
      this.mCatalogIndex = 0;
      mySearchSpace();
    }
    else if (2131165438 == id)
    {
      this.mCurrentCatalogID = Integer.decode("0x" + this.mCatalogIdStr[1]).intValue();
      this.mCatalogIndex = 1;
      mySearchSpace();
    }
    else if (2131165442 == id)
    {
      this.mCurrentCatalogID = Integer.decode("0x" + this.mCatalogIdStr[2]).intValue();
      this.mCatalogIndex = 2;
      mySearchSpace();
    }
    else if (2131165446 == id)
    {
      this.mCurrentCatalogID = Integer.decode("0x" + this.mCatalogIdStr[3]).intValue();
      this.mCatalogIndex = 3;
      mySearchSpace();
    }
    else if (2131165451 == id)
    {
      this.mViaPtLayout.setVisibility(8);
    }
    else if (2131165449 == id)
    {
      addViaPtToCalcRoute();
    }
    else if (2131165432 == id)
    {
      resumeNavi();
    }
  }

  @Override
  protected void onHide()
  {
    if (this.mSpaceSearchView != null)
      this.mSpaceSearchView.setVisibility(8);
    super.onHide();
  }

  @Override
  protected void onShow()
  {
    if (this.mSpaceSearchView != null)
      this.mSpaceSearchView.setVisibility(0);
    super.onShow();
  }

  /**
   * The day flag is stored first because updateSearchRefreshBtn reads it. The views are restyled
   * only when every checked view is non-null.
   */
  public void onUpdateStyle(boolean dayStyle)
  {
    this.mDayStyle = dayStyle;
    if ((this.mBackBtn != null) && (this.mSearchRefreshBtn != null) && (this.mSearchRefreshBtn != null) && (this.mSpaceSearchListLayout != null) && (this.mViaPtLayout != null) && (this.mGasStationTV != null) && (this.mToiletTV != null) && (this.mServiceAreaTV != null) && (this.mParkingTV != null) && (this.mViaTV != null) && (this.mViaPtDescTV != null) && (this.mBackBtnTV != null))
    {
      this.mBackBtn.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_night));
      this.mSearchRefreshBtn.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_night));
      updateSearchRefreshBtn();
      this.mSpaceSearchListLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_night));
      this.mViaPtLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_day) : JarUtils.getResources().getDrawable(R.drawable.rg_panel_bg_night));
      this.mGasStationLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837669) : JarUtils.getResources().getDrawable(2130837670));
      this.mToiletLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837669) : JarUtils.getResources().getDrawable(2130837670));
      this.mServiceAreaLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837669) : JarUtils.getResources().getDrawable(2130837670));
      this.mParkingLayout.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837669) : JarUtils.getResources().getDrawable(2130837670));
      this.mGasStationTV.setTextColor(dayStyle ? -12629941 : -7825762);
      this.mToiletTV.setTextColor(dayStyle ? -12629941 : -7825762);
      this.mServiceAreaTV.setTextColor(dayStyle ? -12629941 : -7825762);
      this.mParkingTV.setTextColor(dayStyle ? -12629941 : -7825762);
      this.mViaTV.setTextColor(dayStyle ? -12629941 : -8551289);
      this.mViaPtDescTV.setTextColor(dayStyle ? -13421773 : -5055039);
      this.mToiletIV.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837911) : JarUtils.getResources().getDrawable(2130837910));
      this.mGasStationIV.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837903) : JarUtils.getResources().getDrawable(2130837902));
      this.mParkingIV.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837905) : JarUtils.getResources().getDrawable(2130837904));
      this.mServiceAreaIV.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837909) : JarUtils.getResources().getDrawable(2130837908));
      this.mBackBtnTV.setTextColor(dayStyle ? -12629941 : -7825762);
      for (int index = 0; index < this.mLineVerticalIVs.length; index++)
        if (this.mLineVerticalIVs[index] != null)
          this.mLineVerticalIVs[index].setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(2130837888) : JarUtils.getResources().getDrawable(2130837889));
    }
  }

  /**
   * Public re-search entry; it stays a no-op until the observer has seen one success. It searches
   * again with the last category and the screen-centered point.
   */
  public void searchSpace()
  {
    if (this.mbSearchStarted)
      mySearchSpace();
  }

  public void setSearchRefreshIcon(int iconResId)
  {
    this.mSearchRefreshBtn.setImageDrawable(JarUtils.getResources().getDrawable(iconResId));
  }

  /**
   * Hiding uses GONE (8), while the constructor starts the button INVISIBLE (4).
   */
  public void showRefreshSearchBtn(boolean show)
  {
    if (this.mSearchRefreshBtn != null)
    {
      if (show)
        this.mSearchRefreshBtn.setVisibility(0);
      else
        this.mSearchRefreshBtn.setVisibility(8);
    }
  }

  @Override
  public void updateData(Bundle bundle)
  {
  }
}

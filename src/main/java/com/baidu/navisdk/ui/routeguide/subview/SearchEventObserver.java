/*
 * Handles BNPoiSearcher notifications for RGSpaceSearchView, acting only on type 3 with event 258
 * for success and 259 for failure. It reads and writes the view's package-private fields directly:
 * search state, refresh button, catalog and circle.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver.SearchArg;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

class SearchEventObserver
  implements BNPoiSearcherObserver
{
  final RGSpaceSearchView rgSpaceSearchView;

  SearchEventObserver(RGSpaceSearchView spaceSearchView)
  {
    this.rgSpaceSearchView = spaceSearchView;
  }

  @Override
  public void update(BNSubject subject, int type, int event, Object arg)
  {
    LogUtil.e("RouteGuide", "event:" + event);
    if (3 == type)
    {
      switch (event)
      {
      // On success the result list goes to updateBkgLayer, loading is closed and the view is
      // marked started so searchSpace works. The refresh button is enabled, its icon updated, and
      // mSearchCnt is incremented, so later searches center on the screen.
      case 258:
      {
        LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog success, netmode = " + ((BNPoiSearcherObserver.SearchArg)arg).mNetMode);
        String str;
        if (((BNPoiSearcherObserver.SearchArg)arg).mPoiList.size() > 0)
          str = JarUtils.getResources().getString(2131230762) + ((BNPoiSearcherObserver.SearchArg)arg).mPoiList.size() + JarUtils.getResources().getString(2131230763);
        else
          str = JarUtils.getResources().getString(2131230761);
        this.rgSpaceSearchView.updateBkgLayer(((BNPoiSearcherObserver.SearchArg)arg).mPoiList);
        RGViewController.getInstance().dismissLoading();
        this.rgSpaceSearchView.mbSearchStarted = true;
        this.rgSpaceSearchView.mSearchRefreshBtn.setClickable(true);
        this.rgSpaceSearchView.updateSearchRefreshBtn();
        this.rgSpaceSearchView.mSearchCnt++;
        break;
      }
      case 259:
        LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed, netmode = " + ((BNPoiSearcherObserver.SearchArg)arg).mNetMode);
        // An offline failure falls back to an online search
        if (((BNPoiSearcherObserver.SearchArg)arg).mNetMode == 0)
        {
          // With no network the offline failure ends with a toast. Otherwise the retry uses the
          // same catalog and circle with 20 results in online mode 1, matching mySearchSpace's
          // online settings.
          if (!NetworkUtils.isNetworkAvailable(this.rgSpaceSearchView.mActivity))
          {
            TipTool.onCreateToastDialog(this.rgSpaceSearchView.mActivity, JarUtils.getResources().getString(2131230759));
            RGViewController.getInstance().dismissLoading();
            break;
          }
          LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog try ONLINE");
          if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(this.rgSpaceSearchView.mCurrentCatalogID, this.rgSpaceSearchView.mSearchCircle, 20, 1))
            RGViewController.getInstance().dismissLoading();
          break;
        }
        // A failed online retry reports mode 1 and lands here, so each search is retried online at
        // most once.
        LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
        TipTool.onCreateToastDialog(this.rgSpaceSearchView.mActivity, JarUtils.getResources().getString(2131230758));
        RGViewController.getInstance().dismissLoading();
        break;
      default:
        break;
      }
    }
  }
}

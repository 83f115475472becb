/*
 * Holds the download screen's page view for an activity and, as a subject, reports the device's
 * province to its observers. createView builds the pages from the activity's intent extras and
 * starts an asynchronous reverse geocode of the last valid location. The one-shot observer removes
 * itself on its first type 5 callback. On event 258 with an argument, it maps the district it
 * found to a province and notifies with type 1. destroyView tears down the pages, drops every
 * observer, and clears the static instance if it is this one.
 */
package com.baidu.navisdk.ui.download;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.download.view.BNDownloadPageView;

/**
 * Builds the offline-data download screen for an activity and tells its observers (type 1) the
 * province the device is in, found by reverse geocoding the last valid location. The instance
 * built last is the one getInstance returns.
 */
public class BNDownloadUIManager extends BNLogicController {
    private static BNDownloadUIManager sInstance;

    private Activity mActivity;
    private BNDownloadPageView mPageView;
    private View mView;

    private final BNPoiSearcherObserver mAntiGeoObserver = new BNPoiSearcherObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            // Other result types from the shared searcher belong to its other observers; this
            // observer waits for type 5.
            if (type != 5) {
                return;
            }
            // The observer is removed before the outcome is checked, so a failed lookup also ends
            // the registration.
            BNPoiSearcher.getInstance().deleteObserver(this);
            if (event != 258 || arg == null) {
                return;
            }
            SearchPoi poi = ((BNPoiSearcherObserver.AntiGeoArg) arg).mAntiGeoPoi;
            DistrictInfo district = poi != null
                    ? BNPoiSearcher.getInstance().getDistrictById(poi.mDistrictId) : null;
            // a city gives its province
            if (district != null && district.mType == 3) {
                // For a city, the parent district is looked up; a district of any other type is
                // used as it is.
                district = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
            }
            if (district != null) {
                notifyObservers(1, 0, district);
            }
        }
    };

    public BNDownloadUIManager(Activity activity) {
        mActivity = activity;
        // Each new instance replaces the static one, even when an instance already exists.
        sInstance = this;
    }

    /**
     * The activity is used only when no instance exists yet; otherwise the current instance is
     * returned unchanged.
     */
    public static synchronized BNDownloadUIManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BNDownloadUIManager(activity);
        }
        return sInstance;
    }

    /**
     * Builds the pages; the activity's intent extras are their show bundle (KEY_PROVINCE_ID
     * starts that province at once).
     */
    public void createView(Activity activity) {
        mActivity = activity;
        mPageView = new BNDownloadPageView(activity);
        mView = mPageView.createView(activity.getIntent().getExtras());
        BNPoiSearcher.getInstance().addObserver(mAntiGeoObserver);
        // The observer is registered before the request so that a fast reply is not missed. If the
        // request cannot be started, no reply will come, so the observer is removed again.
        if (!BNPoiSearcher.getInstance().asynGetPoiByPoint(
                BNGeoLocateManager.getInstance().getLastValidLocation(), 1)) {
            BNPoiSearcher.getInstance().deleteObserver(mAntiGeoObserver);
        }
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        // Needs createView first: mPageView is null before it and after destroyView.
        mPageView.setBackBtnOnClickListener(listener);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mPageView != null) {
            mPageView.onUpdateOrientation(newConfig.orientation);
        }
    }

    public View getView() {
        return mView;
    }

    public void destroyView() {
        // Removing the observer again covers a lookup that is still running when the screen
        // closes.
        BNPoiSearcher.getInstance().deleteObserver(mAntiGeoObserver);
        if (mPageView != null) {
            mPageView.destroyView();
            mPageView = null;
        }
        mView = null;
        deleteAllObserver();
        // The static instance is cleared only if no newer instance has replaced this one.
        if (sInstance == this) {
            sInstance = null;
        }
    }
}

/*
 * Lazily created singleton front for two search-history stores, one for POIs and one for routes,
 * each held in a static field. Instance methods send each request to the matching store, chosen by
 * nHisType or by method name. Static methods apply close, resume, save and destroy to both stores.
 * Every call checks the store for null first, so before the singleton exists booleans come back
 * false and lookups null.
 */
package com.baidu.nplatform.comapi.favorite;

import java.util.ArrayList;

public class FavoriteHistory {

    private static FavoriteHistory mSearchHistory = null;
    private static PoiSearchHistory mPoiHistory = null;
    private static RouteSearchHistory mRouteHistory = null;

    /**
     * Private, so the stores are built only through getSearchHistoryInstance; PoiSearchHistory
     * loads its records in its own constructor.
     */
    private FavoriteHistory() {
        if (mPoiHistory == null) {
            mPoiHistory = new PoiSearchHistory();
        }

        if (mRouteHistory == null) {
            mRouteHistory = new RouteSearchHistory();
        }
    }

    public static boolean closeFavHisCache() {
        boolean bPoiClose = false;
        boolean bRouteClose = false;

        // The two results are computed in separate statements, so the route store is closed even
        // when the POI close fails. The method reports true only when both succeed, and resume and
        // save follow the same pattern.
        bPoiClose = mPoiHistory != null && mPoiHistory.closeCache();

        bRouteClose = mRouteHistory != null && mRouteHistory.closeCache();

        return bPoiClose && bRouteClose;

    }

    /**
     * Releases the stores but keeps the static references and the singleton, so later calls reach
     * the released stores instead of creating new ones. The POI store then answers false or null.
     */
    public static void destroySearchHistory() {
        if (mPoiHistory != null) {
            mPoiHistory.destroy();
        }

        if (mRouteHistory != null) {
            mRouteHistory.destroy();
        }

    }

    public static FavoriteHistory getSearchHistoryInstance() {
        if (mSearchHistory == null) {
            // Double-checked locking, so concurrent first calls build only one instance.
            synchronized (FavoriteHistory.class) {
                if (mSearchHistory == null) {
                    mSearchHistory = new FavoriteHistory();
                }
            }
        }
        return mSearchHistory;
    }

    public static boolean resumeFavHisCache() {
        boolean bPoiResume = false;
        boolean bRouteResume = false;

        bPoiResume = mPoiHistory != null && mPoiHistory.resumeCache();

        bRouteResume = mRouteHistory != null && mRouteHistory.resumeCache();

        return bPoiResume && bRouteResume;
    }

    public static boolean saveFavHisCache() {
        boolean bPoiSave = false;
        boolean bRouteSave = false;

        bPoiSave = mPoiHistory != null && mPoiHistory.saveCache();

        bRouteSave = mRouteHistory != null && mRouteHistory.saveCache();

        return bPoiSave && bRouteSave;

    }

    public boolean addSearchHisInfo(String strKey,
                                    FavHistoryInfo historyInfo, int nHisType) {
        boolean bRet = false;
        // Type 3 selects the POI store and 4 the route store; any other value returns false
        // without touching either.
        if (nHisType == 3) {
            bRet = mPoiHistory != null
                    && mPoiHistory.addHistoryInfo(strKey, historyInfo);
        } else if (nHisType == 4) {
            bRet = mRouteHistory != null
                    && mRouteHistory.addHistoryInfo(strKey, historyInfo);
        }
        return bRet;
    }

    public boolean clearAllPoiHis() {
        return mPoiHistory != null && mPoiHistory.clear();
    }

    public boolean clearAllRouteHis() {
        return mRouteHistory != null && mRouteHistory.clear();
    }

    public boolean deletFavRouteHis(String strKey) {
        return mRouteHistory != null && mRouteHistory.deleteHistoryInfo(strKey);
    }

    public boolean deleteFavPoiHis(String strKey) {
        return mPoiHistory != null && mPoiHistory.deleteHistoryInfo(strKey);
    }

    public ArrayList<String> getAllPoiHisKey() {
        return mPoiHistory == null ? null : mPoiHistory
                .getAllHistoryInfoKeys();
    }

    public ArrayList<String> getAllRouteHisKey() {
        return mRouteHistory == null ? null : mRouteHistory
                .getAllHistoryInfoKeys();
    }

    public FavHistoryInfo getPoiHisInfo(String strKey) {
        return mPoiHistory == null ? null : mPoiHistory
                .getHistoryInfo(strKey);
    }

    public ArrayList<String> getPoiHisKey(String strKey, int nKeyNum) {
        return mPoiHistory == null ? null : mPoiHistory.getHistoryInfos(
                strKey, nKeyNum);
    }

    public RouteHistoryInfo getRouteHisInfo(String strKey) {
        // Casts the route store's result to RouteHistoryInfo, so that store has to return that
        // subtype.
        return mRouteHistory == null ? null : (RouteHistoryInfo) mRouteHistory
                .getHistoryInfo(strKey);
    }

    public ArrayList<String> getRouteHisKey(String strKey, int nKeyNum) {
        return mRouteHistory == null ? null : mRouteHistory.getHistoryInfos(
                strKey, nKeyNum);
    }

    public boolean isExistPoiHisKey(String strKey) {
        return mPoiHistory != null && mPoiHistory.isExistHisKey(strKey);
    }

    public boolean isExistRouteHisKey(String strKey) {
        return mRouteHistory != null && mRouteHistory.isExistHisKey(strKey);
    }

    public boolean updateHistoryInfo(String strKey,
                                     FavHistoryInfo historyInfo, int nHisType) {
        boolean bRet = false;
        if (nHisType == 3) {
            bRet = mPoiHistory != null
                    && mPoiHistory.updateHistoryInfo(strKey, historyInfo);
        } else if (nHisType == 4) {
            bRet = mRouteHistory != null
                    && mRouteHistory.updateHistoryInfo(strKey, historyInfo);
        }
        return bRet;

    }

}

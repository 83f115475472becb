/*
 * Keeps process-wide in-memory maps of favourite POIs and routes, keyed by string, and fills them
 * lazily from FavoritePois and FavoriteRoutes on a miss. Both maps are static, so every controller
 * instance reads and writes the same data, while each instance carries its own size caps. When an
 * insert finds its map at the cap, it empties the whole map and then stores the new entry instead
 * of evicting a single item. Writes lock on the map object, and destoryFavCache drops both maps
 * until a later constructor call creates fresh ones.
 */
package com.baidu.nplatform.comapi.favorite;

import java.util.HashMap;

/**
 * 收藏夹信息缓存控制：缓存达到上限时先清空，再插入新的信息
 */
public class FavInfoCacheController {

    /**
     * Shared by all instances, and null only between destoryFavCache and the next constructor
     * call.
     */
    private static HashMap<String, FavSyncPoi> mFavPoiCache = null;
    private static HashMap<String, FavSyncRoute> mFavRoutCache = null;
    /**
     * Per-instance caps, so two controllers with different caps still fill the same static maps.
     */
    private int mMaxPoiNum = 500;
    private int mMaxRoutNum = 200;

    public FavInfoCacheController() {
        // Creates a map only when it is absent, so constructing another controller keeps the
        // entries already cached.
        if (mFavPoiCache == null) {
            mFavPoiCache = new HashMap<String, FavSyncPoi>();
        }

        if (mFavRoutCache == null) {
            mFavRoutCache = new HashMap<String, FavSyncRoute>();
        }
    }

    public FavInfoCacheController(int nMaxPoiNum, int nMaxRoutNum) {
        // Runs the default constructor first so the shared maps exist before the caps are set.
        this();
        mMaxPoiNum = nMaxPoiNum;
        mMaxRoutNum = nMaxRoutNum;
    }

    public static void destoryFavCache() {
        if (mFavPoiCache != null) {
            mFavPoiCache.clear();
            // With the map null, insert, delete and update return false and getPoiInfo returns
            // null until a constructor recreates it.
            mFavPoiCache = null;
        }

        if (mFavRoutCache != null) {
            mFavRoutCache.clear();
            mFavRoutCache = null;
        }
    }

    public static void inValidPoiCache() {
        if (mFavPoiCache != null) {
            mFavPoiCache.clear();
        }
    }

    public static void inValidRouteCache() {
        if (mFavRoutCache != null) {
            mFavRoutCache.clear();
        }
    }

    private boolean insertPoi(String strKey, FavSyncPoi favPoiInfo) {
        if (strKey == null || favPoiInfo == null || mFavPoiCache == null) {
            return false;
        }
        synchronized (mFavPoiCache) {
            // The size check comes before put, so even replacing an existing key on a full map
            // clears it; with cap 500, a put at 500 entries clears the map and leaves 1 entry.
            if (mFavPoiCache.size() < mMaxPoiNum) {
                mFavPoiCache.put(strKey, favPoiInfo);

            } else {
                mFavPoiCache.clear();
                mFavPoiCache.put(strKey, favPoiInfo);

            }
        }
        return true;
    }

    private boolean insertRout(String strKey, FavSyncRoute favRouteInfo) {
        if (strKey == null || favRouteInfo == null || mFavRoutCache == null) {
            return false;
        }

        synchronized (mFavRoutCache) {
            if (mFavRoutCache.size() < mMaxRoutNum) {
                mFavRoutCache.put(strKey, favRouteInfo);
            } else {
                mFavRoutCache.clear();
                mFavRoutCache.put(strKey, favRouteInfo);
            }
        }
        return true;
    }

    public boolean deletePoi(String StrKey) {
        if (StrKey == null || mFavPoiCache == null) {
            return false;
        }

        synchronized (mFavPoiCache) {
            mFavPoiCache.remove(StrKey);
        }
        return true;
    }

    public boolean deleteRout(String StrKey) {
        if (StrKey == null || mFavRoutCache == null) {
            return false;
        }

        synchronized (mFavRoutCache) {
            mFavRoutCache.remove(StrKey);
        }

        return true;
    }

    public FavSyncPoi getPoiInCache(String strKey) {
        return mFavPoiCache.get(strKey);
    }

    /**
     * A cache hit returns the stored object. On a miss it loads from favPois, clears poiJsonData
     * and caches the object, so the caller's copy also lacks the JSON because both are the same
     * reference. A null from favPois is returned without caching.
     */
    public FavSyncPoi getPoiInfo(String StrKey, FavoritePois favPois) {
        if (mFavPoiCache == null) {
            return null;
        }
        FavSyncPoi favSyncPoi = null;

        if (mFavPoiCache.containsKey(StrKey)) {
            favSyncPoi = mFavPoiCache.get(StrKey);
        } else {
            favSyncPoi = favPois.getFavPoiInfo(StrKey);

            if (favSyncPoi != null) {
                favSyncPoi.poiJsonData = null;
                insertPoi(StrKey, favSyncPoi);
            }
        }
        return favSyncPoi;
    }

    public FavSyncRoute getRoutInfo(String StrKey, FavoriteRoutes favRouts) {
        if (mFavRoutCache == null) {
            return null;
        }

        if (mFavRoutCache.containsKey(StrKey)) {

            return mFavRoutCache.get(StrKey);

        } else {
            FavSyncRoute favSyncRoute = null;
            if (favRouts != null) {
                favSyncRoute = favRouts.getFavRouteInfo(StrKey);

                if (favSyncRoute != null) {
                    // The route JSON and waypoint list are dropped before caching, so cached
                    // routes hold only summary fields and a caller needing them must reload from
                    // favRouts.
                    favSyncRoute.routeJsonData = null;
                    favSyncRoute.wpnodes = null;

                    insertRout(StrKey, favSyncRoute);
                }
            }
            return favSyncRoute;
        }
    }

    public FavSyncRoute getRouteInCache(String strKey) {
        return mFavRoutCache.get(strKey);
    }

    public boolean isPoiCached(String strKey) {
        if (mFavPoiCache != null) {
            return mFavPoiCache.containsKey(strKey);
        }
        return false;
    }

    public boolean isRouteCached(String strKey) {
        if (mFavRoutCache != null) {
            return mFavRoutCache.containsKey(strKey);
        }
        return false;
    }

    public boolean updatePoi(String strKey, FavSyncPoi favPoi) {
        if (strKey == null || favPoi == null || mFavPoiCache == null) {
            return false;
        }

        synchronized (mFavPoiCache) {
            // Update replaces the entry without the size check, so updates alone can grow a map
            // past its cap.
            mFavPoiCache.remove(strKey);
            mFavPoiCache.put(strKey, favPoi);
        }
        return true;
    }

    public boolean updateRout(String strKey, FavSyncRoute favSyncRoute) {
        if (strKey == null || favSyncRoute == null
                || mFavRoutCache == null) {
            return false;
        }

        synchronized (mFavRoutCache) {
            mFavRoutCache.remove(strKey);
            mFavRoutCache.put(strKey, favSyncRoute);
        }
        return true;
    }

}

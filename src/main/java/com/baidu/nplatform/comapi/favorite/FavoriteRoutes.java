/*
 * Keeps the user's favourite routes in an AppFavorite key-value store, one JSON value per route
 * keyed by a millisecond-timestamp string, plus one "data_version" entry that holds the sync
 * version. A lazily created singleton owns the store, and the static helpers close, resume or save
 * it only while that instance exists. Each route value is an object of the form {"Fav_Sync":
 * metadata, "Fav_Content": route data}; the writers build it from a FavSyncRoute, and
 * getFavRouteInfo parses it back. Most writers save the store afterwards and invalidate two cached
 * key lists, which the readers rebuild and sort newest first on demand. handleSyncResult merges an
 * account-sync response: it applies downloaded additions, changes and deletions matched by server
 * id, marks the uploaded local routes as synced, and stores the higher data version.
 */
package com.baidu.nplatform.comapi.favorite;

import android.os.Bundle;

import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comjni.map.favorite.AppFavorite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRoutes {
    /**
     * The single shared instance. getRouteInstance creates it, and destroyRouteFav clears it so
     * that the next call creates a new one.
     */
    private static FavoriteRoutes mFavoriteRoute = null;

    /**
     * Native store handle. It stays null when Create fails or after destroyRouteFav. Each method
     * that reaches the store checks it first, directly or through isExistRouteKey or
     * getFavRouteGenInfo, and returns its failure value (null, false, 0, -1 or "0") instead of
     * calling the store.
     */
    private AppFavorite mAppFavoriteRoute = null;

    /**
     * True only after mFavAllKeys has been rebuilt and is non-empty. invalidFavTempKeys resets
     * this flag and the next one.
     */
    private boolean mIsFavSortCacheValid = false;
    private boolean mIsFavValidSortCacheValid = false;
    /**
     * Every key except "data_version", sorted by numeric value in descending order, so the newest
     * timestamp keys come first. The same list object is handed to callers and is refilled in
     * place on the next rebuild, so a list a caller already holds changes with it.
     */
    private ArrayList<String> mFavAllKeys = null;
    /**
     * Like mFavAllKeys, but only keys whose stored action type is not 2, so routes marked deleted
     * are left out.
     */
    private ArrayList<String> mFavValidAllKeys = null;

    /**
     * Private constructor: instances come only from getRouteInstance, which also loads the store.
     */
    private FavoriteRoutes() {}

    /**
     * Capacity limit. addFavRouteInfo and handleSyncResult refuse a new route when the number of
     * routes not marked deleted, plus one, would exceed this value.
     */
    public final int MAX_FAV_ROUTES = 200;

    /**
     * 将路线数据写入收藏夹
     *
     * @param routeName
     * @param favSyncRoute
     */
    private synchronized int addDownLoadRouteInfo(String routeName, FavSyncRoute favSyncRoute) {
        // Returns -1 for a missing store or unusable arguments, 0 when the JSON build fails or the
        // store rejects the entry, and 1 when the entry is stored.
        int iRet = -1;
        if (mAppFavoriteRoute == null || routeName == null || routeName.equals("")
                || favSyncRoute == null) {
            return iRet;
        }
        iRet = 0;
        try {
            boolean bRet = false;
            JSONObject favSyncJsonObj = new JSONObject();
            // The route's own addTimesec becomes the store key and is also written into the
            // metadata, so the caller sets it before calling; handleSyncResult sets it to
            // startTime + i.
            String addTime = favSyncRoute.addTimesec;
            favSyncJsonObj.put("nactiontype", favSyncRoute.actionType);
            favSyncJsonObj.put("bhavadata", favSyncRoute.bHaveData);
            // 添加途经点
            if (favSyncRoute.wpnodes != null && favSyncRoute.wpnodes.size() > 0) {
                JSONArray arrWp = new JSONArray();
                JSONObject jsonWp = null;
                for (int i = 0; i < favSyncRoute.wpnodes.size(); i++) {
                    jsonWp = new JSONObject();
                    // Each waypoint is written as "x,y" text under "p", which getFavRouteInfo
                    // later splits at the comma; a point (12,34) becomes "12,34".
                    jsonWp.put("p", String.valueOf(favSyncRoute.wpnodes.get(i).pt.x) + "," + String.valueOf(favSyncRoute.wpnodes.get(i).pt.y));
                    jsonWp.put("n", favSyncRoute.wpnodes.get(i).name);
                    arrWp.put(i, jsonWp);
                }
                favSyncJsonObj.put("wp", arrWp);
            }
            // pathName is overwritten with routeName before it is serialized under "uspathname",
            // so the caller's object also carries the new name.
            favSyncRoute.pathName = routeName;
            // 数据库中的Id
            favSyncJsonObj.put("nid", favSyncRoute.nId);
            // 起点数据
            JSONObject startNodeObj = new JSONObject();
            startNodeObj.put("type", favSyncRoute.startNode.type);
            startNodeObj.put("ncityid", favSyncRoute.startNode.cityId);
            startNodeObj.put("x", favSyncRoute.startNode.pt.x);
            startNodeObj.put("y", favSyncRoute.startNode.pt.y);
            startNodeObj.put("usname", favSyncRoute.startNode.name);
            startNodeObj.put("uid", favSyncRoute.startNode.uId);
            favSyncJsonObj.put("startnode", startNodeObj);
            // 终点数据
            JSONObject endNodeObj = new JSONObject();
            endNodeObj.put("type", favSyncRoute.endNode.type);
            endNodeObj.put("ncityid", favSyncRoute.endNode.cityId);
            endNodeObj.put("x", favSyncRoute.endNode.pt.x);
            endNodeObj.put("y", favSyncRoute.endNode.pt.y);
            endNodeObj.put("usname", favSyncRoute.endNode.name);
            endNodeObj.put("uid", favSyncRoute.endNode.uId);

            favSyncJsonObj.put("endnode", endNodeObj);
            // 其它公交类相关参数数据
            favSyncJsonObj.put("uspathname", favSyncRoute.pathName);
            favSyncJsonObj.put("epathtype", favSyncRoute.pathType);
            favSyncJsonObj.put("eplankind", favSyncRoute.planKind);
            favSyncJsonObj.put("ncurcityid", favSyncRoute.cityId);
            favSyncJsonObj.put("nbusidx", favSyncRoute.busId);
            favSyncJsonObj.put("ndataversion", favSyncRoute.dataVersion);
            favSyncJsonObj.put("bissync", favSyncRoute.isSync);
            favSyncJsonObj.put("addtimesec", addTime);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Fav_Sync", favSyncJsonObj);
            jsonObj.put("Fav_Content", favSyncRoute.routeJsonData);
            // There is no capacity check and no cache invalidation here. handleSyncResult counts
            // capacity itself and invalidates the key caches after its merge.
            bRet = mAppFavoriteRoute.Add(addTime, jsonObj.toString());
            if (bRet) {
                iRet = 1;
            } else {
                iRet = 0;
            }
        } catch (JSONException e) {
            iRet = 0;
        } finally {
            // Runs after every attempt, including failed ones, so each downloaded route stored
            // during a sync triggers its own save.
            saveFavRouteCache();
        }
        return iRet;
    }

    /**
     * 关闭收藏夹缓存
     *
     * @return
     */
    public static boolean closeFavRouteCache() {
        // Like the other static cache helpers, this returns false when there is no instance or no
        // store.
        if (mFavoriteRoute != null && mFavoriteRoute.mAppFavoriteRoute != null) {
            return mFavoriteRoute.mAppFavoriteRoute.CloseCache();
        }
        return false;
    }

    /**
     * 销毁数据和对象
     */
    public static void destroyRouteFav() {
        if (mFavoriteRoute != null) {
            if (mFavoriteRoute.mAppFavoriteRoute != null) {
                // Frees the native store first, then drops the handle so that nothing calls it
                // after release.
                mFavoriteRoute.mAppFavoriteRoute.Release();
                mFavoriteRoute.mAppFavoriteRoute = null;
            }
            // With the singleton cleared, the next getRouteInstance call creates a new instance
            // and loads a new store.
            mFavoriteRoute = null;
        }
    }

    /**
     * 返回对象实例
     *
     * @return
     */
    public static FavoriteRoutes getRouteInstance() {
        // Double-checked creation: the outer test avoids taking the lock once the instance exists,
        // and the inner test under the class lock stops two threads from both creating it.
        if (mFavoriteRoute == null) {
            synchronized (FavoriteRoutes.class) {
                if (mFavoriteRoute == null) {
                    mFavoriteRoute = new FavoriteRoutes();
                    // The result of initRouteFav is ignored. If Create fails, the instance is
                    // still returned with a null store, and its methods then return their failure
                    // values.
                    mFavoriteRoute.initRouteFav();
                }
            }
        }
        return mFavoriteRoute;
    }

    /**
     * 初始化数据
     *
     * @return
     */
    private boolean initRouteFav() {
        boolean bRet = true;
        // The store is built only once; a repeat call returns true without reloading.
        if (mAppFavoriteRoute == null) {
            mAppFavoriteRoute = new AppFavorite();
            // A Create result of 0 counts as failure, and the handle is dropped so the null checks
            // elsewhere take effect.
            if (mAppFavoriteRoute.Create() == 0) {
                mAppFavoriteRoute = null;
                bRet = false;
                return bRet;
            }
            // The result of loadRouteFav is not checked, so a failed load still leaves a usable,
            // possibly empty, store handle.
            loadRouteFav();
        }
        return bRet;
    }

    /**
     * 使排序后的关键字缓存失效
     */
    private void invalidFavTempKeys() {
        // Writers call this before or after changing keys or action types, so the next
        // getFavRouteGenInfo or getFavRouteValidGenInfo call reads the store again instead of
        // returning stale lists.
        mIsFavSortCacheValid = false;
        mIsFavValidSortCacheValid = false;
    }

    /**
     * 设置缓存策略，刷新缓存
     */
    private boolean loadRouteFav() {
        // The directory comes from SysOSAPI.GetModuleFileName() with a trailing separator added;
        // the store name "fav_route" is passed to Load as a separate argument.
        String strPath = SysOSAPI.GetModuleFileName() + "/";
        mAppFavoriteRoute.SetType(2);
        return mAppFavoriteRoute.Load(strPath, "fav_route", "fifo", 10, 201, -1);
    }

    /**
     * 恢复缓存
     *
     * @return
     */
    public static boolean resumeFavRouteCache() {
        if (mFavoriteRoute != null && mFavoriteRoute.mAppFavoriteRoute != null) {
            return mFavoriteRoute.mAppFavoriteRoute.ResumeCache();
        }
        return false;
    }

    /**
     * 保存收藏夹缓存数据
     *
     * @return
     */
    public static boolean saveFavRouteCache() {
        if (mFavoriteRoute != null && mFavoriteRoute.mAppFavoriteRoute != null) {
            // Persists the store. It is called from the finally blocks of the add, delete and sync
            // methods, and at the end of the clear methods.
            return mFavoriteRoute.mAppFavoriteRoute.SaveCache();
        }
        return false;
    }

    /**
     * 修改收藏夹中对应关键字对应的数据
     *
     * @param key
     * @return
     */
    private synchronized boolean updateFavRouteInfo(String key, FavSyncRoute favSyncRoute) {
        // Private and called only by handleSyncResult's upload loop. It returns the result of Add,
        // and false for bad arguments, a missing entry or a JSON failure. It does not save the
        // store; the finally block of handleSyncResult does that.
        boolean iRet = false;
        if (key == null || key.equals("")) {
            return iRet;
        }
        if (favSyncRoute == null) {
            return iRet;
        }
        String addTime = favSyncRoute.addTimesec;
        // Existence is checked under the route's current addTimesec, not under key; key is only
        // where the rewritten entry will be stored.
        if (!isExistRouteKey(addTime)) {
            return iRet;
        }
        try {
            JSONObject favSyncJsonObj = new JSONObject();
            // 数据库中的Id
            favSyncJsonObj.put("nid", favSyncRoute.nId);

            // 起点数据
            JSONObject startNodeObj = new JSONObject();
            startNodeObj.put("type", favSyncRoute.startNode.type);
            startNodeObj.put("ncityid", favSyncRoute.startNode.cityId);
            startNodeObj.put("x", favSyncRoute.startNode.pt.x);
            startNodeObj.put("y", favSyncRoute.startNode.pt.y);
            startNodeObj.put("usname", favSyncRoute.startNode.name);
            startNodeObj.put("uid", favSyncRoute.startNode.uId);
            favSyncJsonObj.put("startnode", startNodeObj);
            // 终点数据
            JSONObject endNodeObj = new JSONObject();
            endNodeObj.put("type", favSyncRoute.endNode.type);
            endNodeObj.put("ncityid", favSyncRoute.endNode.cityId);
            endNodeObj.put("x", favSyncRoute.endNode.pt.x);
            endNodeObj.put("y", favSyncRoute.endNode.pt.y);
            endNodeObj.put("usname", favSyncRoute.endNode.name);
            endNodeObj.put("uid", favSyncRoute.endNode.uId);
            favSyncJsonObj.put("endnode", endNodeObj);
            // 其它公交类相关参数数据
            favSyncJsonObj.put("uspathname", favSyncRoute.pathName);
            favSyncJsonObj.put("epathtype", favSyncRoute.pathType);
            favSyncJsonObj.put("eplankind", favSyncRoute.planKind);
            favSyncJsonObj.put("ncurcityid", favSyncRoute.cityId);
            favSyncJsonObj.put("nbusidx", favSyncRoute.busId);
            favSyncJsonObj.put("ndataversion", favSyncRoute.dataVersion);
            favSyncJsonObj.put("bissync", favSyncRoute.isSync);
            favSyncJsonObj.put("nactiontype", favSyncRoute.actionType);
            // The metadata's "addtimesec" is set to the new key, so after the move the stored
            // entry's own timestamp matches the key it lives under.
            favSyncJsonObj.put("addtimesec", key);
            // routeJsonData must be non-null because equals is called on it; "bhavadata" is true
            // exactly when the route body is non-empty.
            if (favSyncRoute.routeJsonData.equals("")) {
                favSyncJsonObj.put("bhavadata", false);
            } else {
                favSyncJsonObj.put("bhavadata", true);
            }
            invalidFavTempKeys();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Fav_Sync", favSyncJsonObj);
            jsonObj.put("Fav_Content", favSyncRoute.routeJsonData);

            // The old entry is removed and a new one is added under key, which moves the route.
            // For upload case 0, a route stored under timestamp 1234 moves to tempTime - i.
            // optString returns key, because that is what was put under "addtimesec".
            mAppFavoriteRoute.Remove(addTime);
            iRet = mAppFavoriteRoute.Add(favSyncJsonObj.optString("addtimesec"),
                    jsonObj.toString());
        } catch (JSONException e) {
        }
        return iRet;
    }

    /**
     * 添加路线到收藏夹
     *
     * @param strPath 路径名称
     * @param sinfo   数据
     * @return
     */
    public synchronized int addFavRouteInfo(String strPath, FavSyncRoute sinfo) {
        // Returns -1 for a missing store or bad arguments, -2 when the favourites are full, 0 when
        // the JSON build or Add fails, and 1 when stored.
        int iRet = -1;
        if (mAppFavoriteRoute == null || strPath == null || strPath.equals("") || sinfo == null) {
            return iRet;
        }
        boolean bRet = false;
        // Invalidating first makes getFavRouteGenInfo read the store again, so the capacity count
        // reflects the current entries.
        invalidFavTempKeys();
        ArrayList<String> alKeys = getFavRouteGenInfo();
        // The count starts from all keys and drops those marked deleted. For example, 203 keys
        // with 3 marked deleted gives 200, and 200 + 1 > 200 returns -2.
        int nIndex = alKeys != null ? alKeys.size() : 0;

        // 总数不计删除状态
        FavSyncRoute favSyncRoute = null;
        if (alKeys != null && alKeys.size() > 0) {
            Iterator<String> it = alKeys.iterator();
            while (it.hasNext()) {
                String url = it.next();
                favSyncRoute = getFavRouteInfo(url);
                if (favSyncRoute != null) {
                    if (favSyncRoute.actionType == 2) {
                        nIndex--;
                    }
                }
            }

        }
        if ((nIndex + 1) > MAX_FAV_ROUTES) {
            return -2;
        }
        try {
            JSONObject favSyncJsonObj = new JSONObject();
            String addTime = "";
            // 已同步的数据
            if (sinfo.isSync) {
                // A route that is already synced keeps its existing key, action type, data flag
                // and waypoints.
                addTime = sinfo.addTimesec;
                favSyncJsonObj.put("nactiontype", sinfo.actionType);
                favSyncJsonObj.put("bhavadata", sinfo.bHaveData);
                // 添加途经点
                if (sinfo.wpnodes != null && sinfo.wpnodes.size() > 0) {
                    JSONArray arrWp = new JSONArray();
                    JSONObject jsonWp = null;
                    for (int i = 0; i < sinfo.wpnodes.size(); i++) {
                        jsonWp = new JSONObject();
                        jsonWp.put("p", String.valueOf(sinfo.wpnodes.get(i).pt.x) + "," + String.valueOf(sinfo.wpnodes.get(i).pt.y));
                        jsonWp.put("n", sinfo.wpnodes.get(i).name);
                        arrWp.put(i, jsonWp);
                    }
                    favSyncJsonObj.put("wp", arrWp);
                }
            } else { // 本地数据
                // A local route gets database id 0, the current time in milliseconds as its key,
                // action type 0 and a data flag of true. Its waypoints are not written in this
                // branch.
                sinfo.nId = 0;
                sinfo.pathName = strPath;
                addTime = String.valueOf(System.currentTimeMillis());
                favSyncJsonObj.put("nactiontype", 0);
                favSyncJsonObj.put("bhavadata", true);
            }
            // Set in both branches, so "uspathname" always matches strPath.
            sinfo.pathName = strPath;
            // 数据库中的Id
            favSyncJsonObj.put("nid", sinfo.nId);
            // 起点数据
            JSONObject startNodeObj = new JSONObject();
            startNodeObj.put("type", sinfo.startNode.type);
            startNodeObj.put("ncityid", sinfo.startNode.cityId);
            startNodeObj.put("x", sinfo.startNode.pt.x);
            startNodeObj.put("y", sinfo.startNode.pt.y);
            startNodeObj.put("usname", sinfo.startNode.name);
            startNodeObj.put("uid", sinfo.startNode.uId);
            favSyncJsonObj.put("startnode", startNodeObj);
            // 终点数据
            JSONObject endNodeObj = new JSONObject();
            endNodeObj.put("type", sinfo.endNode.type);
            endNodeObj.put("ncityid", sinfo.endNode.cityId);
            endNodeObj.put("x", sinfo.endNode.pt.x);
            endNodeObj.put("y", sinfo.endNode.pt.y);
            endNodeObj.put("usname", sinfo.endNode.name);
            endNodeObj.put("uid", sinfo.endNode.uId);
            favSyncJsonObj.put("endnode", endNodeObj);
            // 其它公交类相关参数数据
            favSyncJsonObj.put("uspathname", sinfo.pathName);
            favSyncJsonObj.put("epathtype", sinfo.pathType);
            favSyncJsonObj.put("eplankind", sinfo.planKind);
            favSyncJsonObj.put("ncurcityid", sinfo.cityId);
            favSyncJsonObj.put("nbusidx", sinfo.busId);
            favSyncJsonObj.put("ndataversion", sinfo.dataVersion);
            favSyncJsonObj.put("bissync", sinfo.isSync);
            favSyncJsonObj.put("addtimesec", addTime);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Fav_Sync", favSyncJsonObj);
            jsonObj.put("Fav_Content", sinfo.routeJsonData);
            // The cache is invalidated again right before the store changes, so readers do not
            // keep the list built for the capacity count.
            invalidFavTempKeys();
            bRet = mAppFavoriteRoute.Add(addTime, jsonObj.toString());
            if (bRet) {
                iRet = 1;
            } else {
                iRet = 0;
            }
        } catch (JSONException e) {
            iRet = 0;
        } finally {
            saveFavRouteCache();
        }
        return iRet;
    }

    /**
     * 帐号同步清除数据
     *
     * @return
     */
    public synchronized boolean cleanAccountSyncData() {
        // Removes every route whose stored isSync is true and keeps local-only routes. It resets
        // an existing version entry to "0", saves, and returns true whenever the store exists.
        boolean bRet = false;
        if (mAppFavoriteRoute == null) {
            return bRet;
        }
        invalidFavTempKeys();
        ArrayList<String> alKeys = getFavRouteGenInfo();
        if (alKeys != null) {
            Iterator<String> it = alKeys.iterator();
            while (it.hasNext()) {
                String src = it.next();
                FavSyncRoute favSyncRoute = getFavRouteInfo(src);
                if (favSyncRoute != null) {
                    if (favSyncRoute.isSync) {
                        // Removing from the native store does not change alKeys, so the iteration
                        // continues over the key list built at the start.
                        mAppFavoriteRoute.Remove(src);
                    }
                }
            }
        }
        // Only an existing version entry is reset; no "data_version" entry is created here.
        if (isExistRouteKey("data_version")) {
            try {
                JSONObject dataVersionObj = new JSONObject();
                dataVersionObj.put("data_version", String.valueOf(0));
                mAppFavoriteRoute.Update("data_version", dataVersionObj.toString());
            } catch (JSONException e1) {
            }
        }
        invalidFavTempKeys();
        saveFavRouteCache();
        bRet = true;
        return bRet;
    }

    /**
     * 清除所有的数据
     */
    public synchronized boolean clearAllRoutes() {
        boolean bRet = false;
        if (mAppFavoriteRoute == null) {
            return bRet;
        }
        invalidFavTempKeys();
        // Returns the store's Clear result; the store is saved whether or not Clear succeeded.
        bRet = mAppFavoriteRoute.Clear();
        saveFavRouteCache();
        return bRet;
    }

    /**
     * 删除收藏夹中对应关键字对应的路线
     *
     * @param keyName
     * @return
     */
    public synchronized boolean deleteFavRoute(String keyName) {
        // Returns false for a missing store, an empty key, an unknown key, or a value that cannot
        // be parsed as JSON. Otherwise it returns the result of Update or Remove.
        boolean bRet = false;
        if (mAppFavoriteRoute == null) {
            return bRet;
        }
        if (keyName == null || keyName.equals("")) {
            return bRet;
        }
        if (!isExistRouteKey(keyName)) {
            return bRet;
        }
        String json = mAppFavoriteRoute.GetValue(keyName);
        try {
            invalidFavTempKeys();
            JSONObject favJsonObj = new JSONObject(json);
            JSONObject favSyncJsonObj = favJsonObj.optJSONObject("Fav_Sync");
            boolean bRet1 = favSyncJsonObj.optBoolean("bissync");
            // A synced route stays in the store with action type 2, which getFavRouteValidGenInfo,
            // getExistKeyByInfo and the capacity counts skip. An unsynced route is removed
            // outright.
            if (bRet1) {
                // 已同步的路线只标记为删除
                favSyncJsonObj.remove("nactiontype");
                favSyncJsonObj.put("nactiontype", 2);
                favJsonObj.remove("Fav_Sync");
                favJsonObj.put("Fav_Sync", favSyncJsonObj);
                bRet = mAppFavoriteRoute.Update(keyName, favJsonObj.toString());

            } else {
                bRet = mAppFavoriteRoute.Remove(keyName);
            }
        } catch (JSONException e) {
            bRet = false;
        } finally {
            saveFavRouteCache();
        }
        return bRet;
    }

    /**
     * 返回数据版本号
     *
     * @return
     */
    public String getDataVersion() {
        // Stays "0" when there is no store, no version entry, or the value is not JSON. If the
        // entry exists but lacks the field, optString returns "".
        String ret = "0";
        if (mAppFavoriteRoute != null && mAppFavoriteRoute.IsExist("data_version")) {
            String json = mAppFavoriteRoute.GetValue("data_version");
            try {
                JSONObject dataVersionObj = new JSONObject(json);
                ret = dataVersionObj.optString("data_version");
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    /**
     * 通过favSyncRoute对象找到数据库中存在的Key
     *
     * @param favSyncRoute
     * @return
     */
    public String getExistKeyByInfo(FavSyncRoute favSyncRoute) {
        // Returns the key of the first stored route (newest first) that is not marked deleted and
        // has the same path type and plan kind as the argument, with matching start and end nodes.
        // Each node comparison is chosen by the argument's node type: type 0 compares uid, type 1
        // compares points, and any other type compares names. It returns null when nothing
        // matches.
        ArrayList<String> alGenInfo = getFavRouteGenInfo();
        if (alGenInfo == null || alGenInfo.size() <= 0) {
            return null;
        }
        Iterator<String> it = alGenInfo.iterator();
        while (it.hasNext()) {
            String key = it.next();
            FavSyncRoute tempFavSyncRoute = getFavRouteInfo(key);
            if (tempFavSyncRoute != null) {
                // Routes marked deleted (action type 2) never count as existing, so the same route
                // can be favourited again after deletion.
                if (tempFavSyncRoute.actionType != 2) {
                    boolean isStartEqual = false, isEndEqual = false;
                    if (tempFavSyncRoute != null) {
                        if (tempFavSyncRoute.pathType == favSyncRoute.pathType
                                && tempFavSyncRoute.planKind == favSyncRoute.planKind) {
                            // 起点对比
                            if (favSyncRoute.startNode.type == 0) { // uid
                                if (tempFavSyncRoute.startNode.uId
                                        .equals(favSyncRoute.startNode.uId)) {
                                    isStartEqual = true;
                                }
                            } else if (favSyncRoute.startNode.type == 1) { // 点
                                if (tempFavSyncRoute.startNode.pt != null
                                        && favSyncRoute.startNode.pt != null) {
                                    // Points match within 5 units on each axis independently:
                                    // (100,200) against (104,195) differs by 4 and 5 and matches,
                                    // while (106,200) differs by 6 in x and does not.
                                    if ((Math.abs(tempFavSyncRoute.startNode.pt.x
                                            - favSyncRoute.startNode.pt.x) <= 5)
                                            && (Math.abs(tempFavSyncRoute.startNode.pt.y
                                                    - favSyncRoute.startNode.pt.y) <= 5)) {
                                        isStartEqual = true;
                                    }
                                }
                            } else { // 关键词
                                if (tempFavSyncRoute.startNode.name
                                        .equals(favSyncRoute.startNode.name)) {
                                    isStartEqual = true;
                                }
                            }
                            // 终点对比
                            if (favSyncRoute.endNode.type == 0) { // uid
                                if (tempFavSyncRoute.endNode.uId.equals(favSyncRoute.endNode.uId)) {
                                    isEndEqual = true;
                                }
                            } else if (favSyncRoute.endNode.type == 1) { // 点
                                if (tempFavSyncRoute.endNode.pt != null
                                        && favSyncRoute.endNode.pt != null) {
                                    if ((Math.abs(tempFavSyncRoute.endNode.pt.x
                                            - favSyncRoute.endNode.pt.x) <= 5)
                                            && (Math.abs(tempFavSyncRoute.endNode.pt.y
                                                    - favSyncRoute.endNode.pt.y) <= 5)) {
                                        isEndEqual = true;
                                    }
                                }
                            } else { // 关键词
                                if (tempFavSyncRoute.endNode.name.equals(favSyncRoute.endNode.name)) {
                                    isEndEqual = true;
                                }
                            }

                            if (isStartEqual && isEndEqual) {
                                // 公交类时还要对比id
                                if (favSyncRoute.pathType == 1) {
                                    // For bus routes (path type 1), an equal bus index is also
                                    // required; other path types match on the nodes alone.
                                    if (tempFavSyncRoute.busId == favSyncRoute.busId) {
                                        // Writes the found key back into the argument, so the
                                        // caller can pass favSyncRoute.addTimesec to the update or
                                        // delete methods.
                                        favSyncRoute.addTimesec = tempFavSyncRoute.addTimesec;
                                        return tempFavSyncRoute.addTimesec;
                                    }
                                } else {
                                    favSyncRoute.addTimesec = tempFavSyncRoute.addTimesec;
                                    return tempFavSyncRoute.addTimesec;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 得到收藏夹中所有的关键字，并排序
     *
     * @return
     */
    public ArrayList<String> getFavRouteGenInfo() {
        // Returns null when there is no store, or when GetAll yields no "rstString" array.
        // Otherwise it returns the cached list while that list is valid.
        if (mAppFavoriteRoute == null) {
            return null;
        }
        if (mIsFavSortCacheValid && mFavAllKeys != null) {
            return mFavAllKeys;
        } else {
            Bundle favBundle = new Bundle();
            // GetAll fills the bundle with every stored key, in store order, under "rstString".
            mAppFavoriteRoute.GetAll(favBundle);
            String[] values = favBundle.getStringArray("rstString");
            if (values != null) {
                if (mFavAllKeys == null) {
                    mFavAllKeys = new ArrayList<String>();
                } else {
                    mFavAllKeys.clear();
                }
                int length = values.length;
                for (int i = 0; i < length; i++) {
                    String src = values[i];
                    // The version record is not a route. Leaving it out also keeps Long.valueOf in
                    // partition from seeing a non-numeric key.
                    if (!src.equals("data_version")) {
                        mFavAllKeys.add(src);
                    }
                }
                // The valid flag is set only for a non-empty list, so an empty store is queried
                // again on every call and returns an empty list.
                if (mFavAllKeys.size() > 0) {
                    sort(mFavAllKeys, 0, mFavAllKeys.size() - 1);
                    mIsFavSortCacheValid = true;
                }
            } else {
                // When the store returns no array, the list is dropped and the method returns
                // null, not an empty list.
                if (mFavAllKeys != null) {
                    mFavAllKeys.clear();
                    mFavAllKeys = null;
                }
            }
            return mFavAllKeys;
        }
    }

    /**
     * 根据关键字，返回对应的数据
     *
     * @param key
     * @return
     */
    public FavSyncRoute getFavRouteInfo(String key) {
        // Rebuilds a FavSyncRoute from the stored JSON. It returns null for a null or empty key, a
        // missing entry, an empty value, or a value that fails to parse. When a node object is
        // missing, startNode or endNode is not assigned here.
        if (mAppFavoriteRoute == null || key == null || key.equals("")) {
            return null;
        }
        try {
            if (isExistRouteKey(key)) {
                FavSyncRoute favSyncRoute = new FavSyncRoute();
                String strSyncFavJsonArr = mAppFavoriteRoute.GetValue(key);
                if (strSyncFavJsonArr == null || strSyncFavJsonArr.equals("")) {
                    return null;
                }

                JSONObject favJsonObj = new JSONObject(strSyncFavJsonArr);
                JSONObject favSyncJsonObj = favJsonObj.optJSONObject("Fav_Sync");
                // 数据库中的Id
                favSyncRoute.nId = favSyncJsonObj.optInt("nid");
                // 起点数据
                JSONObject startNodeObj = favSyncJsonObj.optJSONObject("startnode");
                if (startNodeObj != null) {
                    favSyncRoute.startNode = new FavNode();
                    favSyncRoute.startNode.type = startNodeObj.optInt("type");
                    favSyncRoute.startNode.cityId = startNodeObj.optInt("ncityid");
                    // Coordinates are read with optInt, so a missing or non-numeric x or y becomes
                    // 0.
                    favSyncRoute.startNode.pt = new Point(startNodeObj.optInt("x"),
                            startNodeObj.optInt("y"));
                    favSyncRoute.startNode.name = startNodeObj.optString("usname");
                    favSyncRoute.startNode.uId = startNodeObj.optString("uid");
                }

                // 终点数据
                JSONObject endNodeObj = favSyncJsonObj.optJSONObject("endnode");
                if (endNodeObj != null) {
                    favSyncRoute.endNode = new FavNode();
                    favSyncRoute.endNode.type = endNodeObj.optInt("type");
                    favSyncRoute.endNode.cityId = endNodeObj.optInt("ncityid");
                    favSyncRoute.endNode.pt = new Point(endNodeObj.optInt("x"),
                            endNodeObj.optInt("y"));
                    favSyncRoute.endNode.name = endNodeObj.optString("usname");
                    favSyncRoute.endNode.uId = endNodeObj.optString("uid");
                }

                // 其它公交类相关参数数据
                favSyncRoute.pathName = favSyncJsonObj.optString("uspathname");
                favSyncRoute.pathType = favSyncJsonObj.optInt("epathtype");
                favSyncRoute.planKind = favSyncJsonObj.optInt("eplankind");
                favSyncRoute.cityId = favSyncJsonObj.optInt("ncurcityid");
                favSyncRoute.busId = favSyncJsonObj.optInt("nbusidx");
                favSyncRoute.dataVersion = favSyncJsonObj.optInt("ndataversion");
                favSyncRoute.isSync = favSyncJsonObj.optBoolean("bissync");
                favSyncRoute.actionType = favSyncJsonObj.optInt("nactiontype");

                favSyncRoute.addTimesec = favSyncJsonObj.optString("addtimesec");
                favSyncRoute.bHaveData = favSyncJsonObj.optBoolean("bhavadata");
                favSyncRoute.routeJsonData = favJsonObj.optString("Fav_Content");

                // 跳过首尾两个点，只取中间的途经点
                if (favSyncJsonObj.optJSONArray("wp") != null && favSyncJsonObj.optJSONArray("wp").length() > 2) {
                    JSONArray wpJsonArray = favSyncJsonObj.optJSONArray("wp");
                    favSyncRoute.wpnodes = new ArrayList<WpNode>();
                    WpNode wpNode = null;
                    JSONObject jsonObj = null;
                    for (int i = 1; i < wpJsonArray.length() - 1; i++) {
                        wpNode = new WpNode();
                        jsonObj = wpJsonArray.optJSONObject(i);
                        wpNode.pt = new Point();
                        String strPt = jsonObj.optString("p");
                        int nPos = strPt.indexOf(',');
                        // The text is split at its first comma. A missing comma, or a comma as the
                        // last character, leaves the point as new Point() created it. "12.7,34"
                        // gives x 12 and y 34, because each half is parsed as a double and
                        // truncated toward zero.
                        if (nPos != -1 && nPos != strPt.length() - 1) {
                            try {
                                // If one half fails to parse, only that coordinate keeps its value
                                // from new Point(); the other half is still parsed.
                                wpNode.pt.x = (int) (Double.parseDouble(strPt.substring(0, nPos)));
                            } catch (NumberFormatException e) {
                            }
                            try {
                                wpNode.pt.y = (int) (Double.parseDouble(strPt.substring(nPos + 1)));
                            } catch (NumberFormatException e) {
                            }
                        }
                        wpNode.name = jsonObj.optString("n");
                        favSyncRoute.wpnodes.add(wpNode);
                    }
                }


                return favSyncRoute;
            } else {
                return null;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 得到所有未删除的关键字，并排序
     *
     * @return
     */
    public ArrayList<String> getFavRouteValidGenInfo() {
        // Returns null when there is no store, or when any exception not handled below occurs
        // while the list is built, such as Long.valueOf in the sort rejecting a non-numeric key.
        if (mAppFavoriteRoute == null) {
            return null;
        }
        if (mIsFavValidSortCacheValid && mFavValidAllKeys != null) {
            return mFavValidAllKeys;
        } else {
            try {
                Bundle favBundle = new Bundle();
                mAppFavoriteRoute.GetAll(favBundle);
                String[] values = favBundle.getStringArray("rstString");
                if (values != null) {
                    if (mFavValidAllKeys == null) {
                        mFavValidAllKeys = new ArrayList<String>();
                    } else {
                        mFavValidAllKeys.clear();
                    }
                    for (String src : values) {
                        if (!src.equals("data_version")) {
                            String strSyncFavJsonArr = mAppFavoriteRoute.GetValue(src);
                            if (strSyncFavJsonArr == null || strSyncFavJsonArr.equals("")) {
                                // Keys whose value is missing or empty are left out rather than
                                // treated as valid routes.
                                continue;
                            }
                            try {
                                JSONObject favJsonObj = new JSONObject(strSyncFavJsonArr);
                                JSONObject favSyncJsonObj = favJsonObj.optJSONObject("Fav_Sync");
                                // Only routes marked deleted (action type 2) are left out; an
                                // entry whose JSON fails to parse is also skipped, by the inner
                                // catch.
                                if (favSyncJsonObj.optInt("nactiontype") != 2) {
                                    mFavValidAllKeys.add(src);
                                }
                            } catch (JSONException e) {
                            }

                        }
                    }
                    // As in getFavRouteGenInfo, the valid flag is set only for a non-empty list,
                    // so an empty result is rebuilt on each call.
                    if (mFavValidAllKeys.size() > 0) {
                        sort(mFavValidAllKeys, 0, mFavValidAllKeys.size() - 1);
                        mIsFavValidSortCacheValid = true;
                    }
                } else {
                    if (mFavValidAllKeys != null) {
                        mFavValidAllKeys.clear();
                        mFavValidAllKeys = null;
                    }
                }
            } catch (Exception e) {
                return null;
            }

            return mFavValidAllKeys;
        }
    }

    /**
     * 兼容老版本内容数据 如果存在老的数据就添加到收藏夹中
     *
     * @param bundle
     * @return
     */
    ArrayList<FavSyncRoute> handleOldVersionContent(Bundle bundle) {
        // Converts the JSON strings under "oldpath" into FavSyncRoute objects without storing
        // them. It returns null when the array is absent or empty, or when any element fails to
        // parse, which discards the routes parsed before it.
        ArrayList<FavSyncRoute> alRoutes = new ArrayList<FavSyncRoute>();
        try {
            String[] routes = null;
            JSONObject routesJson = null;
            routes = bundle.getStringArray("oldpath");
            if (routes == null || routes.length <= 0) {
                return null;
            }
            for (int i = 0; i < routes.length; i++) {
                routesJson = new JSONObject(routes[i]);
                if (routesJson != null) {
                    FavSyncRoute tempRoute = new FavSyncRoute();
                    tempRoute.actionType = routesJson.optInt("nactiontype");
                    // No store key is assigned here; the other fields come from the old field
                    // names, such as "bhavedata" and "jsondata", which differ from the names the
                    // writers in this class use.
                    tempRoute.addTimesec = "";
                    tempRoute.bHaveData = routesJson.optBoolean("bhavedata");
                    tempRoute.busId = routesJson.optInt("nbusidx");
                    tempRoute.cityId = routesJson.optInt("ncurcityid");
                    tempRoute.dataVersion = routesJson.optInt("ndataversion");
                    // 终点信息
                    JSONObject endNode = routesJson.optJSONObject("endnode");
                    tempRoute.endNode = new FavNode();
                    tempRoute.endNode.cityId = endNode.optInt("ncityid");
                    tempRoute.endNode.name = endNode.optString("usname");
                    // Old-format coordinates are read as doubles and truncated, so 12.9 becomes
                    // 12.
                    tempRoute.endNode.pt = new Point((int) (endNode.optDouble("x")),
                            (int) (endNode.optDouble("y")));
                    tempRoute.endNode.type = endNode.optInt("type");
                    tempRoute.endNode.uId = endNode.optString("uid");
                    // 起点信息
                    JSONObject startNode = routesJson.optJSONObject("startnode");
                    tempRoute.startNode = new FavNode();
                    tempRoute.startNode.cityId = startNode.optInt("ncityid");
                    tempRoute.startNode.name = startNode.optString("usname");
                    tempRoute.startNode.pt = new Point((int) (startNode.optDouble("x")),
                            (int) (startNode.optDouble("y")));
                    tempRoute.startNode.type = startNode.optInt("type");
                    tempRoute.startNode.uId = startNode.optString("uid");
                    tempRoute.isSync = routesJson.optBoolean("bissync");
                    tempRoute.nId = routesJson.optInt("nid");
                    tempRoute.pathName = routesJson.optString("uspathname");
                    tempRoute.pathType = routesJson.optInt("epathtype");
                    tempRoute.planKind = routesJson.optInt("eplankind");
                    tempRoute.routeJsonData = routesJson.optString("jsondata");
                    alRoutes.add(tempRoute);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return alRoutes;
    }


    /**
     * 处理帐号同步返回数据,
     *
     * @param json
     * @return -1 表示出现异常异常 -2 表示已经达到收藏夹最大容量
     */
    public synchronized int handleSyncResult(String json, ArrayList<FavSyncRoute> alRoutes) {
        // Returns -1 when there is no store or the JSON fails, and -2 when a download would exceed
        // MAX_FAV_ROUTES; otherwise it returns 0. Any return of addDownLoadRouteInfo is replaced
        // at the end, and the store is saved in every case.
        int iRet = -1;
        if (mAppFavoriteRoute == null) {
            return iRet;
        }
        invalidFavTempKeys();
        iRet = 0;
        try {
            // The response holds "upload" and "download" objects, each with "size", "arrdata" and
            // "version". Each download item carries "action", "id" and a "data" string containing
            // the route JSON.
            JSONObject mainJsonObj = new JSONObject(json);
            // 上传的json对象
            JSONObject uploadJsonObj = mainJsonObj.optJSONObject("upload");
            // 下载的json对象
            JSONObject downloadJsonObj = mainJsonObj.optJSONObject("download");
            // 下载路线数据长度
            int nDownLoadLength = downloadJsonObj.optInt("size");
            // 下载路线数据(Json）
            JSONArray dataJsonArray = downloadJsonObj.optJSONArray("arrdata");
            // One timestamp is taken for the whole merge, and downloads added or replaced at
            // position i use startTime + i as their key.
            long startTime = System.currentTimeMillis();
            ArrayList<String> alKeys = getFavRouteGenInfo();
            // nIndex counts the routes not marked deleted and is kept current as downloads are
            // removed or added, so the capacity check at the end of the loop uses a running total.
            int nIndex = alKeys != null ? alKeys.size() : 0;
            if (alKeys != null && alKeys.size() > 0) {
                String strSyncFavJsonArr = "";
                JSONObject favJsonObj = null;
                Iterator<String> it = alKeys.iterator();
                while (it.hasNext()) {
                    String src = it.next();
                    strSyncFavJsonArr = mAppFavoriteRoute.GetValue(src);
                    if (strSyncFavJsonArr == null || strSyncFavJsonArr.equals("")) {
                        continue;
                    }
                    favJsonObj = new JSONObject(strSyncFavJsonArr);
                    // Fav_Sync is read back through its string form and parsed again, so this
                    // works whether the store returns it as an object or as text.
                    JSONObject favSyncJsonObj = new JSONObject(favJsonObj.optString("Fav_Sync"));

                    if (favSyncJsonObj.optInt("nactiontype") == 2) {
                        nIndex--;
                    }
                }
            }
            // The loop runs for the "size" the server reports, not for the length of "arrdata".
            for (int i = 0; i < nDownLoadLength; i++) {
                JSONObject downloadTempObj = dataJsonArray.optJSONObject(i);
                String tempDataStr = downloadTempObj.optString("data");
                FavSyncRoute favSyncRoute = new FavSyncRoute();
                int nAction = dataJsonArray.optJSONObject(i).optInt("action");
                // A server deletion removes the first local entry with the same database id and
                // lowers the count. An id with no local match is ignored, and "data" is not needed
                // for this action.
                if (nAction == 2) {
                    favSyncRoute.nId = dataJsonArray.optJSONObject(i).optInt("id");
                    // While the sort cache stays valid, this returns the same list as alKeys, so
                    // routes added earlier in this loop are not searched. When the store started
                    // empty, the flag stays false and each call reads the store again.
                    ArrayList<String> tempalKeys = getFavRouteGenInfo();
                    if (tempalKeys != null) {
                        String strSyncFavJsonArr = "";
                        JSONObject favJsonObj = null;
                        Iterator<String> it = tempalKeys.iterator();
                        while (it.hasNext()) {
                            String src = it.next();
                            strSyncFavJsonArr = mAppFavoriteRoute.GetValue(src);
                            if (strSyncFavJsonArr == null || strSyncFavJsonArr.equals("")) {
                                continue;
                            }
                            favJsonObj = new JSONObject(strSyncFavJsonArr);
                            JSONObject tempFavSyncJsonObj = new JSONObject(favJsonObj.optString("Fav_Sync"));
                            if (tempFavSyncJsonObj.optInt("nid") == favSyncRoute.nId) {
                                mAppFavoriteRoute.Remove(src);
                                nIndex--;
                                break;
                            }
                        }
                    }
                    continue;
                }
                if (tempDataStr == null || tempDataStr.equals("")) {
                    continue;
                }
                boolean bExistEquel = false;
                JSONObject downloadRoutesBodyJsonArr = new JSONObject(tempDataStr);
                // 起点数据
                JSONObject startPosObj = downloadRoutesBodyJsonArr.optJSONObject("sfavnode");
                // 终点数据
                JSONObject endPoisObj = downloadRoutesBodyJsonArr.optJSONObject("efavnode");
                // 只处理新增(0)和修改(1)
                if (nAction != 0 && nAction != 1) {
                    continue;
                }
                favSyncRoute.nId = dataJsonArray.optJSONObject(i).optInt("id");
                favSyncRoute.startNode = new FavNode();
                favSyncRoute.startNode.name = startPosObj.optString("name");
                favSyncRoute.startNode.cityId = startPosObj.optInt("cityid");
                favSyncRoute.startNode.pt = new Point(startPosObj.optInt("geoptx"),
                        startPosObj.optInt("geopty"));
                favSyncRoute.startNode.uId = startPosObj.optString("uid");
                favSyncRoute.startNode.type = startPosObj.optInt("type");

                favSyncRoute.endNode = new FavNode();
                favSyncRoute.endNode.name = endPoisObj.optString("name");
                favSyncRoute.endNode.cityId = endPoisObj.optInt("cityid");
                favSyncRoute.endNode.pt = new Point(endPoisObj.optInt("geoptx"),
                        endPoisObj.optInt("geopty"));
                favSyncRoute.endNode.uId = endPoisObj.optString("uid");
                favSyncRoute.endNode.type = endPoisObj.optInt("type");

                favSyncRoute.pathName = downloadRoutesBodyJsonArr.optString("pathname");
                favSyncRoute.pathType = downloadRoutesBodyJsonArr.optInt("pathtype");
                favSyncRoute.planKind = downloadRoutesBodyJsonArr.optInt("plankind");
                favSyncRoute.cityId = downloadRoutesBodyJsonArr.optInt("curcityid");
                favSyncRoute.busId = downloadRoutesBodyJsonArr.optInt("busidx");
                favSyncRoute.dataVersion = downloadRoutesBodyJsonArr.optInt("version");
                // Action type 3 and isSync true mark the stored copy as matching the server.
                // bHaveData is false, and Fav_Content comes from routeJsonData, which this loop
                // never sets.
                favSyncRoute.actionType = 3;
                favSyncRoute.isSync = true;
                // New and modified downloads are keyed startTime + i, so several stored in the
                // same millisecond still get distinct keys. With startTime 1000, three get keys
                // "1000", "1001" and "1002".
                favSyncRoute.addTimesec = String.valueOf(startTime + i);
                favSyncRoute.bHaveData = false;
                // 添加途经点
                JSONArray wpSyncJSONArray = downloadRoutesBodyJsonArr.optJSONArray("wp");
                if (wpSyncJSONArray != null && wpSyncJSONArray.length() > 0) {
                    favSyncRoute.wpnodes = new ArrayList<WpNode>();
                    JSONObject jsonObj = null;
                    for (int k = 0; k < wpSyncJSONArray.length(); k++) {
                        jsonObj = wpSyncJSONArray.optJSONObject(k);
                        WpNode wpNode = new WpNode();
                        String str = jsonObj.optString("p");
                        wpNode.name = jsonObj.optString("n");
                        wpNode.pt = new Point();
                        // Added routes use the same split-at-comma and truncate parsing as
                        // getFavRouteInfo.
                        if (nAction == 0) {
                            int nPos = str.indexOf(',');
                            if (nPos != -1 && nPos != str.length() - 1) {
                                try {
                                    wpNode.pt.x = (int) (Double.parseDouble(str.substring(0, nPos)));
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    wpNode.pt.y = (int) (Double.parseDouble(str.substring(nPos + 1)));
                                } catch (NumberFormatException e) {
                                }
                            }
                        } else {
                            // 坐标带小数时去掉末尾两位再按整数解析
                            if (str.substring(0, str.indexOf(",")).indexOf(".") == -1) {
                                try {
                                    wpNode.pt.x = Integer.parseInt(str.substring(0, str.indexOf(",")));
                                } catch (NumberFormatException e) {
                                }
                            } else {
                                try {
                                    wpNode.pt.x = Integer.parseInt(str.substring(0, str.indexOf(",") - 2));
                                } catch (NumberFormatException e) {
                                }
                            }
                            if (str.substring(str.indexOf(",") + 1, str.length()).indexOf(".") == -1) {
                                try {
                                    wpNode.pt.y = Integer.parseInt(str.substring(str.indexOf(",") + 1, str.length()));
                                } catch (NumberFormatException e) {
                                }
                            } else {
                                try {
                                    wpNode.pt.y = Integer.parseInt(str.substring(str.indexOf(",") + 1, str.length() - 2));
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                        favSyncRoute.wpnodes.add(wpNode);
                    }
                }

                // A download marked as new is skipped when any entry in the key list from the
                // start of the sync already has the same database id.
                if (nAction == 0) {
                    if (alKeys != null) {
                        String strSyncFavJsonArr = "";
                        JSONObject favJsonObj = null;
                        Iterator<String> it = alKeys.iterator();
                        while (it.hasNext()) {
                            String src = it.next();
                            strSyncFavJsonArr = mAppFavoriteRoute.GetValue(src);
                            if (strSyncFavJsonArr == null || strSyncFavJsonArr.equals("")) {
                                continue;
                            }
                            favJsonObj = new JSONObject(strSyncFavJsonArr);
                            JSONObject tempFavSyncJsonObj = new JSONObject(favJsonObj.optString("Fav_Sync"));
                            if (tempFavSyncJsonObj.optInt("nid") == favSyncRoute.nId) {
                                bExistEquel = true;
                                break;
                            }
                        }
                    }
                } else {
                    // 已存在的路线替换为下载的数据
                    ArrayList<String> tempalKeys = getFavRouteGenInfo();
                    if (tempalKeys != null) {
                        String strSyncFavJsonArr = "";
                        JSONObject favJsonObj = null;
                        Iterator<String> it = tempalKeys.iterator();
                        while (it.hasNext()) {
                            String src = it.next();
                            strSyncFavJsonArr = mAppFavoriteRoute.GetValue(src);
                            if (strSyncFavJsonArr == null || strSyncFavJsonArr.equals("")) {
                                continue;
                            }
                            favJsonObj = new JSONObject(strSyncFavJsonArr);
                            JSONObject tempFavSyncJsonObj = new JSONObject(favJsonObj.optString("Fav_Sync"));
                            if (tempFavSyncJsonObj.optInt("nid") == favSyncRoute.nId) {
                                mAppFavoriteRoute.Remove(src);
                                // A changed route replaces its local copy under the new key
                                // startTime + i. The count is not changed, because one entry
                                // replaces another. When no local entry matches, the route falls
                                // through and is added as new.
                                addDownLoadRouteInfo(favSyncRoute.pathName, favSyncRoute);
                                bExistEquel = true;
                                break;
                            }
                        }
                    }
                }
                if (!bExistEquel) {
                    // With 200 live routes, 200 + 1 > 200 returns -2 and stops the download loop.
                    // The upload handling and the version update below still run.
                    if ((nIndex + 1) > MAX_FAV_ROUTES) {
                        iRet = -2;
                        break;
                    }
                    iRet = addDownLoadRouteInfo(favSyncRoute.pathName, favSyncRoute);
                    nIndex++;
                }

            }
            // Upload keys count down from now + alRoutes.size(): with the time 5000 and 3 routes,
            // uploads 0, 1 and 2 use 5003, 5002 and 5001.
            long tempTime = System.currentTimeMillis();
            if (alRoutes != null) {

                tempTime = tempTime + alRoutes.size();
            }

            int nUpLoadLength = uploadJsonObj.optInt("size");
            JSONArray uploadJsonArray = uploadJsonObj.optJSONArray("arrdata");
            for (int i = 0; i < nUpLoadLength; i++) {
                JSONObject uploadTempJsonObj = uploadJsonArray.optJSONObject(i);
                // alRoutes is paired with the upload items by index, so it must hold at least
                // "size" routes in the same order as the uploaded ones.
                FavSyncRoute tempSyncFavRoute = alRoutes.get(i);
                long tempUploadTime = tempTime - i;
                switch (tempSyncFavRoute.actionType) {
                    // A newly uploaded route takes the server id, is marked synced, and is moved
                    // to its countdown key by updateFavRouteInfo.
                    case 0: {
                        tempSyncFavRoute.nId = uploadTempJsonObj.optInt("id");
                        tempSyncFavRoute.actionType = 3;
                        tempSyncFavRoute.isSync = true;
                        updateFavRouteInfo(String.valueOf(tempUploadTime), tempSyncFavRoute);
                        break;
                    }
                    // A changed route is marked synced and rewritten under its existing key.
                    case 1: {
                        tempSyncFavRoute.actionType = 3;
                        tempSyncFavRoute.isSync = true;
                        updateFavRouteInfo(tempSyncFavRoute.addTimesec, tempSyncFavRoute);
                        break;
                    }
                    // A route the user deleted, and whose deletion was uploaded, is now removed
                    // locally.
                    case 2: {
                        tempSyncFavRoute.actionType = 3;
                        tempSyncFavRoute.isSync = true;
                        mAppFavoriteRoute.Remove(tempSyncFavRoute.addTimesec);
                        break;
                    }
                    default:
                        break;
                }
            }
            int dataVersion = 0;
            // The higher of the download and upload versions is stored, so getDataVersion reports
            // the later of the two.
            if (downloadJsonObj.optInt("version") > uploadJsonObj.optInt("version")) {
                dataVersion = downloadJsonObj.optInt("version");
            } else {
                dataVersion = uploadJsonObj.optInt("version");
            }
            JSONObject dataVersionObj = null;
            if (mAppFavoriteRoute.IsExist("data_version")) {
                dataVersionObj = new JSONObject();
                dataVersionObj.put("data_version", String.valueOf(dataVersion));
                mAppFavoriteRoute.Update("data_version", dataVersionObj.toString());
            } else {
                dataVersionObj = new JSONObject();
                dataVersionObj.put("data_version", String.valueOf(dataVersion));
                mAppFavoriteRoute.Add("data_version", dataVersionObj.toString());
            }
            invalidFavTempKeys();
            // Both key caches here and FavInfoCacheController's route cache are invalidated after
            // the merge, so readers see the merged store.
            FavInfoCacheController.inValidRouteCache();
            // Any add result is replaced with 0 unless the capacity limit stopped the downloads.
            if (iRet != -2) {
                iRet = 0;
            }
        } catch (JSONException e) {
            iRet = -1;
        } finally {
            saveFavRouteCache();
        }
        return iRet;
    }

    public boolean isExistRouteKey(String key) {
        boolean bExist = false;
        // False without a store or for a null or empty key; the store is not queried in those
        // cases.
        if (mAppFavoriteRoute != null && key != null && !key.equals("")) {
            bExist = mAppFavoriteRoute.IsExist(key);
        }
        return bExist;
    }

    /**
     * Partitions arr[start..end] around its first element so that larger numeric keys end up
     * before it and smaller ones after it. It returns the pivot's final index. Each key must parse
     * with Long.valueOf.
     */
    public int partition(ArrayList<String> arr, int start, int end) {
        int left = start, right = end;
        String pivokey = arr.get(left);// 选择第一个数为关键字
        // 每一趟使用快速排序将要排序的数据分割成独立的两部分
        while (left < right) {
            // 将比关键字大的交换到序列的前面
            while (left < right && arr.get(right) != null
                    && (Long.valueOf(arr.get(right)) <= Long.valueOf(pivokey))) {
                right--;// 向前搜索
            }
            // 这种情况下只交换一次即可
            String helpString = arr.get(right);
            // Each add-then-remove pair overwrites one slot, so lines like these swap the values
            // at left and right. The pivot's value is held in pivokey and written back at the end.
            arr.add(right, arr.get(left));
            arr.remove(right + 1);
            arr.add(left, helpString);
            arr.remove(left + 1);
            // 将比关键字小的交换到序列的后面
            while (left < right && (Long.valueOf(arr.get(left)) >= Long.valueOf(pivokey)))
                left++;// 向后搜索
            // 这种情况下只交换一次即可
            String helpString1 = arr.get(right);
            arr.add(right, arr.get(left));
            arr.remove(right + 1);
            arr.add(left, helpString1);
            arr.remove(left + 1);

        }
        // Trace for ["1","3","2"]: the pivot is "1"; the right scan stops at "2", and the swap
        // gives ["2","3","1"]; the left scan moves to index 2, and "1" is placed there, so the
        // method returns 2.
        arr.add(left, pivokey);
        arr.remove(left + 1);

        return left;
    }

    /**
     * 重命名路线名
     *
     * @param key String
     * @return int
     */
    public synchronized int reName(String key, String RouteName) {
        // Returns -1 for an empty name or a name already in use, 0 for an empty or unknown key or
        // a failed update, and 1 on success. The store is not saved here.
        int nRet = 0;
        if (RouteName == null || RouteName.equals("")) {
            nRet = -1;
            return nRet;
        }
        if (key == null || key.equals("")) {
            return nRet;
        }
        if (!isExistRouteKey(key)) {
            return nRet;
        }
        // The name check covers every stored route, including routes marked deleted and the route
        // being renamed, so renaming a route to its current name returns -1.
        ArrayList<String> alKeys = getFavRouteGenInfo();
        if (alKeys != null && alKeys.size() > 0) {
            Iterator<String> it = alKeys.iterator();
            while (it.hasNext()) {
                String src = it.next();
                FavSyncRoute favSyncRoute = getFavRouteInfo(src);
                if (favSyncRoute != null) {
                    if (RouteName.equals(favSyncRoute.pathName)) {
                        nRet = -1;
                        return nRet;
                    }
                }
            }
        }
        FavInfoCacheController cacheController = new FavInfoCacheController();
        FavSyncRoute route = null;
        // If FavInfoCacheController holds this route, its cached copy gets the same name and
        // action type, and is written back only when the store update succeeds.
        boolean isExist = cacheController.isRouteCached(key);
        if (isExist) {
            route = cacheController.getRouteInCache(key);
        }
        String strSyncFavJsonArr = mAppFavoriteRoute.GetValue(key);
        try {
            JSONObject favJsonObj = new JSONObject(strSyncFavJsonArr);
            JSONObject favSyncJsonObj = favJsonObj.optJSONObject("Fav_Sync");
            favSyncJsonObj.remove("uspathname");
            favSyncJsonObj.put("uspathname", RouteName);
            if (route != null) {
                route.pathName = RouteName;
            }
            favSyncJsonObj.remove("nactiontype");

            // A synced route becomes action type 1 (changed); a local route stays action type 0,
            // so a later sync treats it as new.
            boolean booleanValue = getFavRouteInfo(key).isSync;
            if (booleanValue) {
                favSyncJsonObj.put("nactiontype", 1);
                if (route != null) {
                    route.actionType = 1;
                }
            } else {
                favSyncJsonObj.put("nactiontype", 0);
                if (route != null) {
                    route.actionType = 0;
                }
            }
            favJsonObj.remove("Fav_Sync");
            favJsonObj.put("Fav_Sync", favSyncJsonObj);
            invalidFavTempKeys();
            boolean bRetU = mAppFavoriteRoute.Update(key, favJsonObj.toString());
            if (bRetU) {
                nRet = 1;
                if (isExist) {
                    cacheController.updateRout(key, route);
                }
            } else {
                nRet = 0;
            }
        } catch (JSONException e) {
        }
        return nRet;
    }

    public void sort(ArrayList<String> arr, int start, int end) {
        // An iterative quicksort: (start, end) pairs are pushed start-first and popped end-first,
        // and ranges shorter than two elements are never pushed. With partition, this leaves arr
        // in descending numeric order: ["1","3","2"] becomes ["3","2","1"].
        Stack stack = new Stack();
        // 初始状态
        stack.push(Integer.valueOf(start));
        stack.push(Integer.valueOf(end));

        while (!stack.empty()) {
            // 出栈
            end = ((Integer) stack.pop()).intValue();
            start = ((Integer) stack.pop()).intValue();

            int mid = partition(arr, start, end);

            // After partition places the pivot at mid, only the sides on either side of it that
            // still have two or more elements are queued for sorting.
            if (start < mid - 1) {
                stack.push(Integer.valueOf(start));
                stack.push(Integer.valueOf(mid - 1));
            }

            if (mid + 1 < end) {
                stack.push(Integer.valueOf(mid + 1));
                stack.push(Integer.valueOf(end));
            }
        }
    }

    /**
     * 修改收藏夹中对应关键字对应的路线
     *
     * @param keyName
     * @return
     */
    public synchronized boolean updateDetailFavRouteInfo(String keyName, FavSyncRoute favSyncRoute) {
        // Overwrites the value stored under keyName and keeps that key. The metadata's
        // "addtimesec" comes from the route object and may differ from keyName. It returns the
        // result of Update, and false on bad input or a JSON failure, without saving the store.
        boolean iRet = false;
        if (keyName == null || keyName.equals("")) {
            return iRet;
        }
        if (favSyncRoute == null) {
            return iRet;
        }
        if (!isExistRouteKey(keyName)) {
            return iRet;
        }
        try {
            JSONObject favSyncJsonObj = new JSONObject();
            // 数据库中的Id
            favSyncJsonObj.put("nid", favSyncRoute.nId);

            // 起点数据
            JSONObject startNodeObj = new JSONObject();
            startNodeObj.put("type", favSyncRoute.startNode.type);
            startNodeObj.put("ncityid", favSyncRoute.startNode.cityId);
            startNodeObj.put("x", favSyncRoute.startNode.pt.x);
            startNodeObj.put("y", favSyncRoute.startNode.pt.y);
            startNodeObj.put("usname", favSyncRoute.startNode.name);
            startNodeObj.put("uid", favSyncRoute.startNode.uId);
            favSyncJsonObj.put("startnode", startNodeObj);
            // 终点数据
            JSONObject endNodeObj = new JSONObject();
            endNodeObj.put("type", favSyncRoute.endNode.type);
            endNodeObj.put("ncityid", favSyncRoute.endNode.cityId);
            endNodeObj.put("x", favSyncRoute.endNode.pt.x);
            endNodeObj.put("y", favSyncRoute.endNode.pt.y);
            endNodeObj.put("usname", favSyncRoute.endNode.name);
            endNodeObj.put("uid", favSyncRoute.endNode.uId);
            favSyncJsonObj.put("endnode", endNodeObj);
            // 其它公交类相关参数数据
            favSyncJsonObj.put("uspathname", favSyncRoute.pathName);
            favSyncJsonObj.put("epathtype", favSyncRoute.pathType);
            favSyncJsonObj.put("eplankind", favSyncRoute.planKind);
            favSyncJsonObj.put("ncurcityid", favSyncRoute.cityId);
            favSyncJsonObj.put("nbusidx", favSyncRoute.busId);
            favSyncJsonObj.put("ndataversion", favSyncRoute.dataVersion);
            favSyncJsonObj.put("bissync", favSyncRoute.isSync);
            favSyncJsonObj.put("nactiontype", favSyncRoute.actionType);
            favSyncJsonObj.put("addtimesec", favSyncRoute.addTimesec);
            // As in updateFavRouteInfo, routeJsonData must be non-null, and the data flag follows
            // whether it is empty.
            if (favSyncRoute.routeJsonData.equals("")) {
                favSyncJsonObj.put("bhavadata", false);
            } else {
                favSyncJsonObj.put("bhavadata", true);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Fav_Sync", favSyncJsonObj);
            jsonObj.put("Fav_Content", favSyncRoute.routeJsonData);
            invalidFavTempKeys();
            iRet = mAppFavoriteRoute.Update(keyName, jsonObj.toString());
        } catch (JSONException e) {
        }
        return iRet;
    }
}

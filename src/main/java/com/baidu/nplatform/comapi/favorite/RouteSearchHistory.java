/*
 * Keeps route search history in an AppFavorite store that is created and loaded on construction.
 * Each entry is stored under a caller-supplied key as a JSON envelope around RouteHistoryInfo's
 * own JSON. Adding, updating and deleting save the cache after writing, and reading rebuilds a
 * RouteHistoryInfo from the envelope. getHistoryInfos rebuilds every entry and returns route keys,
 * newest first and capped at a limit. After destroy, the other calls return false or null until
 * loadHistory creates a new store.
 */
package com.baidu.nplatform.comapi.favorite;

import android.os.Bundle;

import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comjni.map.favorite.AppFavorite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

class RouteSearchHistory implements SearchHistory{
    /**
     * Null when creation failed or after destroy. Every public method checks it first and returns
     * false or null instead of reaching the store.
     */
    private AppFavorite mAppSearchRouteHistory = null;

    RouteSearchHistory(){
        loadHistory();
    }

    /**
     * Loads the route_his store from the directory given by SysOSAPI.GetModuleFileName. It is
     * called only after Create succeeded, so the handle is non-null here.
     */
    private boolean loadRouteHisRecords(){
        boolean ret = false;
        String strRoot = SysOSAPI.GetModuleFileName() + "/";
        ret = mAppSearchRouteHistory.Load(strRoot, "route_his", "fifo", 10, 200, -1);
        return ret;
    }

    /**
     * info must be a RouteHistoryInfo or the cast fails. As a side effect, the serialized content
     * is also kept in info.strHisValue.
     */
    public boolean addHistoryInfo(String key, FavHistoryInfo info) {
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            RouteHistoryInfo hisInfo = (RouteHistoryInfo)info;
            JSONObject jsonHisInfo = hisInfo.writeJsonObj();
            hisInfo.strHisValue = jsonHisInfo.toString();
            //将key删除，put后将插入到最新
            if(mAppSearchRouteHistory.GetValue(key) != null){
                mAppSearchRouteHistory.Remove(key);
            }
            // The stored value is an envelope: Fav_Sync holds the sync fields, Fav_Content holds
            // the route JSON as a string, and Fav_type is 4. getHistoryInfo parses this same
            // layout.
            try {
                JSONObject jsonSync = new JSONObject();
                jsonSync.put("nid", hisInfo.nID);
                jsonSync.put("nversion", hisInfo.nVersion);
                jsonSync.put("bissync", hisInfo.bIsSync);
                jsonSync.put("nactiontype", hisInfo.nActionType);
                jsonSync.put("addtimesec", hisInfo.addTimesec);

                JSONObject obj = new JSONObject();
                obj.put("Fav_Sync", jsonSync);
                obj.put("Fav_Content", hisInfo.strHisValue);
                obj.put("Fav_type", 4);
                ret = mAppSearchRouteHistory.Add(key, obj.toString());
            } catch (JSONException e) {

            } finally {
                // Runs even when building the JSON throws or Add fails, so the cache is saved on
                // every add that reaches the store.
                saveCache();
            }
        }
        return ret;
    }

    public boolean clear() {
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            ret = mAppSearchRouteHistory.Clear();
        }
        return ret;
    }

    public boolean closeCache() {
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            ret = mAppSearchRouteHistory.CloseCache();
        }
        return ret;
    }

    public boolean deleteHistoryInfo(String key) {
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            if(key == null || key.equals("")){
                return false;
            }
            ret = mAppSearchRouteHistory.Remove(key);
            saveCache();
        }
        return ret;
    }

    public void destroy() {
        if(mAppSearchRouteHistory != null) {
            // Nulling the handle turns later calls into no-ops and lets loadHistory create a fresh
            // store.
            mAppSearchRouteHistory.Release();
            mAppSearchRouteHistory = null;
        }
    }

    public ArrayList<String> getAllHistoryInfoKeys(){
        ArrayList<String> arrayList = null;
        if(mAppSearchRouteHistory != null) {
            Bundle bundle = new Bundle();
            // GetAll fills the bundle's rstString array. Null, not an empty list, is returned when
            // the count is not positive or the array is empty.
            int num = mAppSearchRouteHistory.GetAll(bundle);
            if (num > 0) {
                String[] rstString = bundle.getStringArray("rstString");
                if(rstString != null && rstString.length != 0) {
                    arrayList = new ArrayList<String>();
                    arrayList.addAll(Arrays.asList(rstString));
                }
            }
        }
        return arrayList;
    }

    public FavHistoryInfo getHistoryInfo(String key) {
        RouteHistoryInfo info = null;
        if(mAppSearchRouteHistory != null) {
            String str = mAppSearchRouteHistory.GetValue(key);
            RouteHistoryInfo hisInfo = new RouteHistoryInfo();
            // Returns null when the store is absent, the value is missing or empty, or the text is
            // not valid JSON.
            if(str != null && !str.equals("")) {
                try {
                    JSONObject jRoot = new JSONObject(str);
                    JSONObject jSync = jRoot.optJSONObject("Fav_Sync");
                    hisInfo.nID = jSync.optInt("nid");
                    hisInfo.nVersion = jSync.optInt("nversion");
                    hisInfo.bIsSync = jSync.optBoolean("bissync");
                    hisInfo.nActionType = jSync.optInt("nactiontype");
                    hisInfo.addTimesec = jSync.optString("addtimesec");

                    // readJsonObj runs after the Fav_Sync fields are copied and resets nID,
                    // nVersion, bIsSync, nActionType and addTimesec from the content JSON, so the
                    // content's values win. Its return value is ignored.
                    hisInfo.strHisValue = jRoot.optString("Fav_Content");
                    hisInfo.readJsonObj(hisInfo.strHisValue);
                    info = hisInfo;
                } catch (JSONException e) {

                }
            }
        }
        return info;
    }

    /***
     * 获取路线搜索历史记录
     * @param limit 限制条数
     */
    public ArrayList<String> getHistoryInfos(String key, int limit){
        ArrayList<String> arrayList = null;
        if(mAppSearchRouteHistory != null) {
            Bundle bundle = new Bundle();
            int num = mAppSearchRouteHistory.GetAll(bundle);
            String[] rstString = bundle.getStringArray("rstString");
            // Keys are re-derived with generateKey, so the returned strings describe the routes
            // and need not equal the store keys.
            ArrayList<RouteHisBean> routeHisList = new ArrayList<RouteHisBean>();
            if (rstString != null && rstString.length != 0) {
                arrayList = new ArrayList<>();
                for(String key1 : rstString){
                    RouteHistoryInfo info = (RouteHistoryInfo) getHistoryInfo(key1);
                    if(info != null){
                        RouteHisBean bean = new RouteHisBean();
                        bean.key = info.generateKey();
                        try {
                            // An addTimesec that is not a whole number, including an empty one,
                            // counts as time 0 and sorts after any positive time.
                            bean.tm = Long.parseLong(info.addTimesec);
                        }
                        catch (NumberFormatException e){
                            bean.tm = 0;
                        }
                        routeHisList.add(bean);
                    }
                }
                // Newest first. With addTimesec values 200, 100 and one that cannot be parsed, and
                // a limit of 2, the sorted times are 200, 100, 0 and the keys for 200 and 100 are
                // returned.
                Collections.sort(routeHisList);
                arrayList.clear();
                int min = Math.min(limit, routeHisList.size());
                for(RouteHisBean bean :routeHisList.subList(0, min)){
                    arrayList.add(bean.key);
                }
            }
        }
        return arrayList;
    }

    public boolean isExistHisKey(String key){
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            ret = mAppSearchRouteHistory.IsExist(key);
        }
        return ret;
    }

    public boolean loadHistory(){
        boolean ret = false;
        if(mAppSearchRouteHistory == null) {
            mAppSearchRouteHistory = new AppFavorite();
            // A Create result of 0 counts as failure: the handle is dropped and false returned. A
            // handle that already exists skips creation, so calling again after a successful load
            // returns false.
            if (mAppSearchRouteHistory.Create() == 0) {
                mAppSearchRouteHistory = null;
            } else {
                ret = loadRouteHisRecords();
            }
        }
        return ret;
    }

    public boolean resumeCache() {
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            ret = mAppSearchRouteHistory.ResumeCache();
        }
        return ret;
    }

    public boolean saveCache(){
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            ret = mAppSearchRouteHistory.SaveCache();
        }
        return ret;
    }

    /**
     * Writes only when the key already has a stored value. For a missing key nothing is written
     * and false is returned. Saving happens only when a write was attempted.
     */
    public boolean updateHistoryInfo(String key, FavHistoryInfo info) {
        boolean ret = false;
        if(mAppSearchRouteHistory != null) {
            RouteHistoryInfo hisInfo = (RouteHistoryInfo)info;
            // The content is serialized into info.strHisValue before the key check, so it changes
            // even when nothing is written.
            JSONObject jsonHisInfo = hisInfo.writeJsonObj();
            hisInfo.strHisValue = jsonHisInfo.toString();

            String str = mAppSearchRouteHistory.GetValue(key);
            if(str != null) {
                try {
                    JSONObject jSync = new JSONObject();
                    jSync.put("nid", info.nID);
                    jSync.put("nversion", hisInfo.nVersion);
                    jSync.put("bissync", hisInfo.bIsSync);
                    jSync.put("nactiontype", hisInfo.nActionType);
                    jSync.put("addtimesec", hisInfo.addTimesec);

                    // Builds the same envelope as addHistoryInfo; both must stay in step with how
                    // getHistoryInfo parses it.
                    JSONObject roots = new JSONObject();
                    roots.put("Fav_Sync", jSync);
                    roots.put("Fav_Content", hisInfo.strHisValue);
                    roots.put("Fav_type", 4);
                    ret = mAppSearchRouteHistory.Update(key, roots.toString());
                } catch (JSONException e) {

                } finally {
                    saveCache();
                }
            }
        }

        return ret;
    }

    /**
     * Sort order for getHistoryInfos: larger tm comes first, and entries with equal times are
     * ordered by key in ascending string order, so ties get a fixed order.
     */
    class RouteHisBean implements Comparable<RouteHisBean>{
        String key;
        long tm;
        @Override
        public int compareTo(RouteHisBean routeHisBean) {
            if( tm > routeHisBean.tm){
                return -1;
            }
            else if(tm < routeHisBean.tm){
                return 1;
            }
            return key.compareTo(routeHisBean.key);
        }
    }
}

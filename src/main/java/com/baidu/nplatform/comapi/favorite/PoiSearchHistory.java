/*
 * Stores POI search history in an AppFavorite key-value store loaded from a file under the module
 * directory. Each entry's value is a JSON string with sync metadata under Fav_Sync, the history
 * text under Fav_Content and a Fav_type of 3. addHistoryInfo and updateHistoryInfo build that
 * string, and getHistoryInfo parses it back. Methods that change entries call saveCache
 * afterwards, and getHistoryInfos turns a related-key lookup into history texts sorted newest
 * first. After destroy releases the store, every method returns false or null.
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

class PoiSearchHistory implements SearchHistory {

    /**
     * Null when creation failed or after destroy; every method tests it before use.
     */
    private AppFavorite mAppSearchPoiHistory = null;

    PoiSearchHistory() {
        loadHistory();
    }

    private boolean loadPoiHisRecords() {

        // Records live under the module file directory, and the store name and the other Load
        // arguments are passed through unchanged.
        String strAddr = SysOSAPI.GetModuleFileName() + "/";

        if (mAppSearchPoiHistory.Load(strAddr, "poi_his", "fifo",
                10, 200, -1) != true) {
            return false;
        }

        return true;
    }

    @Override
    public boolean addHistoryInfo(String strKey, FavHistoryInfo hisInfo) {
        boolean bRet = false;
        if (mAppSearchPoiHistory != null) {
            // Removing an existing key first makes add act as a replace, so one key never holds
            // two entries.
            if (mAppSearchPoiHistory.GetValue(strKey) != null) {
                mAppSearchPoiHistory.Remove(strKey);
            }

            JSONObject jsonObj = null;
            JSONObject contentObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("nid", hisInfo.nID);
                jsonObj.put("nversion", hisInfo.nVersion);
                jsonObj.put("bissync", hisInfo.bIsSync);
                jsonObj.put("nactiontype", hisInfo.nActionType);
                jsonObj.put("addtimesec", hisInfo.addTimesec);

                contentObj = new JSONObject();
                contentObj.put("Fav_Sync", jsonObj);
                contentObj.put("Fav_Content", hisInfo.strHisValue);
                contentObj.put("Fav_type", 3);
                bRet = mAppSearchPoiHistory.Add(strKey,
                        contentObj.toString());

            } catch (JSONException e) {
            } finally {
                // Runs both on success and on JSON failure, so the store is saved even when
                // nothing was added.
                saveCache();
            }
        }

        return bRet;
    }

    @Override
    public boolean clear() {
        if (mAppSearchPoiHistory != null) {
            boolean bRet = mAppSearchPoiHistory.Clear();
            saveCache();
            return bRet;

        }
        return false;
    }

    @Override
    public boolean closeCache() {
        if (mAppSearchPoiHistory != null) {
            return mAppSearchPoiHistory.CloseCache();

        } else {
            return false;
        }
    }

    @Override
    public boolean deleteHistoryInfo(String strKey) {
        boolean bRet = false;
        if (mAppSearchPoiHistory != null) {

            // Null or empty keys are refused before they reach the store, and nothing is saved.
            if (strKey == null || strKey.equals("")) {
                return false;
            }

            bRet = mAppSearchPoiHistory.Remove(strKey);

            // 删除后保存一次数据
            saveCache();
        }
        return bRet;
    }

    @Override
    public void destroy() {
        if (mAppSearchPoiHistory != null) {
            mAppSearchPoiHistory.Release();
            mAppSearchPoiHistory = null;
        }
    }

    @Override
    public ArrayList<String> getAllHistoryInfoKeys() {
        Bundle stringBundle;
        ArrayList<String> strHisKeyList = null;
        if (mAppSearchPoiHistory != null) {
            stringBundle = new Bundle();
            // A count of zero or less yields null, not an empty list, so callers need a null
            // check.
            if (mAppSearchPoiHistory.GetAll(stringBundle) > 0) {
                String[] strRstArray = stringBundle
                        .getStringArray("rstString");
                strHisKeyList = new ArrayList<String>();
                strHisKeyList.addAll(Arrays.asList(strRstArray));

            }
        }
        return strHisKeyList;
    }

    @Override
    public FavHistoryInfo getHistoryInfo(String strKey) {
        FavHistoryInfo hisInfo = null;

        if (mAppSearchPoiHistory != null) {
            String strItem = mAppSearchPoiHistory.GetValue(strKey);
            FavHistoryInfo favHisInfo = new FavHistoryInfo();
            // A missing or empty value gives null. Through the opt getters, absent numeric fields
            // default to 0 and addtimesec to an empty string.
            if (strItem != null && !strItem.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(strItem);
                    JSONObject jFavSync = jsonObject
                            .optJSONObject("Fav_Sync");
                    favHisInfo.nID = jFavSync.optInt("nid");
                    favHisInfo.nVersion = jFavSync.optInt("nversion");
                    favHisInfo.bIsSync = jFavSync.optBoolean("bissync");
                    favHisInfo.nActionType = jFavSync.optInt("nactiontype");
                    favHisInfo.addTimesec = jFavSync
                            .optString("addtimesec");

                    favHisInfo.strHisValue = jsonObject
                            .optString("Fav_Content");
                    hisInfo = favHisInfo;

                } catch (JSONException e) {
                }
            }
        }

        return hisInfo;
    }

    @Override
    public ArrayList<String> getHistoryInfos(String strKey, int nNum) {
        Bundle stringBundle;
        ArrayList<String> strHisKeyList = null;
        if (mAppSearchPoiHistory != null) {
            stringBundle = new Bundle();
            // The store fills rstString with keys related to strKey, given nNum, and a null array
            // makes the method return null.
            mAppSearchPoiHistory.GetRelations(strKey, stringBundle, nNum);
            String[] strRstArray = stringBundle.getStringArray("rstString");

            ArrayList<PoiHisBean> arrayBean = new ArrayList<PoiHisBean>();
            if (strRstArray != null) {
                strHisKeyList = new ArrayList<String>();
                for (String strItem : strRstArray) {

                    // Keys whose value is missing or unparsable are skipped.
                    FavHistoryInfo info = getHistoryInfo(strItem);

                    if (info != null) {
                        PoiHisBean hisBean = new PoiHisBean();
                        String str = info.strHisValue;

                        // The returned list carries each entry's Fav_Content text, not its key.
                        hisBean.key = str;
                        // addtimesec has to hold a decimal long; otherwise the
                        // NumberFormatException propagates to the caller.
                        hisBean.tm = Long.parseLong(info.addTimesec);
                        arrayBean.add(hisBean);
                    }

                }

                // Entries with times 100 and 200 come out as the 200 entry, then the 100 entry,
                // and equal times fall back to text order.
                Collections.sort(arrayBean);
                strHisKeyList.clear();
                for (PoiHisBean b : arrayBean) {
                    strHisKeyList.add(b.key);
                }
            }
        }
        return strHisKeyList;
    }

    @Override
    public boolean isExistHisKey(String strKey) {
        return mAppSearchPoiHistory != null && strKey != null
                && !strKey.equals("")
                && mAppSearchPoiHistory.IsExist(strKey);
    }

    @Override
    public boolean loadHistory() {
        if (mAppSearchPoiHistory == null) {
            mAppSearchPoiHistory = new AppFavorite();
            // Create returning 0 is treated as failure, and the store reference is dropped.
            if (mAppSearchPoiHistory.Create() == 0) {
                mAppSearchPoiHistory = null;
                return false;

            } else {
                return loadPoiHisRecords();
            }
        }

        // A store that is already loaded is not reloaded, and the call reports false.
        return false;
    }

    @Override
    public boolean resumeCache() {

        return mAppSearchPoiHistory != null
                && mAppSearchPoiHistory.ResumeCache();
    }

    @Override
    public boolean saveCache() {
        return mAppSearchPoiHistory != null
                && mAppSearchPoiHistory.SaveCache();
    }

    @Override
    public boolean updateHistoryInfo(String strKey, FavHistoryInfo hisInfo) {
        boolean bRet = false;
        if (mAppSearchPoiHistory != null) {
            // Only existing keys can be updated, and a missing key returns false before any save.
            if (mAppSearchPoiHistory.GetValue(strKey) == null) {
                return false;
            }

            JSONObject jsonObj = null;
            JSONObject contentObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("nid", hisInfo.nID);
                jsonObj.put("nversion", hisInfo.nVersion);
                jsonObj.put("bissync", hisInfo.bIsSync);
                jsonObj.put("nactiontype", hisInfo.nActionType);
                jsonObj.put("addtimesec", hisInfo.addTimesec);

                contentObj = new JSONObject();
                contentObj.put("Fav_Sync", jsonObj);
                contentObj.put("Fav_Content", hisInfo.strHisValue);
                contentObj.put("Fav_type", 3);
                bRet = mAppSearchPoiHistory.Update(strKey,
                        contentObj.toString());
            } catch (JSONException e) {
            } finally {
                saveCache();
            }

        }

        return bRet;
    }

    /**
     * 按时间倒序排列，时间相同时按 key 排序
     */
    class PoiHisBean implements Comparable<PoiHisBean> {

        String key;
        long tm;

        @Override
        public int compareTo(PoiHisBean another) {
            // A larger tm sorts first, giving newest-first order, and ties compare key in natural
            // String order.
            if (tm > another.tm) {
                return -1;
            } else if (tm < another.tm) {
                return 1;
            }
            return key.compareTo(another.key);
        }
    }

}

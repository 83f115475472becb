/*
 * Keeps the offline-map download screen's lists in step with BNOfflineDataManager. It pulls the
 * downloaded and not-downloaded lists, merges them into one list sorted by province id, and splits
 * that list into an in-progress group and an update-needed group, while counting waiting tasks and
 * tracking the current task. An observer registered in initDataManager calls
 * updateDataAndRefreshViews on data-change events, which recomputes everything and then notifies
 * the OnDataUpdatedListener. The merged list also backs search by name and by first letters, with
 * the letters cached per name. Call initDataManager before reading the lists, and call
 * onViewDestroyed or unInitDataManager to detach the observer.
 */
package com.baidu.navisdk.ui.download.model;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.ui.download.util.ZhCharUtils;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BNDownloadUIDataManager {

    private final static String TAG = "!#DownloadViewCtrl";

    /**
     * Fixed first-letter overrides for region names whose leading character has more than one
     * reading, for example "重庆" is stored as "cq". putNameToFirstLettersMap checks these before
     * falling back to ZhCharUtils.
     */
    private static Map<String, String> sMultiToneWordMap = new HashMap<String, String>(
            2);
    private static BNDownloadUIDataManager sInstance;
    static {
        sMultiToneWordMap.put("重庆", "cq");
        sMultiToneWordMap.put("西藏", "xz");
    }
    private ArrayList<OfflineDataInfo> mDownloadedItems;
    private ArrayList<OfflineDataInfo> mUnDownloadItems;
    private ArrayList<OfflineDataInfo> mDownloadingItems;
    private ArrayList<OfflineDataInfo> mNeedUpdateItems;
    private OfflineDataInfo mCurrentProvinceItem;
    /**
     * Merged and sorted list of downloaded plus not-downloaded items. It is cleared and refilled
     * on each refresh rather than replaced, so a reference returned by getDownloadItems keeps
     * seeing the latest data.
     */
    private ArrayList<OfflineDataInfo> mDownloadItems;
    /**
     * Cache from item name to its first letters, filled by putNameToFirstLettersMap and read by
     * searchByLetters.
     */
    private Map<String, String> mNameToFirstLettersMap;
    /**
     * Number of items whose task status was 3 or 11 at the last refresh.
     */
    private int mWaitingTaskCount = 0;
    /**
     * Last item in sorted order whose task status was 2 or 12 at the last refresh, or null if
     * there was none.
     */
    private OfflineDataInfo mCurrentDownloadingItem;
    private Context mContext;
    private Activity mActivity;
    private OnDataUpdatedListener mOnDataUpdatedListener;
    /**
     * Set by onViewDestroyed and cleared by initDataManager. While it is set, a refresh that finds
     * no current download also detaches the observer.
     */
    private boolean mIsViewDestroyed = false;

    private BNOfflineDataObserver mDataObserver = new BNOfflineDataObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object data) {
            // Type 1 triggers a full refresh plus a listener callback, type 2 is only logged, and
            // type 3 logs only events 270 and 271. Any other type is ignored.
            switch (type) {
                case 1:
                    // 数据更新
                    updateDataAndRefreshViews();
                    break;
                case 2:
                    // 下载信息
                    {
                        String msg = "Observer recved: TYPE_DOWNLOAD_INFOR, event "
                                + event;
                        if (data != null) {
                            // For type 2 the payload is cast to DownloadArg, so a non-null payload
                            // of another class would throw ClassCastException here.
                            DownloadArg downloadArg = (DownloadArg) data;
                            msg += ", " + downloadArg.mName + ":"
                                    + downloadArg.mProgress;
                        }
                        LogUtil.e(TAG, msg);
                    }
                    break;
                case 3:
                    // 错误
                    switch (event) {
                        case 270:
                            LogUtil.e(TAG,
                                    "observer recved: EVENT_ERROR_SD_ERROR!!");
                            break;
                        case 271:
                            LogUtil.e(TAG,
                                    "observer recved: EVENT_ERROR_SD_FULL!!");
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * All lists and the letter cache start empty, so the getters return empty lists rather than
     * null until initDataManager loads data.
     */
    public BNDownloadUIDataManager(Activity activity) {
        LogUtil.e(TAG, "BNDownloadUIDataManager constructor...");
        mActivity = activity;
        mContext = mActivity.getBaseContext();
        mDownloadedItems = new ArrayList<OfflineDataInfo>();
        mUnDownloadItems = new ArrayList<OfflineDataInfo>();
        mDownloadingItems = new ArrayList<OfflineDataInfo>();
        mNeedUpdateItems = new ArrayList<OfflineDataInfo>();
        mDownloadItems = new ArrayList<OfflineDataInfo>();
        mNameToFirstLettersMap = new HashMap<String, String>();

    }

    /**
     * Precomputes letters for the downloaded items' names. Names not cached here are added lazily
     * the first time searchByLetters meets them.
     */
    private void initNameToFirstLettersMap() {
        if (mDownloadItems != null) {
            for (OfflineDataInfo offlineDataInfo : mDownloadedItems) {
                if (offlineDataInfo != null) {
                    putNameToFirstLettersMap(offlineDataInfo.mName);
                }
            }
        }
    }

    public synchronized static boolean isInstanceCreated() {
        return sInstance != null;
    }

    /**
     * Returns the cached letters for a name, computing and storing them on the first request. The
     * override table wins over ZhCharUtils, so "西藏" yields "xz". A null name returns null and is
     * not cached.
     */
    private String putNameToFirstLettersMap(String name) {
        String firstLetters = null;
        if (name != null) {
            if (!mNameToFirstLettersMap.containsKey(name)) {
                if (sMultiToneWordMap.containsKey(name)) {
                    firstLetters = sMultiToneWordMap.get(name);
                } else {
                    firstLetters = ZhCharUtils.getFirstLetters(name);
                }
                mNameToFirstLettersMap.put(name, firstLetters);
            } else {
                firstLetters = mNameToFirstLettersMap.get(name);
            }
        }
        return firstLetters;
    }

    /**
     * 获得当前可暂停的任务数
     * 
     * @return 当前可暂停的任务数
     */
    public int getCanBePausedTaskCount() {
        // Example: with 2 waiting tasks and a current download, 3 tasks can be paused.
        int count = getWaitingTaskCount();
        if (getCurrentDownloadingItem() != null) {
            count++;
        }
        return count;
    }

    /**
     * 获得当前可开始的任务数
     * 
     * @return 当前可开始的任务数
     */
    public int getCanBeStartedTaskCount() {
        // Every item in the in-progress list that is neither waiting nor current counts as
        // startable. Example: 5 in-progress items minus 3 pausable gives 2.
        return getDownloadingItems().size() - getCanBePausedTaskCount();
    }

    public OfflineDataInfo getCurrentDownloadingItem() {
        return mCurrentDownloadingItem;
    }

    public OfflineDataInfo getCurrentProvinceItem() {
        return mCurrentProvinceItem;
    }

    /**
     * Linear scan of the merged list. The first item with a matching province id wins, and null is
     * returned when no item matches.
     */
    public OfflineDataInfo getDownloadItemById(long id) {
        if (mDownloadItems != null) {
            for (OfflineDataInfo item : mDownloadItems) {
                if (item.mProvinceId == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public ArrayList<OfflineDataInfo> getDownloadItems() {
        return mDownloadItems;
    }

    public ArrayList<OfflineDataInfo> getDownloadedItems() {
        return mDownloadedItems;
    }

    public ArrayList<OfflineDataInfo> getDownloadingItems() {
        return mDownloadingItems;
    }

    public ArrayList<OfflineDataInfo> getNeedUpdateItems() {
        return mNeedUpdateItems;
    }

    public ArrayList<OfflineDataInfo> getUnDownloadItems() {
        return mUnDownloadItems;
    }

    public int getWaitingTaskCount() {
        return mWaitingTaskCount;
    }

    public void initDataManager(OnDataUpdatedListener listener) {
        LogUtil.e(TAG, "initDataManager...");
        mOnDataUpdatedListener = listener;
        mIsViewDestroyed = false;
        // The observer is attached before the first load, so a change reported while loading still
        // triggers a refresh. The letter cache is built last because it reads the freshly loaded
        // lists.
        BNOfflineDataManager.getInstance().addObserver(mDataObserver);
        updateAllDownloadData();
        initNameToFirstLettersMap();
    }

    /**
     * Activity销毁时的回调通知
     */
    public void onViewDestroyed() {
        LogUtil.e(TAG, "!# onViewDestroyed...");
        // Only detaches the observer; the lists keep their data. A refresh already in flight can
        // still run and will detach again if nothing is downloading.
        mIsViewDestroyed = true;
        BNOfflineDataManager.getInstance().deleteObserver(mDataObserver);
    }

    public ArrayList<OfflineDataInfo> searchByLetters(String keyWord) {
        ArrayList<OfflineDataInfo> result = null;
        // A null or empty keyword returns the shared merged list itself, not a copy, so callers
        // must not modify the result.
        if (keyWord != null && keyWord.length() > 0) {
            result = new ArrayList<OfflineDataInfo>();
            for (OfflineDataInfo offlineDataInfo : mDownloadItems) {
                if (offlineDataInfo != null) {
                    String firstLetters = mNameToFirstLettersMap
                            .get(offlineDataInfo.mName);
                    if (firstLetters == null) {
                        LogUtil.e(TAG, "found no letters for "
                                + offlineDataInfo.mName);
                        // Fills the cache on a miss so later searches for the same name skip
                        // recomputation.
                        firstLetters = putNameToFirstLettersMap(offlineDataInfo.mName);
                    }
                    // Lowercasing uses Locale.ENGLISH so ASCII letters fold the same way on every
                    // device locale. For example, "CQ" becomes "cq" and matches the "重庆" override
                    // as a substring.
                    keyWord = keyWord.toLowerCase(Locale.ENGLISH);
                    if (firstLetters != null && firstLetters.contains(keyWord)) {
                        result.add(offlineDataInfo);
                    }
                }
            }
        } else {
            result = mDownloadItems;
        }
        return result;
    }

    public ArrayList<OfflineDataInfo> searchByName(String keyWord) {
        ArrayList<OfflineDataInfo> result = null;
        // Plain substring match on the raw name, with no case folding. As in searchByLetters, an
        // empty keyword returns the shared list.
        if (keyWord != null && keyWord.length() > 0) {
            result = new ArrayList<OfflineDataInfo>();
            for (OfflineDataInfo offlineDataInfo : mDownloadItems) {
                if (offlineDataInfo != null) {
                    if (offlineDataInfo.mName != null) {
                        if (offlineDataInfo.mName.contains(keyWord)) {
                            result.add(offlineDataInfo);
                        }
                    }
                }
            }
        } else {
            result = mDownloadItems;
        }
        return result;
    }

    /**
     * An unknown id leaves the previous selection unchanged. The selection is rebound to the
     * matching fresh object on each refresh.
     */
    public void setCurrentProvince(int id) {
        OfflineDataInfo selectItem = getDownloadItemById(id);
        if (selectItem != null) {
            mCurrentProvinceItem = selectItem;

        }
    }

    /**
     * 离线下载管理器反初始化
     */
    public void unInitDataManager() {
        LogUtil.e(TAG, "!# unInitDataManager...");
        // Detaches the observer and empties every list. mCurrentProvinceItem,
        // mCurrentDownloadingItem and the letter cache keep their values.
        BNOfflineDataManager.getInstance().deleteObserver(mDataObserver);
        mDownloadedItems.clear();
        mUnDownloadItems.clear();
        mDownloadItems.clear();
        mDownloadingItems.clear();
        mNeedUpdateItems.clear();
    }

    /**
     * 重新更新数据
     */
    public void updateAllDownloadData() {
        // These two fields are replaced with the manager's lists on every call, while
        // mDownloadItems is reused as the same object.
        mUnDownloadItems = BNOfflineDataManager.getInstance()
                .getUndowloadList();
        mDownloadedItems = BNOfflineDataManager.getInstance()
                .getDownloadedList();
        mDownloadItems.clear();
        mDownloadItems.addAll(mDownloadedItems);
        mDownloadItems.addAll(mUnDownloadItems);

        // Orders the merged list by ascending province id. The comparator never returns 0, so
        // equal ids are treated as unordered.
        Collections.sort(mDownloadItems, new Comparator<OfflineDataInfo>() {
            @Override
            public int compare(OfflineDataInfo o1, OfflineDataInfo o2) {
                return (o1.mProvinceId - o2.mProvinceId <= 0 ? -1 : 1);
            }
        });
        mDownloadingItems.clear();
        mNeedUpdateItems.clear();
        int numOfWaitingTasks = 0;
        OfflineDataInfo currentTaskItem = null;
        StringBuilder sb = new StringBuilder();
        for (OfflineDataInfo offlineDataInfo : mDownloadItems) {
            if (offlineDataInfo != null) {
                // Items whose task status is not 1 are appended to a debug summary that is logged
                // at the end.
                if (offlineDataInfo.mTaskStatus != 1) {
                    sb.append(offlineDataInfo.mName)
                            .append(":")
                            .append(DownloadUtils
                                    .uiStatusToStr(offlineDataInfo.mTaskStatus))
                            .append(",")
                            .append(DownloadUtils
                                    .statusToStr(offlineDataInfo.mStatus))
                            .append(",").append(offlineDataInfo.mProgress)
                            .append(";");
                }
                // Rebinds the selected province to this refresh's object with the same id, so the
                // selection follows new data instead of a stale instance.
                if (mCurrentProvinceItem != null
                        && mCurrentProvinceItem.mProvinceId == offlineDataInfo.mProvinceId) {
                    mCurrentProvinceItem = offlineDataInfo;
                }

                // Groups items by task status: 2, 3, 4, 6, 8, 9, 11, 12 and 13 go to the
                // in-progress list, 10 goes to the update list, and any other status is left out
                // of both.
                switch (offlineDataInfo.mTaskStatus) {
                    case 2:
                        // 正在下载
                    case 12:
                        mDownloadingItems.add(offlineDataInfo);
                        currentTaskItem = offlineDataInfo;
                        break;
                    case 3:
                        // 等待下载
                    case 11:
                        numOfWaitingTasks++;
                        mDownloadingItems.add(offlineDataInfo);
                        break;
                    case 4:
                    case 13:
                        mDownloadingItems.add(offlineDataInfo);
                        break;
                    case 6:
                    case 8:
                    case 9:
                        mDownloadingItems.add(offlineDataInfo);
                        break;
                    case 10:
                        // 离线地图有更新
                        mNeedUpdateItems.add(offlineDataInfo);
                        break;
                }
            }
        }
        // Counts are published only after the loop finishes, so the getters never expose a
        // partially counted value.
        mWaitingTaskCount = numOfWaitingTasks;
        mCurrentDownloadingItem = currentTaskItem;
        // After the view is gone, the observer is kept only while a download is still running.
        if (mIsViewDestroyed) {
            if (mCurrentDownloadingItem == null) {
                BNOfflineDataManager.getInstance().deleteObserver(mDataObserver);
            }
        }
        LogUtil.e(TAG, "updateData: downloaded " + mDownloadedItems.size()
                + ", undownload " + mUnDownloadItems.size() + ", total "
                + mDownloadItems.size() + ", downloading "
                + mDownloadingItems.size() + ", toupdate "
                + mNeedUpdateItems.size());
        LogUtil.e(TAG, sb.toString());
    }

    /**
     * The listener is called after the lists are rebuilt, so it always reads consistent data. A
     * null listener skips the callback.
     */
    public void updateDataAndRefreshViews() {
        updateAllDownloadData();
        if (mOnDataUpdatedListener != null) {
            mOnDataUpdatedListener.onDataUpdated();
        }
    }

    public interface OnDataUpdatedListener {
        public void onDataUpdated();
    }

}

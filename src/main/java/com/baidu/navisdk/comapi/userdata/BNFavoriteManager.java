/*
 * Keeps the navigation favorites list. Search results are turned into sync records with Mercator
 * points and then added, renamed or deleted in the favorites store. A display list is rebuilt from
 * that store and handed to the user data model. One lazily built instance holds the sync,
 * favorites, old-favorites and cache singletons. Each successful change reloads the list and
 * notifies the update listener, but only when a listener is set. Cloud sync runs on the task queue
 * through a shared pending list, sync-model events reach update once addSyncObserver has run, and
 * updateFromOldVersion migrates old data once per preference flag.
 */
package com.baidu.navisdk.comapi.userdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.jni.control.FavoriteControl;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoritePoi;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.TaskQueue;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.favorite.FavInfoCacheController;
import com.baidu.nplatform.comapi.favorite.FavSyncPoi;
import com.baidu.nplatform.comapi.favorite.FavoritePois;
import com.baidu.nplatform.comapi.syncclouddata.SyncData;
import com.baidu.nplatform.comapi.syncclouddata.SyncModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 收藏夹管理类
 * 
 * 
 */

public class BNFavoriteManager extends BNLogicController implements Observer {
	private static final String TAG = "Favorite";
	/**
	 * Set through setFavUpdateListener; while it is null, add, delete, rename and remove still
	 * change the store but skip the list reload and the callback.
	 */
	private IBNFavUpdateListener mFavUpdateListener;
	/**
	 * Looked up in the data engine under the name "UserDataModel" in the constructor; each
	 * loadFavListData call writes its rebuilt list into it.
	 */
	private FavoriteModel mUserDataModel = null;
	/**
	 * Receives local clean, local sync and cloud sync events, each called from the thread that
	 * finished the work.
	 */
	IBNSyncDataListener mSyncDataListener;
	// 同步模块
	SyncData mSyncData = null;
	// 收藏夹模块
	FavoritePois mFavoritePois = null;
	// 老收藏夹控制类
	private FavoriteControl mOldFavoriteContol = null;
	// 收藏点缓存控制器
	private FavInfoCacheController mFavInfoCacheController = null;

	/**
	 * Null until the first syncDataPoi run creates it, then cleared and refilled on each run;
	 * handleSyncResult hands this same list to the store.
	 */
	ArrayList<FavSyncPoi> mNeedSyncPoiList;

	/**
	 * The same list object is handed to the model on every load, and its contents are replaced
	 * under the loadFavListData lock.
	 */
	private ArrayList<FavoriteListData> mFavDataList = new ArrayList<FavoriteListData>();

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
	 * initialization makes that single construction thread-safe.
	 */
	private static class LazyHolder {
		static final BNFavoriteManager sInstance = new BNFavoriteManager();
	}

	BNFavoriteManager() {
		mUserDataModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
				"UserDataModel");
		mSyncData = SyncData.getInstance();
		mFavoritePois = FavoritePois.getPoiInstance();
		mOldFavoriteContol = FavoriteControl.getInstance();
		mFavInfoCacheController = new FavInfoCacheController();
	}

	public static BNFavoriteManager getInstance() {
		return LazyHolder.sInstance;
	}

	/**
	 * Needs mNeedSyncPoiList to be non-null, which syncDataPoi ensures before calling. Action type
	 * 3 marks a deletion and is left out. Every other entry is set to style 13 and queued. A null
	 * key list or a null entry adds nothing.
	 */
	final void addNewPois() {
		ArrayList<String> keyList = mFavoritePois.getFavPoiGenInfo();
		if (keyList != null) {
			for (int i = 0; i < keyList.size(); i++) {
				FavSyncPoi mPoi = mFavoritePois.getFavPoiInfo(keyList.get(i));
				if (mPoi != null) {
					// 3 为删除动作，除此之外每条收藏点都同步
					if (!(3 == mPoi.getActionType())) {
						mPoi.poiStyle = 13;
						mNeedSyncPoiList.add(mPoi);
					}
				}
			}
		}
	}

	/**
	 * Content is stored as address + "<br/>" + phone, or the address alone when there is no phone,
	 * and the readers split on "<br/>".
	 */
	private static String favContent(SearchPoi searchPoi) {
		return searchPoi.mPhone != null ? searchPoi.mAddress + "<br/>" + searchPoi.mPhone
				: searchPoi.mAddress;
	}

	/**
	 * Builds a record only for lookups: name, content and a Mercator point from the E6 view point,
	 * without the city id that addFavorite copies. Returns null for null input.
	 */
	private FavSyncPoi switchPoi(SearchPoi searchPoi) {
		if (searchPoi == null) {
			LogUtil.e(TAG, "addFavorite searchPoi is null");
			return null;
		}
		FavSyncPoi favSyncPoi = new FavSyncPoi();
		if (searchPoi.mName != null) {
			favSyncPoi.poiName = searchPoi.mName;
		}
		if (searchPoi.mAddress != null) {
			favSyncPoi.content = favContent(searchPoi);
		}
		if (searchPoi.mViewPoint != null) {
			Bundle bundle = CoordinateTransformUtil.LLE62MC(
					searchPoi.mViewPoint.getLongitudeE6(),
					searchPoi.mViewPoint.getLatitudeE6());
			int mcx = bundle.getInt("MCx");
			int mcy = bundle.getInt("MCy");
			favSyncPoi.pt = new Point(mcx, mcy);
		}
		return favSyncPoi;
	}

	/**
	 * Returns -1 when the store already holds a matching entry; otherwise it returns the store's
	 * add result, and only 1 triggers a reload and the listener callback.
	 */
	public int addFavorite(SearchPoi searchPoi) {
		if (searchPoi == null) {
			LogUtil.e(TAG, "addFavorite searchPoi is null");
			return 1;
		}
		FavSyncPoi favSyncPoi = new FavSyncPoi();
		if (searchPoi.mName != null) {
			favSyncPoi.poiName = searchPoi.mName;
		}

		LogUtil.e(TAG, "addFavorite, searchPoi.mDistrictId:"
				+ searchPoi.mDistrictId);
		// Stored so that loadFavListData can later turn it into a city name through the district
		// lookup.
		favSyncPoi.cityid = searchPoi.mDistrictId;
		if (searchPoi.mAddress != null) {
			favSyncPoi.content = favContent(searchPoi);
		}
		if (searchPoi.mViewPoint != null) {
			Bundle bundle = CoordinateTransformUtil.LLE62MC(
					searchPoi.mViewPoint.getLongitudeE6(),
					searchPoi.mViewPoint.getLatitudeE6());
			int mcx = bundle.getInt("MCx");
			int mcy = bundle.getInt("MCy");
			favSyncPoi.pt = new Point(mcx, mcy);
		}
		// The duplicate check uses the same name, content and point matching that
		// isPoiExistInFavorite relies on.
		int nRet = 1;
		// 判断一下是否已经存在于收藏夹中
		String strExistKey = mFavoritePois.getExistKeyByInfo(favSyncPoi);
		if (strExistKey != null
				) {
			nRet = -1;
		} else {
			nRet = mFavoritePois.addFavPoiInfo(searchPoi.mName, favSyncPoi);
		}
		if (nRet == 1) {
			if (mFavUpdateListener != null) {
				loadFavListData();
				mFavUpdateListener.onFavUpdateComplete();
			}
		}
		return nRet;
	}

	/**
	 * 给登入登出消息添加观察者
	 */

	public void addSyncObserver() {
		// Without this call, update never receives login, logout or sync events.
		SyncModel.getInstance().addObserver(this);
	}

	/**
	 * 异步加载列表数据
	 */
	public void asyncLoadFavListData(final IBNFavUpdateListener listener) {
		// loadFavListData is synchronized, so this background load cannot interleave with reloads
		// started by add, delete or rename on other threads.
		TaskQueue.getInstance().runAsync(new Runnable() {
			@Override
			public void run() {
				loadFavListData();
				if (listener != null) {
					listener.onFavUpdateComplete();
				}
			}
		});
	}

	public void asyncUpdateFromOldVersion(final IBNFavUpdateListener listener) {
		TaskQueue.getInstance().runAsync(new Runnable() {
			@Override
			public void run() {
				updateFromOldVersion();
				if (listener != null) {
					listener.onFavUpdateComplete();
				}
			}
		});
	}

	/**
	 * 取消同步
	 */
	public boolean cancelDataSync() {
		return mSyncData.cancelSyncData();
	}

	/**
	 * 清除本地同步数据
	 */
	public void cleanLocalSyncData() {
		// The account sync data is cleared before the reload so the rebuilt list no longer shows
		// it; the listener is called on the task queue thread.
		TaskQueue.getInstance().runAsync(new Runnable() {
			@Override
			public void run() {
				mFavoritePois.cleanAccountSyncData();
				loadFavListData();
				if (mSyncDataListener != null) {
					mSyncDataListener.onLocalCleanComplete();
				}
			}
		});
	}

	public boolean deleteCachePoi(String strFavKey) {
		return mFavInfoCacheController.deletePoi(strFavKey);
	}

	/**
	 * Returns the store's delete result. On success, and only with a listener set, the cache entry
	 * is dropped, the list reloaded and the listener told.
	 */
	public boolean deletePoi(String strFavKey) {
		boolean bDelSuess = mFavoritePois.deleteFavPoi(strFavKey);
		if (bDelSuess) {
			if (mFavUpdateListener != null) {
				deleteCachePoi(strFavKey);
				loadFavListData();
				mFavUpdateListener.onFavUpdateComplete();
			}
		}
		return bDelSuess;
	}

	/**
	 * 去除同步观察者
	 */
	public void deleteSyncObserver() {
		SyncModel.getInstance().deleteObserver(this);
	}

	/**
	 * Old favorites of type 1 are read into the given list, so the caller sees them only when it
	 * passes a non-null list.
	 */
	public void getAllPoiList(ArrayList<FavoritePoi> favlist) {
		if (null == favlist) {
			favlist = new ArrayList<FavoritePoi>();
		}
		mOldFavoriteContol.getPOIByType(1, favlist);
	}

	/**
	 * The cache controller is given the store so it can fetch entries it does not yet hold.
	 */
	public FavSyncPoi getAndInsertPoiCache(String key) {
		return mFavInfoCacheController.getPoiInfo(key, mFavoritePois);
	}

	/**
	 * Returns null for an unknown id. View and guide points get the same converted location.
	 */
	public FavoriteSearchPoi getFavoriteSearchPoi(String id) {
		FavSyncPoi mFavPoi = mFavoritePois.getFavPoiInfo(id);
		if (null == mFavPoi) {
			return null;
		}
		FavoriteSearchPoi nplatformSearchPoi = new FavoriteSearchPoi();
		// pt is stored in Mercator and converted back to E6 lon/lat here. A null pt or content
		// is skipped.
		GeoPoint geo = null;
		if (mFavPoi.pt != null) {
			Bundle bundle = CoordinateTransformUtil.MC2LLE6(mFavPoi.pt.x,
					mFavPoi.pt.y);
			int longitudeE6 = bundle.getInt("LLx");
			int latitudeE6 = bundle.getInt("LLy");
			geo = new GeoPoint(longitudeE6, latitudeE6);
		}
		nplatformSearchPoi.mName = mFavPoi.poiName;
		String contentString = mFavPoi.content;
		// Splitting on "<br/>" undoes favContent: "A<br/>B" gives address A and phone B. A single
		// part sets only the address, and three or more parts set no phone.
		String[] contentArray = contentString == null ? new String[0]
				: contentString.split("<br/>");
		if (contentArray.length > 0) {
			nplatformSearchPoi.mAddress = contentArray[0];
		}
		if (contentArray.length == 2) {
			nplatformSearchPoi.mPhone = contentArray[1];
		}
		if (geo != null) {
			nplatformSearchPoi.mGuidePoint = geo;
			nplatformSearchPoi.mViewPoint = geo;
		}
		nplatformSearchPoi.mActionType = mFavPoi.getActionType();
		nplatformSearchPoi.mPoiId = mFavPoi.poiId;
		return nplatformSearchPoi;
	}

	/**
	 * Only meaningful after a syncDataPoi run, because the store matches the result against the
	 * list that run built.
	 */
	public int handleSyncResult(String strSyncResult) {
		return mFavoritePois.handleSyncResult(strSyncResult, mNeedSyncPoiList);
	}

	/**
	 * 收藏夹中是否存在相同名称或者内容相同的POI
	 * 
	 * @return true：存在 false：不存在
	 */
	public boolean isPoiExistInFavorite(SearchPoi searchPoi) {
		// 判断一下是否已经存在于收藏夹中
		FavSyncPoi favSyncPoi = switchPoi(searchPoi);
		// True exactly when the store returns a key for the record switchPoi built.
		String strExistKey = mFavoritePois.getExistKeyByInfo(favSyncPoi);
		if (strExistKey != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 收藏夹中是否存在相同名称或者内容相同的POI
	 * 
	 * @return true：存在 false：不存在
	 */
	public boolean isPoiExistInFavorite(GeoPoint point) {
		// 判断一下是否已经存在于收藏夹中
		SearchPoi searchPoi = new SearchPoi();
		// Only the point is set, so the lookup carries no name or content.
		searchPoi.mViewPoint = point;
		searchPoi.mGuidePoint = point;
		return isPoiExistInFavorite(searchPoi);
	}

	/**
	 * Keys come from the store's valid list and details from the cache. Entries with no details,
	 * or whose name is empty, are dropped. A null key list gives the model a fresh empty list and
	 * leaves mFavDataList as it was.
	 */
	public synchronized void loadFavListData() {
		ArrayList<FavoriteListData> mListData = new ArrayList<FavoriteListData>();
		// Built per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat favoriteDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		ArrayList<String> mGuiKeyList = mFavoritePois.getFavPoiValidGenInfo();
		if (mGuiKeyList == null) {
			mUserDataModel.setFavDataList(mListData);
			return;
		}
		LogUtil.e(TAG, "loadFavListData keyList:" + mGuiKeyList.size());
		for (int i = 0; i < mGuiKeyList.size(); i++) {
			FavSyncPoi mFavPoi = mFavInfoCacheController.getPoiInfo(
					mGuiKeyList.get(i), mFavoritePois);

			if (mFavPoi == null) {
				continue;
			}
			FavoriteListData mListDataItem = new FavoriteListData();

			mListDataItem.mFavKey = mGuiKeyList.get(i);

			if (!TextUtils.isEmpty(mFavPoi.poiName)) {
				mListDataItem.mFavName = mFavPoi.poiName;
			}
			// Carries the sync flag so the list can show which entries have reached the cloud.
			mListDataItem.mFavHasSync = mFavPoi.isSync;
			if (mFavPoi.pt != null) {
				mListDataItem.mPoint.setLongitudeE6(mFavPoi.pt.x);
				mListDataItem.mPoint.setLatitudeE6(mFavPoi.pt.y);
			}

			// 获取城市名称显示
			DistrictInfo mCurDistrict = BNPoiSearcher.getInstance()
					.getDistrictById(mFavPoi.cityid);
			if (mCurDistrict != null) {
				mListDataItem.mFavCityName = mCurDistrict.mName;
			}

			if (!TextUtils.isEmpty(mFavPoi.content)) {
				String contentString = mFavPoi.content;
				String[] contentArray = contentString.split("<br/>");
				if (contentArray.length > 0) {
					mListDataItem.mFavAddr = contentArray[0];
				}
			}
			// addTimesec is read as epoch milliseconds; a value that fails to parse is logged and
			// leaves mFavTime unset.
			if (!TextUtils.isEmpty(mFavPoi.addTimesec)) {
				String timeStamp = null;
				try {
					timeStamp = favoriteDateFormat.format(new Date(Long
							.parseLong(mFavPoi.addTimesec)));
				} catch (Exception e) {
					LogUtil.e(TAG, "sync timestamp parse error");
				}
				if (timeStamp != null) {
					mListDataItem.mFavTime = timeStamp;
				}
			}
			// The name check comes last, so an entry without a name is built in full and then
			// discarded.
			if (!TextUtils.isEmpty(mListDataItem.mFavName)) {
				mListData.add(mListDataItem);
			}
		}
		// The list is cleared and refilled in place, so the model and any holder of this list keep
		// the same object.
		mFavDataList.clear();
		mFavDataList.addAll(mListData);

		LogUtil.e(TAG, "mFavDataList size:" + mFavDataList.size());

		mUserDataModel.setFavDataList(mFavDataList);

		return;
	}

	/**
	 * 移除收藏夹中与所给对象名称或者内容相同的POI
	 * 
	 * @return true：移除成功 false 移除失败
	 */
	public boolean removeFavorite(SearchPoi searchPoi) {
		FavSyncPoi favSyncPoi = switchPoi(searchPoi);
		// Deletes the first key the store matches, which may be an entry saved under another name
		// whose content or point matches.
		String strExistKey = mFavoritePois.getExistKeyByInfo(favSyncPoi);
		boolean removeSuccess = false;
		if (strExistKey != null) {
			removeSuccess = mFavoritePois.deleteFavPoi(strExistKey);
		}
		if (removeSuccess) {
			if (mFavUpdateListener != null) {
				loadFavListData();
				mFavUpdateListener.onFavUpdateComplete();
			}
		}
		return removeSuccess;
	}

	public int renamePoi(String strFavKey, String stFavName) {
		// A result of 1 means success and is the only value that triggers the reload.
		int bChangeSuess = mFavoritePois.reName(strFavKey, stFavName);
		if (bChangeSuess == 1) {
			if (mFavUpdateListener != null) {
				loadFavListData();
				mFavUpdateListener.onFavUpdateComplete();
			}
		}
		return bChangeSuess;
	}

	public void setFavUpdateListener(IBNFavUpdateListener favListener) {
		mFavUpdateListener = favListener;
	}

	public boolean setUserBduss(String strUserBduss) {
		return mSyncData.setUserInfo(strUserBduss);
	}

	public void setUserDataListener(IBNSyncDataListener userDataListener) {
		mSyncDataListener = userDataListener;
	}

	/**
	 * Runs on the task queue. It rebuilds the pending list, then sends it with the store's data
	 * version to the sync module. Any exception is printed and swallowed, so the listener gets no
	 * callback in that case.
	 */
	public void syncDataPoi() {
		TaskQueue.getInstance().runAsync(new Runnable() {
			@Override
			public void run() {
				try {
					if (mNeedSyncPoiList == null) {
						mNeedSyncPoiList = new ArrayList<FavSyncPoi>();
					}
					mNeedSyncPoiList.clear();
					addNewPois();
					boolean ret = mSyncData.syncDataPoi(mNeedSyncPoiList,
							mFavoritePois.getDataVersion());
					if (mSyncDataListener != null) {
						mSyncDataListener.onLocalSyncComplete(ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof SyncModel) {
			Integer typeValue = (Integer) data;
			SyncModel model = (SyncModel) observable;
			int type;
			try {
				type = typeValue;
			} catch (Exception e) {
				type = 0;
			}
			switch (type) {
			// Code 1 also stores the sync result as the user info before forwarding it. Codes 3 to
			// 5 forward an empty string.
			case 1:
				String userInfo111 = model.getSyncResult();
				LogUtil.e(TAG, "model.getSyncResult:" + userInfo111);
				SyncData.getInstance().setUserInfo(userInfo111);
				if (mSyncDataListener != null) {
					mSyncDataListener.onCloudSyncComplete(type, userInfo111);
				}
				break;
			case 2:
				String userInfo = model.getSyncResult();
				if (mSyncDataListener != null) {
					mSyncDataListener.onCloudSyncComplete(type, userInfo);
				}
				LogUtil.e(TAG, "model.getSyncResult:" + userInfo);
				break;
			case 3:
				LogUtil.e(TAG, "SyncEvent.MSG_SYNC_FAV_FULL");
				if (mSyncDataListener != null) {
					mSyncDataListener.onCloudSyncComplete(type, "");

				}
				break;
			case 4:
				LogUtil.e(TAG, "MSG_SYNC_RELOGIN");
				if (mSyncDataListener != null) {
					mSyncDataListener.onCloudSyncComplete(type, "");
				}
				break;
			case 5:
				LogUtil.e(TAG, "SyncEvent.MSG_SYNC_ERROR");
				if (mSyncDataListener != null) {
					mSyncDataListener.onCloudSyncComplete(type, "");
				}
				break;
			default:
				LogUtil.e(TAG, "update default");
				break;
			}
		}
	}

	/**
	 * First step, run once per flag: old favorites are read, converted to records with Mercator
	 * points, and mapped old to new. Second step, also run once: stored entries are rewritten, and
	 * unsynced ones get Mercator points. Last step: the mapped records are added, and an old entry
	 * is removed only when its add returns 1.
	 */
	public void updateFromOldVersion() {
		HashMap<FavoritePoi, FavSyncPoi> map = null;
		if (!PreferenceHelper.getInstance(BNaviModuleManager.getContext())
				.getBoolean("PREF_HAS_FAVORITE_OLD_DATA_SYNC", false)) {
			ArrayList<FavoritePoi> oldFavlist = new ArrayList<FavoritePoi>();
			map = new HashMap<FavoritePoi, FavSyncPoi>();
			mOldFavoriteContol.getPOIByType(1,
					oldFavlist);
			int i = 0;
			int poiTotalSize = oldFavlist.size();
			while (i < poiTotalSize) {
				FavoritePoi model = oldFavlist.get(i);
				if (model.mStPos != null) {
					LogUtil.e(
							TAG,
							"model.stPos.longitude:" + model.mStPos.getLongitudeE6()
									+ "model.stPos.latitude:"
									+ model.mStPos.getLatitudeE6());
				}
				// 收藏数据内部表示采用墨卡托坐标且换算为int型传送
				FavSyncPoi poi = new FavSyncPoi();
				if (model.mStrAlias != null) {
					poi.poiName = model.mStrAlias;
				}
				if (model.mStPos != null) {
					Bundle bundle = CoordinateTransformUtil.LLE62MC(
							model.mStPos.getLongitudeE6(),
							model.mStPos.getLatitudeE6());
					// The converted values are written back into the old record's point before the
					// new Point is made from them.
					model.mStPos.setLongitudeE6(bundle.getInt("MCx"));
					model.mStPos.setLatitudeE6(bundle.getInt("MCy"));
					poi.pt = new Point(model.mStPos.getLongitudeE6(),
							model.mStPos.getLatitudeE6());
				}
				if (model.mStrAddr != null) {
					if (model.mStrTels != null) {
						poi.content = model.mStrAddr + "<br/>"
								+ model.mStrTels;
					} else {
						poi.content = model.mStrAddr;
					}
				}
				map.put(model, poi);
				i++;
			}
			// The flag is set as soon as the map is built, before any add, so later calls skip the
			// first step whatever the adds return.
			PreferenceHelper.getInstance(BNaviModuleManager.getContext())
					.putBoolean("PREF_HAS_FAVORITE_OLD_DATA_SYNC", true);
		}
		// 本地未同步收藏点的坐标需转成墨卡托坐标，只执行一次
		if (!PreferenceHelper
				.getInstance(BNaviModuleManager.getContext())
				.getBoolean(
						"PREF_HAS_FAVORITE_OLD_DATA_FROM_2_1_SYNC",
						false)) {
			ArrayList<String> mGuiKeyList = mFavoritePois
					.getFavPoiValidGenInfo();
			if (mGuiKeyList != null) {
				for (int i = 0; i < mGuiKeyList.size(); i++) {
					FavSyncPoi mFavPoi = mFavInfoCacheController.getPoiInfo(
							mGuiKeyList.get(i), mFavoritePois);
					// Only unsynced entries get converted to Mercator; every entry is written back
					// anyway. A null cache result is skipped.
					if (mFavPoi == null) {
						continue;
					}
					if (!mFavPoi.isSync && mFavPoi.pt != null) {
						Bundle bundle = CoordinateTransformUtil.LLE62MC(
								mFavPoi.pt.x, mFavPoi.pt.y);
						mFavPoi.pt.x = bundle.getInt("MCx");
						mFavPoi.pt.y = bundle.getInt("MCy");
					}
					// Written back even when unchanged, so every valid entry passes through the
					// cache and is stored again.
					mFavoritePois.updateDetailFavPoiInfo(mGuiKeyList.get(i),
							mFavPoi);
				}
			}
			PreferenceHelper
					.getInstance(BNaviModuleManager.getContext())
					.putBoolean(
							"PREF_HAS_FAVORITE_OLD_DATA_FROM_2_1_SYNC",
							true);
		}
		// The map is non-null only when the first step ran during this call.
		if (map != null) {
			Iterator<?> iter = map.entrySet().iterator();
			if (iter != null) {
				while (iter.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
					int nRet = mFavoritePois.addFavPoiInfo(
							((FavoritePoi) entry.getKey()).mStrAlias,
							(FavSyncPoi) entry.getValue());
					if (nRet == 1) {
						mOldFavoriteContol.removePOI(((FavoritePoi) entry
								.getKey()).mId);
					}
				}
			}
		}
		return;
	}

}

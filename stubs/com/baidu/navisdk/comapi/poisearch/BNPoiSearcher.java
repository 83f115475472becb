/*
 * Stand-in for the navigation engine: its POI searcher, over a small own table of places and of
 * districts (provinces with the offline-data province ids, cities under them). Searches filter
 * the table by catalog and distance from the centre given, nearest first; a reverse geocode
 * gives the nearest place (level 0) or its city (level 1). An offline search (net mode 0) only
 * sees places of provinces whose offline data is downloaded. Results go to the observers on the
 * main thread: type 1 name search, type 2 nearby name search, type 3 space search, type 5
 * reverse geocode; event 258 found, 259 not found.
 */
package com.baidu.navisdk.comapi.poisearch;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BNPoiSearcher extends BNLogicController {
	/** Catalog ids of the space search (gas station, toilet, parking, service area). */
	public static final int CATALOG_GAS = 0x0101;
	public static final int CATALOG_TOILET = 0x0102;
	public static final int CATALOG_PARKING = 0x0103;
	public static final int CATALOG_SERVICE_AREA = 0x0104;

	/** Districts: id, parent id, type (2 province, 3 city), name. */
	private static final Object[][] DISTRICTS = {
			{ 1, 0, 2, "北京市" }, { 9, 0, 2, "上海市" }, { 10, 0, 2, "江苏省" },
			{ 11, 0, 2, "浙江省" }, { 17, 0, 2, "湖北省" }, { 19, 0, 2, "广东省" },
			{ 23, 0, 2, "四川省" },
			{ 131, 1, 3, "北京市" }, { 289, 9, 3, "上海市" }, { 257, 19, 3, "广州市" },
			{ 340, 19, 3, "深圳市" }, { 179, 11, 3, "杭州市" }, { 315, 10, 3, "南京市" },
			{ 75, 23, 3, "成都市" }, { 218, 17, 3, "武汉市" } };

	/** Places: name, address, longitude, latitude, city id, catalog (0 = none). */
	private static final Object[][] PLACES = {
			{ "广州塔", "广州市海珠区阅江西路222号", 113.3245, 23.1064, 257, 0 },
			{ "天河体育中心", "广州市天河区天河路299号", 113.3259, 23.1374, 257, 0 },
			{ "广州火车站", "广州市越秀区环市西路159号", 113.2577, 23.1494, 257, 0 },
			{ "中国石化天河北加油站", "广州市天河区天河北路", 113.3300, 23.1450, 257, CATALOG_GAS },
			{ "天河城公共厕所", "广州市天河区天河路208号", 113.3230, 23.1320, 257, CATALOG_TOILET },
			{ "珠江新城停车场", "广州市天河区花城大道", 113.3210, 23.1190, 257, CATALOG_PARKING },
			{ "广深高速火村服务区", "广州市黄埔区广深高速", 113.4800, 23.1300, 257, CATALOG_SERVICE_AREA },
			{ "深圳北站", "深圳市龙华区致远中路28号", 114.0294, 22.6093, 340, 0 },
			{ "世界之窗", "深圳市南山区深南大道9037号", 113.9730, 22.5350, 340, 0 },
			{ "中国石油深南大道加油站", "深圳市福田区深南大道", 114.0500, 22.5400, 340, CATALOG_GAS },
			{ "广深高速福永服务区", "深圳市宝安区广深高速", 113.8100, 22.6800, 340, CATALOG_SERVICE_AREA },
			{ "天安门", "北京市东城区长安街", 116.3975, 39.9087, 131, 0 },
			{ "北京南站", "北京市丰台区永外大街车站路12号", 116.3785, 39.8652, 131, 0 },
			{ "首都国际机场", "北京市顺义区首都机场路", 116.6031, 40.0799, 131, 0 },
			{ "中国石化长安街加油站", "北京市西城区复兴门内大街", 116.3600, 39.9080, 131, CATALOG_GAS },
			{ "王府井公共厕所", "北京市东城区王府井大街", 116.4110, 39.9140, 131, CATALOG_TOILET },
			{ "国贸停车场", "北京市朝阳区建国门外大街1号", 116.4600, 39.9090, 131, CATALOG_PARKING },
			{ "京港澳高速杜家坎服务区", "北京市丰台区京港澳高速", 116.2200, 39.8400, 131, CATALOG_SERVICE_AREA },
			{ "外滩", "上海市黄浦区中山东一路", 121.4906, 31.2397, 289, 0 },
			{ "上海虹桥站", "上海市闵行区申贵路1500号", 121.3203, 31.1940, 289, 0 },
			{ "中国石化延安路加油站", "上海市静安区延安中路", 121.4500, 31.2200, 289, CATALOG_GAS },
			{ "西湖", "杭州市西湖区龙井路1号", 120.1485, 30.2425, 179, 0 },
			{ "杭州东站", "杭州市上城区天城路1号", 120.2126, 30.2906, 179, 0 },
			{ "南京南站", "南京市雨花台区玉兰路98号", 118.7970, 31.9680, 315, 0 },
			{ "夫子庙", "南京市秦淮区贡院街152号", 118.7880, 32.0200, 315, 0 },
			{ "天府广场", "成都市青羊区人民南路一段", 104.0657, 30.6574, 75, 0 },
			{ "成都东站", "成都市成华区邛崃山路333号", 104.1410, 30.6290, 75, 0 },
			{ "黄鹤楼", "武汉市武昌区蛇山西山坡特1号", 114.3020, 30.5440, 218, 0 },
			{ "汉口站", "武汉市江汉区发展大道", 114.2550, 30.6180, 218, 0 } };

	private static BNPoiSearcher sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<GeoPoint> mBkgCache = new ArrayList<GeoPoint>();

	public static synchronized BNPoiSearcher getInstance() {
		if (sInstance == null) {
			sInstance = new BNPoiSearcher();
		}
		return sInstance;
	}

	/** Makes observer the only observer. */
	public synchronized void setObserver(BNObserver observer) {
		deleteAllObserver();
		addObserver(observer);
	}

	public void cancelQuery() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/** Mode 0: the offline searcher, which needs the common offline data; mode 1: online. */
	public boolean isCreateSuccess(int netMode) {
		if (netMode == 0) {
			return BNOfflineDataManager.getInstance().isCommonDataDownload();
		}
		return true;
	}

	public boolean asynSpaceSearchByCatalog(int catalogId, SearchCircle circle, int count, int netMode) {
		if (circle == null || circle.mCenter == null || !circle.mCenter.isValid() || count <= 0) {
			return false;
		}
		ArrayList<SearchPoi> found = new ArrayList<SearchPoi>();
		for (Object[] place : PLACES) {
			if (((Integer) place[5]) != catalogId || !visible(place, netMode)) {
				continue;
			}
			SearchPoi poi = toPoi(place);
			if (distance(circle.mCenter, poi.mViewPoint) <= circle.mRadius) {
				found.add(poi);
			}
		}
		sortByDistance(found, circle.mCenter);
		while (found.size() > count) {
			found.remove(found.size() - 1);
		}
		final BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
		arg.mNetMode = netMode;
		arg.mPoiList = found;
		final int event = found.isEmpty() ? 259 : 258;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (event == 258) {
					((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"))
							.setPoiList(arg.mPoiList);
				}
				notifyObservers(3, event, arg);
			}
		});
		return true;
	}

	/** Name search (type 1): places whose name or address holds name, in the district (all if null). */
	public boolean asynSearchWithName(String name, DistrictInfo district, int count, int netMode) {
		return searchByName(1, name, null, district, count, netMode);
	}

	/** Nearby name search (type 2): places whose name or address holds name, within the circle. */
	public boolean asynSpaceSearchByName(String name, SearchCircle circle, int count, int netMode) {
		if (circle == null || circle.mCenter == null || !circle.mCenter.isValid()) {
			return false;
		}
		return searchByName(2, name, circle, null, count, netMode);
	}

	private boolean searchByName(int type, String name, SearchCircle circle, DistrictInfo district,
			int count, int netMode) {
		if (name == null || name.trim().length() == 0 || count <= 0) {
			return false;
		}
		ArrayList<SearchPoi> found = new ArrayList<SearchPoi>();
		for (Object[] place : PLACES) {
			SearchPoi poi = toPoi(place);
			if (!visible(place, netMode) || (!poi.mName.contains(name.trim()) && !poi.mAddress.contains(name.trim()))
					|| (circle != null && distance(circle.mCenter, poi.mViewPoint) > circle.mRadius)
					|| (district != null && district.mId != poi.mDistrictId
							&& (getParentDistrict(poi.mDistrictId) == null
									|| getParentDistrict(poi.mDistrictId).mId != district.mId))) {
				continue;
			}
			found.add(poi);
		}
		if (circle != null) {
			sortByDistance(found, circle.mCenter);
		}
		while (found.size() > count) {
			found.remove(found.size() - 1);
		}
		final int searchType = type;
		final BNPoiSearcherObserver.SearchArg arg = new BNPoiSearcherObserver.SearchArg();
		arg.mNetMode = netMode;
		arg.mPoiList = found;
		final int event = found.isEmpty() ? 259 : 258;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (event == 258) {
					((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"))
							.setPoiList(arg.mPoiList);
				}
				notifyObservers(searchType, event, arg);
			}
		});
		return true;
	}

	/** Reverse geocode: level 0 gives the nearest place, level 1 its city. */
	public boolean asynGetPoiByPoint(GeoPoint point, int level) {
		if (point == null || !point.isValid()) {
			return false;
		}
		Object[] nearest = null;
		double best = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			double d = distance(point, toPoi(place).mViewPoint);
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		final BNPoiSearcherObserver.AntiGeoArg arg = new BNPoiSearcherObserver.AntiGeoArg();
		SearchPoi poi = toPoi(nearest);
		if (level != 0) {
			DistrictInfo city = getDistrictById(poi.mDistrictId);
			DistrictInfo province = getParentDistrict(city.mId);
			poi.mName = city.mName;
			poi.mAddress = province.mId == 1 || province.mId == 9 ? city.mName
					: province.mName + city.mName;
			poi.mViewPoint = new GeoPoint(point.getLongitudeE6(), point.getLatitudeE6());
			poi.mGuidePoint = poi.mViewPoint;
		}
		arg.mAntiGeoPoi = poi;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyObservers(5, 258, arg);
			}
		});
		return true;
	}

	public DistrictInfo getDistrictById(int id) {
		for (Object[] d : DISTRICTS) {
			if ((Integer) d[0] == id) {
				DistrictInfo info = new DistrictInfo();
				info.mId = id;
				info.mType = (Integer) d[2];
				info.mName = (String) d[3];
				return info;
			}
		}
		return null;
	}

	public DistrictInfo getParentDistrict(int id) {
		for (Object[] d : DISTRICTS) {
			if ((Integer) d[0] == id) {
				return getDistrictById((Integer) d[1]);
			}
		}
		return null;
	}

	/** Keeps the points shown on the map's background POI layer, (catalog index given by the caller). */
	public synchronized void updateBkgCache(ArrayList<GeoPoint> points, int catalogIndex) {
		mBkgCache.clear();
		if (points != null) {
			mBkgCache.addAll(points);
		}
	}

	public synchronized void clearBkgCache() {
		mBkgCache.clear();
	}

	public synchronized ArrayList<GeoPoint> getBkgCache() {
		return new ArrayList<GeoPoint>(mBkgCache);
	}

	private boolean visible(Object[] place, int netMode) {
		if (netMode != 0) {
			return true;
		}
		DistrictInfo province = getParentDistrict((Integer) place[4]);
		return province != null
				&& BNOfflineDataManager.getInstance().isProvinceDataDownload(province.mId);
	}

	private static SearchPoi toPoi(Object[] place) {
		SearchPoi poi = new SearchPoi();
		poi.mName = (String) place[0];
		poi.mAddress = (String) place[1];
		poi.mViewPoint = new GeoPoint((int) Math.round((Double) place[2] * 100000),
				(int) Math.round((Double) place[3] * 100000));
		poi.mGuidePoint = poi.mViewPoint;
		poi.mDistrictId = (Integer) place[4];
		return poi;
	}

	private static void sortByDistance(ArrayList<SearchPoi> list, final GeoPoint center) {
		Collections.sort(list, new Comparator<SearchPoi>() {
			@Override
			public int compare(SearchPoi a, SearchPoi b) {
				return Double.compare(distance(center, a.mViewPoint), distance(center, b.mViewPoint));
			}
		});
	}

	/** Great-circle distance in metres between two points in degrees * 100000. */
	public static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 100000.0);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 100000.0);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 100000.0);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}

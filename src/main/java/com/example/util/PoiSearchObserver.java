/*
 * Handles replies to the reverse-geocode queries that DistrictLookup.lookupCity starts, writing
 * the city name, address and district ids into DistrictLookup's static fields. Only type 5 events
 * are handled. A what of 258 reads the result and a what of 259 does not. Both deregister this
 * observer and call notifyAll on DistrictLookup.lock to release the waiting lookup.
 */
package com.example.util;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;

class PoiSearchObserver implements BNPoiSearcherObserver {
	public PoiSearchObserver() {}

	@Override
	public void update(BNSubject subject, int type, int what, Object obj) 
	{  
		// 反地理编码检索
		if (type == 5) {
			switch (what) {
			case 258:
				{
					// Removing itself means each registration receives at most one reply;
					// lookupCity adds it again before its second query.
					BNPoiSearcher.getInstance().deleteObserver(this);

					SearchPoi antiGeoPoi 
						= ((BNPoiSearcherObserver.AntiGeoArg)obj).mAntiGeoPoi;
					if (antiGeoPoi != null) {
						DistrictLookup.cityName = antiGeoPoi.mName;
						// Only the first query's reply fills address, and only while it is still
						// empty.
						if (DistrictLookup.nearbySearch && DistrictLookup.address == "") {
							DistrictLookup.address = antiGeoPoi.mAddress;
						}
						DistrictInfo info = 
							BNPoiSearcher.getInstance().getDistrictById(antiGeoPoi.mDistrictId);
						if (info != null) {
							// When the district's mType is 3, its id becomes the city and its
							// parent's id the province. Otherwise the id becomes the province, and
							// becomes the city as well only when offline data for that province
							// has been downloaded.
							if (info.mType == 3) {
								DistrictLookup.currentCityId = info.mId;
								DistrictLookup.currentProvinceId = 
									BNPoiSearcher.getInstance().getParentDistrict(info.mId).mId;
							}
							else {
								DistrictLookup.currentProvinceId = info.mId;
								if (BNOfflineDataManager.getInstance().isProvinceDataDownload(
										DistrictLookup.currentProvinceId)) {
									DistrictLookup.currentCityId = info.mId;
								}
							}
						}
					}
				}

				// Notifies even when antiGeoPoi is null, so the waiting lookup does not sit out
				// its full timeout.
				synchronized (DistrictLookup.lock) {
					DistrictLookup.lock.notifyAll();
				}
				break;

			case 259:
				BNPoiSearcher.getInstance().deleteObserver(this);
				synchronized (DistrictLookup.lock) {
					DistrictLookup.lock.notifyAll();
				}
				break; 

			default:
				break;
			}
		}

	}
}

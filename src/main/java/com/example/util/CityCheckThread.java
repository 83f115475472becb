/*
 * Runs the blocking DistrictLookup.lookupCity off the caller's thread and logs the current
 * province and city ids when the city differs from the default.
 */
package com.example.util;

import android.util.Log;
import android.util.Pair;

class CityCheckThread extends Thread  
{

	@Override
	public void run() {
		Pair<Integer, Integer> districtId = DistrictLookup.lookupCity();
		// The Integer is unboxed, so the comparison is numeric.
		if (districtId.second != DistrictLookup.defaultCityId) {
			Log.w("City", "" + DistrictLookup.currentProvinceId + "," 
									+ DistrictLookup.currentCityId);
		}
	}
}

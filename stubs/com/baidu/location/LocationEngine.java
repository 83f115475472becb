/*
 * Stand-in for the location SDK: its location engine; counts the location requests it is asked
 * for.
 */
package com.baidu.location;

class LocationEngine {
	private static LocationEngine sInstance;
	int requestCount;

	static synchronized LocationEngine getInstance() {
		if (sInstance == null) {
			sInstance = new LocationEngine();
		}
		return sInstance;
	}

	void requestLocation() {
		requestCount++;
	}
}

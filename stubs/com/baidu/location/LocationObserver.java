/*
 * Stand-in for the location SDK: receives each fused location.
 */
package com.baidu.location;

interface LocationObserver {
	void updateDistance(BDLocation location);
}

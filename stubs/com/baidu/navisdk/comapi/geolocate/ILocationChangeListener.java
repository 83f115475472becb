/*
 * Stand-in for the navigation engine: listener of its location fixes.
 */
package com.baidu.navisdk.comapi.geolocate;

import com.baidu.navisdk.model.datastruct.LocData;

public interface ILocationChangeListener {
	void onLocationChange(LocData locData);
}

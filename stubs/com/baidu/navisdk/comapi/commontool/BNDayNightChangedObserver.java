/*
 * Stand-in for the navigation engine: observer of its day/night style changes (type 1, event =
 * the new map style: 2 day, 3 night).
 */
package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNObserver;

public interface BNDayNightChangedObserver extends BNObserver {
}

/*
 * Stand-in for the navigation engine: a recorded trajectory, filled by its native side.
 */
package com.baidu.navisdk.comapi.trajectory;

public class NaviTrajectory {
	public String mId;
	public String mName;
}

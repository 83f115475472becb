/*
 * Stand-in for the navigation engine: the map view's status (centre in Mercator units, level,
 * rotation, overlooking, offsets and window bounds).
 */
package com.baidu.nplatform.comapi.basestruct;

public class MapStatus {
	public int _CenterPtX;
	public int _CenterPtY;
	public float _Level = 14;
	public int _Rotation;
	public int _Overlooking;
	public long _Xoffset;
	public long _Yoffset;
	public WinRound _WinRound = new WinRound();

	public static class WinRound {
		public int top;
		public int bottom;
	}

}

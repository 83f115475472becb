package com.baidu.nplatform.comapi.favorite;

import com.baidu.nplatform.comapi.basestruct.Point;

/** A waypoint of a favourite route. */
public class WpNode {
	/**
	 * Position of the waypoint, with name as its label.
	 */
	public Point pt;
	public String name;
}

package com.baidu.nplatform.comapi.favorite;

import com.baidu.nplatform.comapi.basestruct.Point;

/**
 * A start or end of a favourite route: type 0 is matched by uid, 1 by point (Mercator), any other
 * by name.
 */
public class FavNode {
	public String uId;
	public String name;
	public int cityId;
	public int type;
	public Point pt;
}

/*
 * Stand-in for the navigation engine: an administrative district (type 1 country, 2 province,
 * 3 city).
 */
package com.baidu.navisdk.model.datastruct;

public class DistrictInfo {
	public int mId;
	public String mName;
	public int mType;
}

package com.baidu.nplatform.comapi.favorite;

/** One search-history entry: its sync fields and the stored value. */
public class FavHistoryInfo {
	public int nID;
	public int nVersion;
	public int nActionType;
	public boolean bIsSync;
	public String addTimesec;
	public String strHisValue;
}

package com.example.net_entity_gson;

/**
 * Nearby user entry; fields with initial values keep them when the JSON omits that key.
 */
public class CFans {
	public String MSISDN;
	public String IMSI;
	public String PlateNO;
	public float Longitude;	//经度
	public float Latitude;	//纬度
	public String LocTime;	//定位时间

	//----------增加的字段---------------
	public int UserID = 0;
	public int Gender = 0;
	public int RecID;
	public String UserName = "";
	public String POIName = "";	//位置名称
	public int Altitude = 0;	//海拔
	public int Heading = 0;	//行进方向角度
	public int Speed = 0;	//行进速度
	public int Distance = 0;	//距离自己的距离。

	public String TimeStamp;	//时间戳
}

/*
 * One user's record for a talk group: identifiers, group ID and name, DataCnt, Rights, NetType,
 * nickname and ActivieConfer.
 */
package com.example.net_entity_gson;

public class CGroup{

	public long UserID;
	public String IMSI;
	public String MSISDN;
	public String PlateNO;
	
	public long ConferID;
	public int DataCnt;
	public String ConferName;
	public short Rights;
	public short NetType;
	public String NickName;
	public long ActivieConfer;
}

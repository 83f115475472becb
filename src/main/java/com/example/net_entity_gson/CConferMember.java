/*
 * One talk-group member: user and group IDs, Rights, NetType, nickname, plate number and group
 * name.
 */
package com.example.net_entity_gson;

public class CConferMember{
	public long UserID;
	public String IMSI;
	public String MSISDN;
	public long ConferID;
	public short Rights;
	public short NetType;
	public String NickName;
	  
	public String PlateNO;
	public String ConferName;
	public String Timestamp;	
}

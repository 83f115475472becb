/*
 * A user's profile: IDs, plate number, area code, phone numbers, NetType, name, gender, Rights,
 * HLAddr and the active group ID.
 */
package com.example.net_entity_gson;

public class CUserInfo{

	public long UserID;
	public String MSISDN;
	public String PlateNO;
	public String AreaCode;
	public String MobilePhone;
	public String I66Phone;
	public short NetType;
	public String UserName;
	public int Gender;
	public int Rights;
	public String HLAddr;
	public long ActiveConferID;
}

/*
 * One talk group with the owner's identifiers, its ID, name, party count, Key and Timestamp;
 * Member starts as an empty list rather than null.
 */
package com.example.net_entity_gson;

import java.util.ArrayList;

public class CConferGroup {

	public long UserID;
	public String MSISDN;
	public String PlateNO;

	public long ConferID;
	public String ConferName;
	public int PartyCount;
	
	public String Key; 
	public String Timestamp; 
	
	// 对讲组成员列表
	public ArrayList<CConferMember> Member = new ArrayList<CConferMember>();
}

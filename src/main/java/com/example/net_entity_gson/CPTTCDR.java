/*
 * One call record: status, accept and calling times, Duration, CID, DID, a time stamp, Count and
 * ConferID held as text.
 */
package com.example.net_entity_gson;

import java.util.Date;

public class CPTTCDR {

	public int RecordID;
	public int Status;
	public Date AcceptTime;
	public Date CallingTime;
	public int Duration;
	public String CID;
	public String DID;
	public Date TimeStamp;
	public int Count;
	
	public String ConferID;
}

/*
 * One log entry: record ID, user identifiers, client IP and port, time, message type and message
 * text.
 */
package com.example.net_entity_gson;

import java.util.Date;

public class CLog {

	public int RecID;
	public String MSISDN;
	public String IMSI;
	public String PlateNO;
	public String ClientIP;
	public int ClientPort;
	public Date TimeStamp;
	public int MsgType;
	public String Message;
}

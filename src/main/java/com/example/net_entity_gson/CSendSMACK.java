/*
 * An acknowledgement holding an integer State and a Message string.
 */
package com.example.net_entity_gson;

public class CSendSMACK{
	
	public int State;
	public String Message;
}

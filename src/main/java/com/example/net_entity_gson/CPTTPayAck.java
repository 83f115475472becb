/*
 * A reply holding an integer State and a Message text.
 */
package com.example.net_entity_gson;

public class CPTTPayAck{

	public int State;
	public String Message;
}

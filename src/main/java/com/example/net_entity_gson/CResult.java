/*
 * A general reply with an integer State and a Message text.
 */
package com.example.net_entity_gson;

public class CResult {
	
	public int State;
	public String Message;
}

/*
 * A reply with an integer State, a Message and the Data list of CFans entries.
 */
package com.example.net_entity_gson;

import java.util.ArrayList;

public class CGetFansInfo{

	public int State;
	public String Message;

	public ArrayList<CFans> Data;	//车友列表
}

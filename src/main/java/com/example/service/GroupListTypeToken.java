/*
 * Subclassing Gson's TypeToken keeps ArrayList<CGroup> available at runtime, so JSON can be parsed
 * into a typed group list.
 */
package com.example.service;

import com.example.net_entity_gson.CGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GroupListTypeToken extends TypeToken<ArrayList<CGroup>> {
	final ConferManager manager;
	GroupListTypeToken(ConferManager conferManager){
		manager = conferManager;
	}
}

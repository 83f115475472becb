/*
 * Captures ArrayList<CUserInfo> as a runtime type through Gson's TypeToken, so JSON parses into a
 * typed list; it also stores the given ConferManager.
 */
package com.example.service;

import com.example.net_entity_gson.CUserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class UserInfoListTypeToken extends TypeToken<ArrayList<CUserInfo>> {
	final ConferManager manager;
	UserInfoListTypeToken(ConferManager conferManager){
		manager = conferManager;
	}
}

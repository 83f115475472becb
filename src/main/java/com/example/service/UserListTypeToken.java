/*
 * Subclasses Gson's TypeToken so the generic type ArrayList<CUserInfo> survives for parsing a user
 * list; outer holds the creating NetworkMonitor.
 */
package com.example.service;

import com.example.net_entity_gson.CUserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用于 Gson 解析用户列表的类型令牌。
 */
class UserListTypeToken extends TypeToken<ArrayList<CUserInfo>> {
    final NetworkMonitor outer;

    UserListTypeToken(NetworkMonitor networkMonitor) {
        super();
        outer = networkMonitor;
    }
}

/*
 * Stand-in for the navigation engine: the user-data model that holds the favourites list.
 */
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.FavoriteListData;

import java.util.ArrayList;

public class FavoriteModel {
	private ArrayList<FavoriteListData> mFavDataList = new ArrayList<FavoriteListData>();

	public void setFavDataList(ArrayList<FavoriteListData> list) {
		mFavDataList = list;
	}

	public ArrayList<FavoriteListData> getFavDataList() {
		return mFavDataList;
	}
}

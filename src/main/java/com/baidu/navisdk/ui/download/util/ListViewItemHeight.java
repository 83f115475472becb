/*
 * Holds the normal and expanded row heights that setListViewHeight caches in a ListView's tag; a
 * value of 0 means that height has not been measured yet.
 */
package com.baidu.navisdk.ui.download.util;

/**
 * 用于计算listview高度的数据类
 */
class ListViewItemHeight {
    public int mNormalHeight;
    public int mExpandHeight;

    public ListViewItemHeight() {
        mNormalHeight = 0;
        mExpandHeight = 0;
    }

    public ListViewItemHeight(int normal, int expand) {
        mNormalHeight = normal;
        mExpandHeight = expand;
    }

    @Override
    public String toString() {
        return "ItemHeight(" + mNormalHeight + "," + mExpandHeight + ")";
    }
}

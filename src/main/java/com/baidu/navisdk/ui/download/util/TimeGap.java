/*
 * Measures wall-clock time from reset to end and logs it at error level. If print is called
 * without end, it ends at the current time. Calling reset() with no title adds a counter to the
 * current title, so "load" becomes "load 1", then "load 1 2".
 */
package com.baidu.navisdk.ui.download.util;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * 打印从开始到结束的时间间隔
 */
public class TimeGap {
    public static final String TAG = "!#TimeGAP";
    private long mStart;
    private long mEnd;
    private String mTitle;
    private int mCount = 0;

    public TimeGap(String title) {
        reset(title);
    }

    public void end() {
        mEnd = System.currentTimeMillis();
    }

    public void print() {
        // An mEnd of -1 is set by reset and means end has not been called since.
        if (mEnd < 0) {
            end();
        }
        LogUtil.e(TAG, mTitle + " cost " + (mEnd - mStart) + " ms");
    }

    public void reset() {
        reset(mTitle + " " +  Integer.toString(++mCount));
    }

    public void reset(String title) {
        mTitle = title;
        mStart = System.currentTimeMillis();
        mEnd = -1;
    }
}

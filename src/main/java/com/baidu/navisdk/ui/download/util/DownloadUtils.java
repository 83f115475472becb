/*
 * Helpers for a list of offline data downloads. They size a ListView to show every row by
 * measuring sample rows, and cache the measured normal and expanded row heights in the ListView's
 * tag as a ListViewItemHeight. They also pick a download item's progress value, check whether a
 * Wi-Fi or mobile connection is present, and turn an item into a short log string.
 */
package com.baidu.navisdk.ui.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.util.common.LogUtil;

public class DownloadUtils {

    private static final int TAG_KEY_HEIGHT = 1;
    private static final String TAG = "!#DownloadUtils";

    /**
     * Gets a new row view with no recycled view, measures it, and adds one divider, so that
     * summing these values over the rows gives the list's full height.
     */
    public static int getListItemViewHeight(ListView listView, BaseAdapter adapter, int position) {
        View view = adapter.getView(position, null, listView);
        int itemHeight = DownloadUtils.getViewHeight(view);
        int result = listView.getDividerHeight() + itemHeight;
        return result;
    }

    public static int getProgress(OfflineDataInfo item) {
        int progress = 0;
        if (item != null) {
            // Items flagged mIsNewVer report mUpProgress instead of mProgress; a null item gives
            // 0.
            progress = item.mIsNewVer ? item.mUpProgress : item.mProgress;
        }
        return progress;
    }

    /**
     * 计算View的高度.是ViewGroup的话会给他设置宽高为WRAP_CONTENT
     */
    public static int getViewHeight(View view) {
        int height = 0;
        if (view != null) {
            if (view instanceof ViewGroup) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Both measure specs of 0 mean MeasureSpec.UNSPECIFIED, so the result is the view's
            // natural height with no width or height limit; a null view gives 0.
            view.measure(0, 0);
            height = view.getMeasuredHeight();
        }
        return height;
    }

    public static boolean isMobileNetworkAvailable(Context context) {
        return isTypeNetworkAvailable(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * A network counts as available when it is CONNECTED or still CONNECTING; if the system has no
     * info for that type, the result is false.
     */
    public static boolean isTypeNetworkAvailable(Context context, int networkType) {
        boolean isConnected = false;
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mgr.getNetworkInfo(networkType);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            isConnected = (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
        }
        return isConnected;
    }

    public static boolean isWifiAvailable(Context context) {
        return isTypeNetworkAvailable(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 将Item对象转化为String,用于写log,不是返回给用户显示的字符串
     */
    public static String item2Str(OfflineDataInfo item) {
        String str = "";
        if (item != null) {
            // Status codes that the converters do not know are shown as "null" in the log string,
            // and a null item gives an empty string.
            str = item.mName + ", " + item.mProvinceId + ", " + uiStatusToStr(item.mTaskStatus) + ", " + statusToStr
                    (item.mStatus);
        }
        return str;
    }

    /**
     * description: 设置ListView的高度,不展开任何条目
     *
     * @param listView listView
     */
    public static void setListViewHeight(ListView listView) {
        setListViewHeight(listView, -1);
    }

    /**
     * description: 设置ListView的高度
     * 条目高度按一条正常高度和一条展开高度计算,结果缓存在ListView的tag中
     *
     * @param listView        listView
     * @param expandItemIndex 展开第几条,小于0表示不展开
     */
    public static void setListViewHeight(ListView listView, int expandItemIndex) {
        if (listView == null) {
            return;
        }
        // The adapter must be a BaseAdapter, since it is cast directly; with no adapter, the
        // layout is left untouched.
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int count = listAdapter.getCount();
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Zero is written first so that an empty adapter ends with a height of 0 and the early
            // return still applies it.
            layoutParams.height = 0;
            if (count == 0) {
                listView.setLayoutParams(layoutParams);
                return;
            }
            if (expandItemIndex >= count) {
                LogUtil.e(TAG, "setListViewHeight: invalid expandItemIdx " + expandItemIndex + ", count " + count);
                // An index past the last row is logged and handled as "no row expanded"; any
                // negative index is also treated that way.
                expandItemIndex = -1;
            }
            // 计算条目高度
            ListViewItemHeight listItemHeight = (ListViewItemHeight) listView.getTag();
            // The tag must be empty or hold a ListViewItemHeight, because it is cast directly;
            // once a height is stored here, later calls on this ListView reuse it and do not
            // measure again.
            if (listItemHeight == null) {
                listItemHeight = new ListViewItemHeight();
                listView.setTag(listItemHeight);
            }
            // Measuring is skipped unless the normal height is missing, or an expanded row is
            // needed and its height is missing.
            boolean recalcHeight = (listItemHeight.mNormalHeight == 0) || (listItemHeight.mExpandHeight == 0 &&
                    expandItemIndex >= 0);
            if (recalcHeight) {
                // 如果只有一条
                if (listAdapter.getCount() == 1) {
                    // 展开的是第一条并且还没计算过展开的高度
                    if (expandItemIndex == 0 && listItemHeight.mExpandHeight == 0) {
                        // With one row, only the height the current call needs is measured; the
                        // total then uses count - 1 = 0 normal rows.
                        listItemHeight.mExpandHeight = getListItemViewHeight(listView, listAdapter, 0);
                    } else if (listItemHeight.mNormalHeight == 0) {
                        listItemHeight.mNormalHeight = getListItemViewHeight(listView, listAdapter, 0);
                    }
                } else {
                    // 展开的不是第一条
                    if (expandItemIndex > 0) {
                        // 计算正常时item的高度
                        if (listItemHeight.mNormalHeight == 0) {
                            // Row 0 is not the expanded one, so it is measured as the normal
                            // sample.
                            listItemHeight.mNormalHeight = getListItemViewHeight(listView, listAdapter, 0);
                        }
                        // 计算展开的item的高度
                        if (listItemHeight.mExpandHeight == 0) {
                            // The row at expandItemIndex is measured as the expanded sample.
                            listItemHeight.mExpandHeight = getListItemViewHeight(listView, listAdapter, expandItemIndex);
                        }
                    } else if (expandItemIndex == 0) {
                        // 展开的是第一条,计算第一条展开高度和第2条正常高度
                        if (listItemHeight.mExpandHeight == 0) {
                            listItemHeight.mExpandHeight = getListItemViewHeight(listView, listAdapter, 0);
                        }
                        if (listItemHeight.mNormalHeight == 0) {
                            // Row 0 is expanded here, so row 1 gives the normal height; this
                            // branch only runs when there are at least two rows.
                            listItemHeight.mNormalHeight = getListItemViewHeight(listView, listAdapter, 1);
                        }
                    } else {
                        // 全部正常不展开的话,只需要一次就可以计算出总高度
                        if (listItemHeight.mNormalHeight == 0) {
                            listItemHeight.mNormalHeight = getListItemViewHeight(listView, listAdapter, 0);
                        }
                    }
                }
            }
            // 计算总高度
            layoutParams.height = (expandItemIndex >= 0) ? (listItemHeight.mNormalHeight * (count - 1) + listItemHeight
                    .mExpandHeight) :
                    (listItemHeight.mNormalHeight * count);
            // Example: with 5 rows, normal 60 and expanded 150, an expandItemIndex of 2 gives
            // 60*4+150 = 390; with no expansion it gives 60*5 = 300.
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Codes 0 to 5 map to short log labels; any other code returns null.
     */
    public static String statusToStr(int status) {
        String str = null;
        switch (status) {
            case 0:
                str = "UND";
                break;
            case 1:
                str = "DING";
                break;
            case 2:
                str = "FIN";
                break;
            case 3:
                str = "UPDN";
                break;
            case 4:
                str = "UPDI";
                break;
            case 5:
                str = "ALL";
                break;
        }
        return str;
    }

    /**
     * Known codes are 1 to 6 and 8 to 15; 7 or any other value returns null.
     */
    public static String uiStatusToStr(int status) {
        String str = null;
        switch (status) {
            case 1:
                str = "UND";
                break;
            case 2:
                str = "DING";
                break;
            case 3:
                str = "WAIT";
                break;
            case 4:
                str = "PAUS";
                break;
            case 5:
                str = "FIN";
                break;
            case 6:
                str = "NTERR";
                break;
            case 8:
                str = "WFERR";
                break;
            case 9:
                str = "SDERR";
                break;
            case 10:
                str = "UPDN";
                break;
            case 11:
                str = "UPDW";
                break;
            case 12:
                str = "UPDI";
                break;
            case 13:
                str = "UPDP";
                break;
            case 14:
                str = "UPDF";
                break;
            case 15:
                str = "UPDR";
                break;
        }
        return str;
    }

}

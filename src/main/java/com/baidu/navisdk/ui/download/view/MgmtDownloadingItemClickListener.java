/*
 * Toggles the selection in the management page's downloading list when an item is clicked. The
 * adapter is passed in rather than read from the management view. It must be a
 * DownloadingListAdapter, because the selection is pushed to it through a cast. The selected
 * province id and position are kept in the management view, and the list is redrawn and resized
 * around the selected row.
 */
package com.baidu.navisdk.ui.download.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.DownloadingListAdapter;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

class MgmtDownloadingItemClickListener implements AdapterView.OnItemClickListener {
    final BNDownloadMgmtView outer;
    /**
     * Used both to fetch the clicked item and to hold the selection.
     */
    private BaseAdapter mAdapter;

    public MgmtDownloadingItemClickListener(BNDownloadMgmtView outer, BaseAdapter adapter) {
        this.outer = outer;
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OfflineDataInfo info = null;
        if (mAdapter != null)
            info = (OfflineDataInfo) mAdapter.getItem(position);
        // A click is ignored, before any state changes, if there is no item or it is a fast second
        // click.
        if (ForbidDaulClickUtils.isFastDoubleClick() || info == null)
            return;
        LogUtil.e("!#DownloadMgmtView", "item onclick: " + DownloadUtils.item2Str(info));
        LogUtil.e("!#DownloadMgmtView", "clicked item " + info.mProvinceId + ", current selected " +
                outer.mSelectedDownloadingItemId);
        BNStatisticsManager.onEvent(outer.mActivity, "00113", "00113");
        // Selecting a different province replaces the old selection. Clicking the selected
        // province again resets the id and position to -1.
        if (info.mProvinceId != outer.mSelectedDownloadingItemId) {
            outer.mSelectedDownloadingItemId = info.mProvinceId;
            outer.mSelectedDownloadingItemPos = position;
            ((DownloadingListAdapter) mAdapter).setCurrentSelectedItemId(info.mProvinceId);
        } else {
            outer.mSelectedDownloadingItemId = -1;
            outer.mSelectedDownloadingItemPos = -1;
            ((DownloadingListAdapter) mAdapter).setCurrentSelectedItemId(-1);
        }

        mAdapter.notifyDataSetChanged();
        // The height is recomputed from the new selected position, which is -1 when nothing is
        // selected.
        DownloadUtils.setListViewHeight(outer.mDownloadingListView, outer.mSelectedDownloadingItemPos);
    }

}

/*
 * Toggles the selection in the management page's downloaded list when an item is clicked. The
 * selected province id and position are kept both in the given management view and in its adapter.
 * The list is then redrawn and resized around the selected row.
 */
package com.baidu.navisdk.ui.download.view;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

class MgmtDownloadedItemClickListener implements AdapterView.OnItemClickListener {
    final BNDownloadMgmtView outer;

    MgmtDownloadedItemClickListener(BNDownloadMgmtView outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OfflineDataInfo info = null;
        if (outer.mDownloadedListAdapter != null)
            info = (OfflineDataInfo) outer.mDownloadedListAdapter.getItem(position);
        // A click is ignored before any state changes if there is no adapter, no item at that
        // position, or the click came too soon after the previous one.
        if (ForbidDaulClickUtils.isFastDoubleClick() || info == null)
            return;
        LogUtil.e("!#DownloadMgmtView", "downloaded item onclick: " + DownloadUtils.item2Str(info));
        LogUtil.e("!#DownloadMgmtView", "clicked item " + info.mProvinceId + ", current selected " +
                outer.mSelectedDownloadedItemId);
        BNStatisticsManager.onEvent(outer.mActivity, "00117", "00117");
        // Clicking province 12 while nothing is selected (-1) selects it along with its position.
        // Clicking 12 again sets the id and position back to -1, which deselects it.
        if (info.mProvinceId != outer.mSelectedDownloadedItemId) {
            outer.mSelectedDownloadedItemId = info.mProvinceId;
            outer.mSelectedDownloadedItemPos = position;
            outer.mDownloadedListAdapter.setCurrentSelectedItemId(info.mProvinceId);
        } else {
            outer.mSelectedDownloadedItemId = -1;
            outer.mSelectedDownloadedItemPos = -1;
            outer.mDownloadedListAdapter.setCurrentSelectedItemId(-1);
        }
        outer.mDownloadedListAdapter.notifyDataSetChanged();
        // The list height is recomputed from the selected position, which is -1 when nothing is
        // selected, after the adapter has been told to redraw.
        DownloadUtils.setListViewHeight(outer.mDownloadedListView, outer.mSelectedDownloadedItemPos);
    }
}

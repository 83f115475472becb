/*
 * Handles clicks on the management page's three bulk buttons by view id. Update all, download all
 * and pause all each write a log line, call the matching method of the given management view, and
 * then record a statistics event against its activity.
 */
package com.baidu.navisdk.ui.download.view;

import android.view.View;

import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.example.pmyihang.R;

class MgmtBtnOnClickListener implements View.OnClickListener {
    /**
     * The management view whose bulk actions and activity the clicks use.
     */
    final BNDownloadMgmtView outer;

    MgmtBtnOnClickListener(BNDownloadMgmtView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_all:
                LogUtil.e("!#DownloadMgmtView", "onclick update all");
                outer.updateAll();
                BNStatisticsManager.onEvent(outer.mActivity, "01301", "01301");
                break;
            case R.id.btn_download_all:
                LogUtil.e("!#DownloadMgmtView", "onclick download all");
                outer.downloadAll();
                BNStatisticsManager.onEvent(outer.mActivity, "00112", "00112");
                break;
            case R.id.btn_pause_all:
                LogUtil.e("!#DownloadMgmtView", "onclick pause all");
                outer.pauseAll();
                BNStatisticsManager.onEvent(outer.mActivity, "00111", "00111");
                break;
            default:
                // Any other view id is only logged; nothing is changed.
                LogUtil.e("!#DownloadMgmtView", "onclick unkown view id " + v.getId());
                break;
        }
    }

}

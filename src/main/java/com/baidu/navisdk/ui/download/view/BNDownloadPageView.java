/*
 * Inflates the download page layout and places the province list and the management page on top of
 * each other in its content frame; the two tabs switch between them by visibility. Both pages read
 * one data manager, whose update listener refreshes both lists. The manager is therefore created
 * before the pages and initialised with that listener before they are built. Clicks in the
 * province list are passed on to the management page. destroyView releases both pages, then tells
 * the data manager the view is gone, then uninitialises it.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * The download screen's pages under a title bar and a tab row: the province list and the
 * download management, both built over one BNDownloadUIDataManager. A click on a province in the
 * list selects it in the management page; one that is already downloaded or loading also opens
 * that page.
 */
public class BNDownloadPageView {
    private Activity mActivity;
    private BNDownloadUIDataManager mDataManager;
    private BNDownloadListView mListView;
    private BNDownloadMgmtView mMgmtView;
    private View mView;
    private View mListPage;
    private View mMgmtPage;
    private TextView mListTab;
    private TextView mMgmtTab;

    public BNDownloadPageView(Activity activity) {
        mActivity = activity;
    }

    /**
     * Builds both pages and shows the province list. The show bundle (KEY_PROVINCE_ID: a
     * province to start at once) goes to the province list.
     */
    public View createView(Bundle showBundle) {
        mView = JarUtils.inflate(mActivity, R.layout.download_page, null);
        // One manager is shared by both pages, so after onDataUpdated a change made in one page is
        // seen in the other.
        mDataManager = new BNDownloadUIDataManager(mActivity);
        mListView = new BNDownloadListView(mActivity, mDataManager);
        mMgmtView = new BNDownloadMgmtView(mActivity, mDataManager);
        mDataManager.initDataManager(new BNDownloadUIDataManager.OnDataUpdatedListener() {
            @Override
            public void onDataUpdated() {
                mListView.updateList();
                mMgmtView.updateList();
            }
        });

        // The bundle is given before the content view is built, so the list page has it when it
        // sets itself up.
        mListView.setShowBundle(showBundle);
        mListPage = mListView.onCreateContentView();
        mMgmtPage = mMgmtView.onCreateContentView();
        // the province list sizes its lists only when updated
        mListView.updateList();
        FrameLayout content = (FrameLayout) mView.findViewById(R.id.download_content);
        content.addView(mListPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Both pages stay in the frame; showPage only changes which one is visible.
        content.addView(mMgmtPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mListView.setOnListItemClickCallback(new BNDownloadListView.OnListItemClickCallback() {
            @Override
            public void onListItemClick(OfflineDataInfo dataInfo) {
                // The management page selects the item whatever its status, so the item is already
                // selected if the user switches tabs later.
                mMgmtView.selectDownloadItem(dataInfo);
                // A status of 1 keeps the province list showing; any other status switches to the
                // management page.
                if (dataInfo.mTaskStatus != 1) {
                    showPage(false);
                }
            }

            // Long clicks on the list do nothing here.
            @Override
            public void onListItemLongClick(OfflineDataInfo dataInfo) {
            }
        });

        mListTab = (TextView) mView.findViewById(R.id.download_tab_list);
        mMgmtTab = (TextView) mView.findViewById(R.id.download_tab_mgmt);
        mListTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(true);
            }
        });
        mMgmtTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(false);
            }
        });
        // Starts on the province list, which also sets the first tab colours.
        showPage(true);
        return mView;
    }

    private void showPage(boolean provinceList) {
        // One flag decides which page is told it is showing, which page is visible, and which tab
        // is coloured as selected, so all three stay in step.
        mListView.setShowing(provinceList);
        mMgmtView.setShowing(!provinceList);
        mListPage.setVisibility(provinceList ? View.VISIBLE : View.GONE);
        mMgmtPage.setVisibility(provinceList ? View.GONE : View.VISIBLE);
        int selected = JarUtils.getResources().getColor(R.color.download_color_tab_selected);
        int normal = JarUtils.getResources().getColor(R.color.download_color_tab_normal);
        mListTab.setTextColor(provinceList ? selected : normal);
        mMgmtTab.setTextColor(provinceList ? normal : selected);
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        // Needs createView first, since mView is null before it.
        mView.findViewById(R.id.download_back_btn).setOnClickListener(listener);
    }

    public void onUpdateOrientation(int orientation) {
        mListView.onUpdateOrientation(orientation);
        mMgmtView.onUpdateOrientation(orientation);
    }

    public void destroyView() {
        mListView.onDestroyView();
        // Both pages hold the data manager, so they are destroyed before it is shut down.
        mMgmtView.onDestroyView();
        mDataManager.onViewDestroyed();
        mDataManager.unInitDataManager();
    }
}

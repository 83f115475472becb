/*
 * Builds and refreshes the offline data management screen, which has a list of downloaded items, a
 * list of items still downloading, bulk update-all, download-all and pause-all buttons, and a note
 * shown when both lists are empty. The constructor only creates the per-row button listeners.
 * onCreateContentView then calls initView to inflate the layout and build both adapters with those
 * listeners and the shared mDownloadDataManager, runs updateList, and wires the click listeners.
 * If setShowBundle was called before it, onCreateContentView may also start a download or update
 * for one province. The selected province id and row position of each list are kept here and
 * mirrored into the matching adapter. A selection is cleared when its item is deleted or its
 * update is cancelled.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.DownloadedListAdapter;
import com.baidu.navisdk.ui.download.adapter.DownloadingListAdapter;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

class BNDownloadMgmtView extends BNDownloadBasicView {
    private static final String TAG = "!#" + "DownloadMgmtView";
    /**
     * Context for inflating the layout, building the adapters, logging statistics events and
     * reading the current orientation.
     */
    Activity mActivity;
    /**
     * Read only inside onCreateContentView, so setShowBundle must be called before that method for
     * the bundle to have any effect.
     */
    protected Bundle mShowBundle;
    /**
     * Both list views and both adapters stay null until initView runs.
     */
    ListView mDownloadedListView = null;
    ListView mDownloadingListView = null;
    DownloadedListAdapter mDownloadedListAdapter = null;
    private DownloadingListAdapter mDownloadingListAdapter = null;
    private ViewGroup mViewGroup = null;
    private View mUpdateAllBtn;
    private ImageView mUpdateAllBtnImg;
    private TextView mUpdateAllBtnText;
    private View mDownloadAllBtn;
    private ImageView mDownloadAllBtnImg;
    private TextView mDownloadAllBtnText;
    private View mPauseAllBtn;
    private ImageView mPauseAllBtnImg;
    private TextView mPauseAllBtnText;
    private TextView mUpdateNumTextView;
    private View mEmptyListNoteLayout;
    private View mMgmtBtnLayout;
    /**
     * Changed only through setShowing; nothing in this class sets it by itself.
     */
    private boolean mIsShowing = false;
    /**
     * Starts as undefined, is set in onCreateContentView, and is compared in onUpdateOrientation
     * so that a repeated report of the same orientation does not rebuild the lists.
     */
    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;
    private TextView mDownloadingTitleView;
    private View mMgmtScrollView;
    /**
     * 正在列表中下载的当前选中item的pid，-1表示没有选中
     */
    int mSelectedDownloadingItemId = -1;
    /**
     * 已下载列表中当前选中item的pid，-1表示没有选中
     */
    int mSelectedDownloadedItemId = -1;
    /**
     * 正在下载中列表当前选中item的position，-1表示没有选中
     */
    int mSelectedDownloadingItemPos = -1;
    /**
     * 已下载列表中当前选中item的position，-1表示没有选中
     */
    int mSelectedDownloadedItemPos = -1;

    /**
     * 已下载地图item按钮事件监听器
     */
    private DownloadedListAdapter.ItemBtnListener mDownloadedItemBtnListener;
    /**
     * 正在下载地图item按钮点击事件监听器
     */
    private DownloadingListAdapter.ItemBtnListener mDownloadingItemBtnListener;

    /**
     * Creates only the row button listeners; no views exist yet, and initView later hands these
     * listeners to the adapters.
     */
    public BNDownloadMgmtView(Activity activity, BNDownloadUIDataManager downloadDataManager) {
        super(activity, downloadDataManager);
        mActivity = activity;
        mDownloadedItemBtnListener = new DownloadedListAdapter.ItemBtnListener() {
            @Override
            public void onUpdateBtnClicked(OfflineDataInfo info) {
                LogUtil.e(TAG, "update download: " + DownloadUtils.item2Str(info));
                // Records a statistics event before the update check runs, so the event is counted
                // even if the check does not start an update.
                BNStatisticsManager.onEvent(mActivity, "10201", "10201");
                checkThenStartUpdate(info);
            }

            @Override
            public void onDeleteBtnClicked(OfflineDataInfo info) {
                // The list type tells the shared delete handler which list the row came from.
                handleDeleteDownload(info, BNDownloadBasicView.ListType.DOWNLOADED_LIST);
            }
        };
        mDownloadingItemBtnListener = new DownloadingListAdapter.ItemBtnListener() {
            @Override
            public void onResumeBtnClicked(OfflineDataInfo downloadInfo) {
                resumeDownload(downloadInfo);
            }

            @Override
            public void onPauseBtnClicked(OfflineDataInfo info) {
                LogUtil.e(TAG, "pause download, " + DownloadUtils.item2Str(info) + ", newVer:" + info.mIsNewVer);
                // Only the states 2, 3, 11 and 12 lead to a suspend call. For example, state 12
                // calls suspendUpdateProvinceData, while a state such as 5 is only logged and
                // nothing is paused.
                int state = info.mTaskStatus;
                switch (state) {
                    // waiting / downloading
                    case 2:
                    case 3:
                        // Download states suspend through the download call and update states
                        // through the update call, both keyed by the province id.
                        BNOfflineDataManager.getInstance().suspendDownloadProvinceData(
                                info.mProvinceId);
                        break;
                    // queued for update / update downloading
                    case 11:
                    case 12:
                        BNOfflineDataManager.getInstance().suspendUpdateProvinceData(info.mProvinceId);
                        break;
                    default:
                        LogUtil.e(TAG, "paused on wrong state " + state);
                        break;
                }
            }

            @Override
            public void onDeleteBtnClicked(OfflineDataInfo info) {
                handleDeleteDownload(info, BNDownloadBasicView.ListType.DOWNLOADING_LIST);
            }
        };
    }

    /**
     * Inflates the layout with no parent, looks up every child view and attaches new adapters that
     * share mDownloadDataManager. It must run before updateList or setOnItemClickedListener,
     * because both read these fields. Both lists are made visible here, and updateList later
     * decides whether anything is shown.
     */
    private void initView() {
        LogUtil.e(TAG, "initView...");
        mViewGroup = (ViewGroup) JarUtils.inflate(mActivity, R.layout.download_mgmt, null);
        mDownloadingTitleView = (TextView) mViewGroup.findViewById(R.id.ll_downloading_title);
        mDownloadedListView = (ListView) mViewGroup.findViewById(R.id.downloadedList);
        mDownloadingListView = (ListView) mViewGroup.findViewById(R.id.downloadingList);
        mMgmtBtnLayout = mViewGroup.findViewById(R.id.mgmt_menu_layout);
        mMgmtScrollView = mViewGroup.findViewById(R.id.ll_mgmt_scroll);
        mEmptyListNoteLayout = mViewGroup.findViewById(R.id.empty_list_note_layout);

        mDownloadedListAdapter = new DownloadedListAdapter(mActivity, mDownloadedItemBtnListener,
                mDownloadDataManager);
        mDownloadingListAdapter = new DownloadingListAdapter(mActivity,
                mDownloadingItemBtnListener, mDownloadDataManager);
        mDownloadedListView.setAdapter(mDownloadedListAdapter);
        mDownloadedListView.setVisibility(View.VISIBLE);
        mDownloadingListView.setAdapter(mDownloadingListAdapter);
        mDownloadingListView.setVisibility(View.VISIBLE);

        mUpdateAllBtn = mViewGroup.findViewById(R.id.btn_update_all);
        mDownloadAllBtn = mViewGroup.findViewById(R.id.btn_download_all);
        mPauseAllBtn = mViewGroup.findViewById(R.id.btn_pause_all);
        mUpdateNumTextView = (TextView) mViewGroup.findViewById(R.id.tv_update_num);
        mUpdateAllBtnText = (TextView) mViewGroup.findViewById(R.id.tv_update_all);
        mDownloadAllBtnText = (TextView) mViewGroup.findViewById(R.id.tv_download_all);
        mPauseAllBtnText = (TextView) mViewGroup.findViewById(R.id.tv_pause_all);
        mUpdateAllBtnImg = (ImageView) mViewGroup.findViewById(R.id.iv_update_all);
        mDownloadAllBtnImg = (ImageView) mViewGroup.findViewById(R.id.iv_download_all);
        mPauseAllBtnImg = (ImageView) mViewGroup.findViewById(R.id.iv_pause_all);
    }

    /**
     * Deleting a row only has to drop the selection if that row was the selected one.
     */
    @Override
    protected void onDeleteDownload(OfflineDataInfo ofdi) {
        onSelectedItemDeleted(ofdi);
    }

    /**
     * 当被选中的item被删除后，处理业务上的内部变量
     *
     * @param ofdi
     */
    private void onSelectedItemDeleted(OfflineDataInfo ofdi) {
        // A null item is ignored. The downloaded selection is checked first, then the downloading
        // one. For example, if downloaded id 7 is selected and item 7 is deleted, the id and
        // position become -1 and the adapter gets -1, so no row is highlighted. An id that matches
        // neither selection is only logged.
        if (ofdi != null) {
            if (mSelectedDownloadedItemId == ofdi.mProvinceId) {
                mSelectedDownloadedItemId = -1;
                mSelectedDownloadedItemPos = -1;
                mDownloadedListAdapter.setCurrentSelectedItemId(mSelectedDownloadedItemId);
            } else if (mSelectedDownloadingItemId == ofdi.mProvinceId) {
                mSelectedDownloadingItemId = -1;
                mSelectedDownloadingItemPos = -1;
                mDownloadingListAdapter.setCurrentSelectedItemId(mSelectedDownloadingItemId);
            } else {
                LogUtil.e(TAG, "delete item " + DownloadUtils.item2Str(ofdi) + ", but select diff: " + mSelectedDownloadingItemPos + "," +
                        mSelectedDownloadedItemPos);
            }
        }
    }

    @Override
    protected void onCancelUpdate(OfflineDataInfo ofdi) {
        // Cancelling an update clears the selection in the same way as a delete.
        onSelectedItemDeleted(ofdi);
    }

    @Override
    protected void onDownloadAllFinished() {
        // The bulk hooks toggle only clickability. This is separate from the enabled state that
        // updateList sets, so a running bulk download keeps the button unclickable even after
        // updateList enables it.
        mDownloadAllBtn.setClickable(true);
    }

    @Override
    protected void onDownloadAllStart() {
        mDownloadAllBtn.setClickable(false);
    }

    @Override
    protected void onUpdateAllFinished() {
        mUpdateAllBtn.setClickable(true);
    }

    @Override
    protected void onUpdateAllStart() {
        mUpdateAllBtn.setClickable(false);
    }

    protected void onUpdateOrientation(int orientation) {
        // A new orientation is stored and the lists are rebuilt. The same value again does
        // nothing.
        if (orientation != mLastOrientation) {
            mLastOrientation = orientation;
            updateList();
        }
    }

    protected void onUpdateStyle(boolean isNightMode) {
        // Rebuilds the lists whatever the value of the flag.
        updateList();
    }

    protected void setShowBundle(Bundle b) {
        mShowBundle = b;
    }

    protected View getView() {
        // Returns null until onCreateContentView has run.
        return mViewGroup;
    }

    /**
     * Runs the steps in this order: build the views, fill and size the lists, attach listeners,
     * record the orientation, and then handle any requested province.
     */
    protected View onCreateContentView() {
        LogUtil.e(TAG, "onCreateContentView...");
        initView();
        updateList();

        setOnItemClickedListener();

        // Recorded after the lists are built, so a later onUpdateOrientation that reports this
        // same orientation does not refresh again.
        mLastOrientation = mActivity.getResources().getConfiguration().orientation;

        if (mShowBundle != null) {
            // Without the province id key, the screen only opens and starts nothing.
            if (mShowBundle.containsKey("KEY_PROVINCE_ID")) {
                int provinceId = mShowBundle.getInt("KEY_PROVINCE_ID");
                OfflineDataInfo info = BNOfflineDataManager.getInstance()
                        .getDataInfoByProvinceId(provinceId);
                int state = info.mTaskStatus;
                boolean isCommonDownload = BNOfflineDataManager.getInstance().isCommonDataDownload();
                // Status 1 starts a download. Statuses 4, 6, 8, 9 and 13 start an update when
                // mIsNewVer is set and a download otherwise. Status 10 always starts an update,
                // and any other status does nothing.
                switch (state) {
                    case 1:
                        // The second argument is the negation of isCommonDataDownload(). It is
                        // true only when that call returns false, which matches the choice made in
                        // resumeDownload.
                        checkThenStartDownload(info, isCommonDownload ? false : true);
                        break;
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                    case 13:
                        if (info.mIsNewVer) {
                            LogUtil.e("UTEST", "chooseUpdateStrategy model status:" + info.mTaskStatus);
                            checkThenStartUpdate(info);
                        } else {
                            checkThenStartDownload(info, isCommonDownload ? false : true);
                        }
                        break;
                    case 10:
                        checkThenStartUpdate(info);
                        break;

                    default:
                        break;
                }
            }
        }
        return mViewGroup;
    }

    private void setOnItemClickedListener() {
        // The downloading-row listener also gets the adapter, while the downloaded-row listener
        // gets only this view. One MgmtBtnOnClickListener instance serves all three bulk buttons.
        mDownloadedListView.setOnItemClickListener(new MgmtDownloadedItemClickListener(this));
        mDownloadingListView.setOnItemClickListener(
                new MgmtDownloadingItemClickListener(this, mDownloadingListAdapter));

        MgmtBtnOnClickListener clickListener = new MgmtBtnOnClickListener(this);
        mUpdateAllBtn.setOnClickListener(clickListener);
        mDownloadAllBtn.setOnClickListener(clickListener);
        mPauseAllBtn.setOnClickListener(clickListener);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void setShowing(boolean isShowing) {
        this.mIsShowing = isShowing;
    }

    /**
     * 下载列表区域列表Item的btn点击
     */
    final void resumeDownload(OfflineDataInfo downloadInfo) {
        // A null item is ignored. An item with a new version is resumed as an update. Otherwise a
        // download starts with the flag set to the negation of isCommonDataDownload().
        if (downloadInfo != null) {
            LogUtil.e(TAG, "resume download, " + DownloadUtils.item2Str(downloadInfo) + ", newVer:" + downloadInfo.mIsNewVer);
            if (downloadInfo.mIsNewVer) {
                checkThenStartUpdate(downloadInfo);
            } else if (BNOfflineDataManager.getInstance().isCommonDataDownload()) {
                checkThenStartDownload(downloadInfo, false);
            } else {
                checkThenStartDownload(downloadInfo, true);
            }
        }
    }

    /**
     * @param info the item to select in the list it belongs to
     */
    public void selectDownloadItem(OfflineDataInfo info) {
        // The item goes to the downloaded or downloading list by status. Only that list's id,
        // position and adapter selection change, so the other list keeps its own selection.
        if (info != null) {
            LogUtil.e(TAG, "select download item: " + DownloadUtils.item2Str(info));
            // items with status 5, 10 or 14 are shown in the downloaded list
            if (info.mTaskStatus == 5 || info.mTaskStatus ==
                    10 || info.mTaskStatus == 14) {
                mSelectedDownloadedItemId = info.mProvinceId;
                // The position comes from the adapter and is passed to setListViewHeight together
                // with the list after the adapter is notified.
                mSelectedDownloadedItemPos = mDownloadedListAdapter.getDownloadedItemPosById(info.mProvinceId);
                mDownloadedListAdapter.setCurrentSelectedItemId(info.mProvinceId);
                mDownloadedListAdapter.notifyDataSetChanged();
                DownloadUtils.setListViewHeight(mDownloadedListView, mSelectedDownloadedItemPos);
            } else {
                mSelectedDownloadingItemId = info.mProvinceId;
                mSelectedDownloadingItemPos = mDownloadingListAdapter.getDownloadingItemPosById(info.mProvinceId);
                mDownloadingListAdapter.setCurrentSelectedItemId(info.mProvinceId);
                mDownloadingListAdapter.notifyDataSetChanged();
                DownloadUtils.setListViewHeight(mDownloadingListView, mSelectedDownloadingItemPos);
            }

        }
    }

    public void updateList() {
        // Must run after initView, since it reads both adapters and the views that initView finds.
        // When both lists are empty, the button bar and scroll area are hidden, the empty note is
        // shown, and none of the button states below are updated.
        if (mDownloadedListAdapter.getCount() == 0 && mDownloadingListAdapter.getCount() == 0) {
            mMgmtBtnLayout.setVisibility(View.GONE);
            mMgmtScrollView.setVisibility(View.GONE);
            mEmptyListNoteLayout.setVisibility(View.VISIBLE);
        } else {
            mMgmtBtnLayout.setVisibility(View.VISIBLE);
            mMgmtScrollView.setVisibility(View.VISIBLE);
            mEmptyListNoteLayout.setVisibility(View.GONE);
            if (mDownloadedListAdapter != null) {
                mDownloadedListAdapter.notifyDataSetChanged();
                // The stored selected position is passed along with the list each time it is
                // redrawn, so after a rotation or style change the sizing is done with the current
                // selection.
                DownloadUtils.setListViewHeight(mDownloadedListView, mSelectedDownloadedItemPos);
            }
            if (mDownloadingListAdapter != null) {
                mDownloadingListAdapter.notifyDataSetChanged();
                DownloadUtils.setListViewHeight(mDownloadingListView, mSelectedDownloadingItemPos);
                // The downloading title is hidden when that list has no rows, even while the
                // downloaded list is showing.
                if (mDownloadingListAdapter.getCount() == 0) {
                    mDownloadingTitleView.setVisibility(View.GONE);
                } else {
                    mDownloadingTitleView.setVisibility(View.VISIBLE);
                }
            }


            // The badge shows the count of items needing an update. For example, 3 items show "3"
            // and enable update-all, while 0 hides the badge and disables the button.
            int updateItemsCnt = mDownloadDataManager.getNeedUpdateItems().size();
            if (updateItemsCnt > 0) {
                mUpdateNumTextView.setText(Integer.toString(updateItemsCnt));
                mUpdateNumTextView.setVisibility(View.VISIBLE);
                // The button, its text and its image are enabled or disabled together, so the
                // label and icon always match the button state.
                mUpdateAllBtn.setEnabled(true);
                mUpdateAllBtnText.setEnabled(true);
                mUpdateAllBtnImg.setEnabled(true);
            } else {
                mUpdateNumTextView.setVisibility(View.GONE);
                mUpdateAllBtn.setEnabled(false);
                mUpdateAllBtnText.setEnabled(false);
                mUpdateAllBtnImg.setEnabled(false);
            }
            // The pause and start counts come from the data manager and control download-all and
            // pause-all independently, so both buttons can be enabled at the same time.
            int canPauseTaskCnt = mDownloadDataManager
                    .getCanBePausedTaskCount();
            int canStartTaskCnt = mDownloadDataManager
                    .getCanBeStartedTaskCount();
            if (canStartTaskCnt > 0) {
                mDownloadAllBtn.setEnabled(true);
                mDownloadAllBtnText.setEnabled(true);
                mDownloadAllBtnImg.setEnabled(true);
            } else {
                mDownloadAllBtn.setEnabled(false);
                mDownloadAllBtnText.setEnabled(false);
                mDownloadAllBtnImg.setEnabled(false);
            }
            if (canPauseTaskCnt > 0) {
                mPauseAllBtn.setEnabled(true);
                mPauseAllBtnText.setEnabled(true);
                mPauseAllBtnImg.setEnabled(true);
            } else {
                mPauseAllBtn.setEnabled(false);
                mPauseAllBtnText.setEnabled(false);
                mPauseAllBtnImg.setEnabled(false);
            }
            LogUtil.e(TAG, "udpateListAndViews: canUpdate " + updateItemsCnt + ", canStart " + canStartTaskCnt + ", canPause " + canPauseTaskCnt);
        }

    }
}

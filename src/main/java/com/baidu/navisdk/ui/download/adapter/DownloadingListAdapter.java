/*
 * Binds the downloading items held by a BNDownloadUIDataManager to list rows, asking the manager
 * for its list again on every count, lookup and bind instead of keeping a copy. getView inflates
 * or reuses a row, then fills in the name, percentage, progress bar, size, colours and status text
 * according to the item's mTaskStatus. Only the row whose province id equals the id set through
 * setCurrentSelectedItemId shows the delete and pause/resume bar. Button clicks read the item back
 * from the button's tag, pass it to the ItemBtnListener given to the constructor, and record a
 * statistics event.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.OfflineDataUtil;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class DownloadingListAdapter extends BaseAdapter {
    
    public static final String TAG = "DownloadingListAdp!#";

    /**
     * Holds the child views of one row so a reused row skips the findViewById lookups; getView
     * stores it as the row view's tag.
     */
    static class ViewHolder {
        Button mBtnDelete;
        Button mBtnPause;
        View mBtnLayout;
        TextView mNameTV;
        TextView mStatusTV;
        TextView mSizeTV;
        TextView mProgressTV;
        ProgressBar mProgressBar;
    }
    
    /**
     * Callbacks for the row buttons; each one receives the item stored on the clicked button's
     * tag.
     */
    public static interface ItemBtnListener {
        public void onDeleteBtnClicked(final OfflineDataInfo item);
        public void onPauseBtnClicked(final OfflineDataInfo item);
        public void onResumeBtnClicked(final OfflineDataInfo item);
    }
    
    /**
     * Province id of the row that shows the button bar; the starting -1 shows no bar unless some
     * item has province id -1.
     */
    private int mCurrentSelectedItemId = -1;
    
    Activity mActivity;
    ItemBtnListener mItemBtnListener;
    private BNDownloadUIDataManager mDataManager;

    public DownloadingListAdapter(Activity activity, ItemBtnListener listener, BNDownloadUIDataManager manager) {
        mItemBtnListener = listener;
        mActivity = activity;
        mDataManager = manager;
    }
    
    private ArrayList<OfflineDataInfo> getDownloadingItems() {
        return mDataManager.getDownloadingItems();
    }
    
    /**
     * For an item with mIsNewVer set, this reports update progress instead of base progress; a
     * null item gives 0.
     */
    private int getProgress(OfflineDataInfo info) {
        if (info == null) {
            return 0;
        }
        
        return info.mIsNewVer ? info.mUpProgress : info.mProgress;
    }
    
    /**
     * Makes the same mIsNewVer choice as getProgress, but for size; getView uses it only for
     * statuses 6, 8 and 9.
     */
    private int getSize(OfflineDataInfo info) {
        if (info == null) {
            return 0;
        }
        
        return info.mIsNewVer ? info.mUpSize : info.mSize;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    
    @Override
    public int getCount() {
        // A null list from the manager counts as an empty list.
        ArrayList<OfflineDataInfo> data = getDownloadingItems();
        return (data != null ? data.size() : 0);
    }
    
    /**
     * Unlike getItem, this checks bounds and returns null for a negative position, a position past
     * the end or a null list.
     */
    public OfflineDataInfo getDownloadingItemByPos(int pos) {
        ArrayList<OfflineDataInfo> data = getDownloadingItems();
        
        if (data != null && pos < data.size() && pos >= 0) {
            return data.get(pos);
        }

        return null;
    }

    /**
     * Returns the index of the first item with this province id, or -1 if there is none. For ids
     * [5, 9, 9], id 9 gives 1.
     */
    public int getDownloadingItemPosById(int id) {
        ArrayList<OfflineDataInfo> data = getDownloadingItems();
        
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                OfflineDataInfo info = data.get(i);
                if (info != null && info.mProvinceId == id) {
                    return i;
                }
            }
        }
        
        return -1;
    }

    @Override
    public Object getItem(int position) {
        ArrayList<OfflineDataInfo> data = getDownloadingItems();
        // There is no bounds check here, so a position outside the list makes ArrayList.get throw.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes whenever the list above it
        // changes.
        return position;
    }
    
    /**
     * Strings are read from JarUtils resources rather than from the activity's resources.
     */
    private String getString(int resid) {
        return JarUtils.getResources().getString(resid);
    }
    
    private void setTextView(TextView v, int resid) {
        v.setText(getString(resid));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        OfflineDataInfo curItem = (OfflineDataInfo) getItem(position);

        ViewHolder holder;
        // A null convertView means a new row, so the layout is inflated and its views are cached.
        // Otherwise the holder comes from the recycled row's tag.
        if (convertView == null) {
            convertView = JarUtils.inflate(mActivity, R.layout.download_downloading_item, null);
            holder = new ViewHolder();
            holder.mNameTV = (TextView) convertView.findViewById(R.id.common_show_title);
            holder.mStatusTV = (TextView) convertView.findViewById(R.id.common_show_info);
            holder.mSizeTV = (TextView) convertView.findViewById(R.id.download_content_file_size_text_view);
            holder.mProgressTV = (TextView) convertView.findViewById(R.id.region_download_process_percent);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.common_show_process);
            holder.mBtnLayout = (View) convertView.findViewById(R.id.bottom_layout);
            holder.mBtnDelete = (Button) convertView.findViewById(R.id.btn_downloading_delete);
            holder.mBtnPause = (Button) convertView.findViewById(R.id.btn_downloading_pause);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A null item leaves a recycled row showing whatever it displayed before.
        if (curItem != null) {
            int progress = getProgress(curItem);
            // For example, progress 42 is shown as "42%".
            String progressStr = String.format("%1$d%%", progress);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mNameTV.setText(curItem.mName);
            holder.mProgressTV.setText(progressStr);
            
            // The row shows mSize unless its status branch below replaces it with an update size.
            int sizeToDisplay = curItem.mSize;
            int colorId = 0;
            // true: running or waiting task, the button pauses it; false: the button resumes it
            boolean showPauseButton = false;
            
            // Each status sets the bar's progress, the colour of the status and percentage text,
            // the status string and the button mode. Statuses 2, 3 and 4 read mProgress directly.
            switch (curItem.mTaskStatus) {
                case 2:
                    holder.mProgressBar.setProgress(curItem.mProgress);
                    colorId = 2131099659;
                    showPauseButton = true;
                    setTextView(holder.mStatusTV, 2131230997);
                    break;
                    
                case 3:
                    holder.mProgressBar.setProgress(curItem.mProgress);
                    // Status 3 clears the percentage text but still fills the bar.
                    holder.mProgressTV.setText("");
                    colorId = 2131099659;
                    showPauseButton = true;
                    setTextView(holder.mStatusTV, 2131230999);
                    break;
                    
                case 4:
                    holder.mProgressBar.setProgress(curItem.mProgress);
                    colorId = 2131099662;
                    showPauseButton = false;
                    setTextView(holder.mStatusTV, 2131231000);
                    break;
                    
                case 6:
                    // For statuses 6, 8 and 9, mIsNewVer decides both the progress and the size
                    // shown.
                    holder.mProgressBar.setProgress(getProgress(curItem));
                    sizeToDisplay = getSize(curItem);
                    colorId = 2131099663;
                    showPauseButton = false;
                    setTextView(holder.mStatusTV, 2131231005);
                    break;
                    
                case 8:
                    holder.mProgressBar.setProgress(getProgress(curItem));
                    sizeToDisplay = getSize(curItem);
                    colorId = 2131099663;
                    showPauseButton = false;
                    setTextView(holder.mStatusTV, 2131231006);
                    break;
                    
                case 9:
                    holder.mProgressBar.setProgress(getProgress(curItem));
                    sizeToDisplay = getSize(curItem);
                    colorId = 2131099663;
                    showPauseButton = false;
                    setTextView(holder.mStatusTV, 2131231007);
                    break;
                    
                case 11:
                    // Statuses 11, 12 and 13 always show update progress and update size, whatever
                    // mIsNewVer holds.
                    holder.mProgressBar.setProgress(curItem.mUpProgress);
                    holder.mProgressTV.setText("");
                    colorId = 2131099659;
                    showPauseButton = true;
                    setTextView(holder.mStatusTV, 2131231003);
                    sizeToDisplay = curItem.mUpSize;
                    break;
                    
                case 12:
                    holder.mProgressBar.setProgress(curItem.mUpProgress);
                    colorId = 2131099659;
                    showPauseButton = true;
                    setTextView(holder.mStatusTV, 2131231002);
                    sizeToDisplay = curItem.mUpSize;
                    break;
                    
                case 13:
                    holder.mProgressBar.setProgress(curItem.mUpProgress);
                    colorId = 2131099662;
                    showPauseButton = false;
                    setTextView(holder.mStatusTV, 2131231000);
                    sizeToDisplay = curItem.mUpSize;
                    break;
                    
                default:
                    // For an unknown status, the item is logged and the bar progress and status
                    // text are left as they were.
                    LogUtil.e(TAG, "unknown status: " + DownloadUtils.item2Str(curItem));
                    colorId = 2131099660;
                    showPauseButton = false;
                    break;
            }

            // The size appears in parentheses after OfflineDataUtil.ByteSizeToString formats it.
            String sizeStr = OfflineDataUtil.ByteSizeToString(sizeToDisplay);
            holder.mSizeTV.setText("(" + sizeStr + ")");

            // The status and percentage texts share the colour chosen by the status; the name and
            // size use one fixed colour.
            holder.mStatusTV.setTextColor(JarUtils.getResources().getColor(colorId));
            holder.mProgressTV.setTextColor(JarUtils.getResources().getColor(colorId));
            holder.mNameTV.setTextColor(JarUtils.getResources().getColor(2131099660));
            holder.mSizeTV.setTextColor(JarUtils.getResources().getColor(2131099660));

            // The bar is shown only for the selected row. Its tags and listeners are set again on
            // every bind because rows are recycled.
            if (mCurrentSelectedItemId == curItem.mProvinceId) {
                holder.mBtnLayout.setVisibility(View.VISIBLE);
                // The item is stored on the button's tag, so the listener acts on the item from
                // the latest bind of this row.
                holder.mBtnDelete.setTag(curItem);
                holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        OfflineDataInfo item = (OfflineDataInfo) v.getTag();
                        // A fast repeat tap or a missing tag does nothing. This guard exists only
                        // on delete; the pause and resume handlers do not have it.
                        if (!ForbidDaulClickUtils.isFastDoubleClick() && item != null) {
                            if (null != mItemBtnListener) {
                                mItemBtnListener.onDeleteBtnClicked(item);
                            }
                            BNStatisticsManager.onEvent(mActivity, "00115", "00115");
                        }
                    }
                });
                
                // One button both pauses and resumes, so its label and its listener are replaced
                // on every bind to match showPauseButton.
                holder.mBtnPause.setTag(curItem);
                if (showPauseButton) {
                    holder.mBtnPause.setText(JarUtils.getResources().getString(2131230944));
                    holder.mBtnPause.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            OfflineDataInfo item = (OfflineDataInfo) v.getTag();
                            if (null != mItemBtnListener) {
                                mItemBtnListener.onPauseBtnClicked(item);
                            }
                            BNStatisticsManager.onEvent(mActivity, "00116", "00116");
                        }
                    });
                    
                } else {
                    holder.mBtnPause.setText(JarUtils.getResources().getString(2131230945));
                    holder.mBtnPause.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            OfflineDataInfo item = (OfflineDataInfo) v.getTag();
                            if (null != mItemBtnListener) {
                                mItemBtnListener.onResumeBtnClicked(item);
                            }
                            BNStatisticsManager.onEvent(mActivity, "00114", "00114");
                        }
                    });
                }
            } else {
                // Rows that are not selected hide the whole bar, so their old tags and listeners
                // cannot be clicked.
                holder.mBtnLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The new id appears only as getView binds each row again.
     */
    public void setCurrentSelectedItemId(int id) {
        mCurrentSelectedItemId = id;
    }
}

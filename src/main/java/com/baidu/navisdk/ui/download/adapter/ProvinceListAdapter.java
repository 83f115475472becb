/*
 * Feeds the base DownloadListAdapter the download items of a BNDownloadUIDataManager by overriding
 * getDownloadItems.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

import java.util.ArrayList;

public class ProvinceListAdapter extends DownloadListAdapter {
    
    public static final String TAG = "ProvinceListAdp!#";

    private BNDownloadUIDataManager mDataManager;
    
    public ProvinceListAdapter(Activity activity, BNDownloadUIDataManager dataManager) {
        super(activity);
        mDataManager = dataManager;
    }

    /**
     * Returns the manager's list on each call, so the adapter always reads the manager's current
     * contents.
     */
    @Override
    protected ArrayList<OfflineDataInfo> getDownloadItems() {
        return mDataManager.getDownloadItems();
    }

}

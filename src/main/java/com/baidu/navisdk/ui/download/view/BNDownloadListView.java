/*
 * Builds the offline-data download screen and keeps its three lists in step: a province list, a
 * list of search results and a one-row list for the current province. Typing in the search box
 * swaps the province list for search results chosen by letters or by name, and clearing it swaps
 * back. An observer fills the current-province row when the UI manager reports the user's
 * province. Taps start downloads and long presses start deletion through inherited helpers. The
 * expected order is setShowBundle, then onCreateContentView (initView, then listeners, then
 * deferred observer registration), with onDestroyView removing the observer.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;
import com.baidu.navisdk.ui.download.adapter.DownloadListAdapter;
import com.baidu.navisdk.ui.download.adapter.ProvinceListAdapter;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * 下载列表界面
 */
class BNDownloadListView extends BNDownloadBasicView {
    /**
     * Also used by the static nested listener classes, which log under the same tag.
     */
    private static final String TAG = "!#DownloadListView";

    // 下载列表
    ListView mDownloadListView;
    // 下载列表适配器
    private DownloadListAdapter mDownloadListAdapter;
    // 搜索列表
    ListView mSearchListView;
    // 搜索列表适配器
    DownloadListAdapter mSearchListAdapter;
    // 当前城市标题
    private View mCurrentProvinceTitle;
    // 搜索的类表为空时显示的提示
    View mSearchEmptyView;
    // 当前城市列表
    private ListView mCurrentProvinceListView;
    // 当前城市列表适配器
    private DownloadListAdapter mCurrentProvinceListAdapter;
    // 搜索框
    EditText mSearchEdit;
    // 点击该按钮，清空输入框
    ImageButton mSearchDeleteBtn;
    // 当前布局view
    private ViewGroup mViewGroup;
    // 用于根据屏幕横竖屏的切换而更新view
    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Only written through setShowing; this class does not read it except in isShowing.
     */
    private boolean mIsShowing = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view.
     */
    private Handler mHandler = new Handler();

    /**
     * Overwritten by each type-1 observer update, including with null, which makes later
     * showCurrentProvince calls do nothing.
     */
    DistrictInfo mCurrentDistrict;

    /**
     * May stay null; both listener classes check it before calling.
     */
    OnListItemClickCallback mOnListItemClickCallback;

    /**
     * Read only in onCreateContentView, so it must be set before the content view is created to
     * trigger an automatic download or update.
     */
    protected Bundle mShowBundle;

    Activity mActivity;

    /**
     * 构造函数，初始化Activity和数据管理器
     */
    public BNDownloadListView(final Activity activity, BNDownloadUIDataManager dataMng) {
        super(activity, dataMng);
        mActivity = activity;
    }

    /**
     * Only type 1 is handled. Its obj is cast to DistrictInfo, and the current-province row is
     * refreshed only when that value is non-null.
     */
    BNObserver mDataObserver = new BNObserver() {
        @Override
        public void update(BNSubject subject, int type, int param1, Object obj) {
            switch (type) {
                // 当前所在省份获取成功
                case 1: {
                    mCurrentDistrict = (DistrictInfo) obj;
                    if (mCurrentDistrict != null) {
                        LogUtil.e(TAG, "Observer recved: TYPE_GET_CURR_PROVINCE_SUCC, " + mCurrentDistrict.mName + ", " + mCurrentDistrict.mId);
                        showCurrentProvince();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null until onCreateContentView has run initView.
     */
    protected View getView() {
        return mViewGroup;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LogUtil.e(TAG, "initView...");

        // Inflated without a parent, so the caller attaches the returned root itself.
        mViewGroup = (ViewGroup) JarUtils.inflate(mActivity, R.layout.download_province_list, null);

        mDownloadListView = (ListView) mViewGroup.findViewById(R.id.download_list_view);
        mSearchListView = (ListView) mViewGroup.findViewById(R.id.search_list_view);
        mCurrentProvinceTitle = mViewGroup.findViewById(R.id.cur_province_title);
        mCurrentProvinceListView = (ListView) mViewGroup.findViewById(R.id.cur_province_list);
        mSearchEmptyView = mViewGroup.findViewById(R.id.none_search_result);

        // 下载列表的适配器类型为省列表的适配器实现类
        mDownloadListAdapter = new ProvinceListAdapter(mActivity, mDownloadDataManager);
        // This adapter takes the data manager and builds its own rows. The other two adapters take
        // only the activity and are filled by setDownloadItems or addItem.
        mDownloadListView.setAdapter(mDownloadListAdapter);
        mDownloadListView.setVisibility(View.VISIBLE);

        mCurrentProvinceListAdapter = new DownloadListAdapter(mActivity);
        mCurrentProvinceListView.setAdapter(mCurrentProvinceListAdapter);
        // The current-province row and its title stay hidden until showCurrentProvince finds an
        // item.
        mCurrentProvinceListView.setVisibility(View.GONE);
        mCurrentProvinceTitle.setVisibility(View.GONE);

        mSearchListAdapter = new DownloadListAdapter(mActivity);
        mSearchListView.setAdapter(mSearchListAdapter);
        mSearchListView.setVisibility(View.INVISIBLE);
        mSearchEmptyView.setVisibility(View.GONE);

        mSearchEdit = (EditText) mViewGroup.findViewById(R.id.bn_coseach_editer_input_name);
        mSearchDeleteBtn = (ImageButton) mViewGroup.findViewById(R.id.bn_coseach_delete_img);
        mSearchDeleteBtn.setVisibility(View.INVISIBLE);
        mSearchDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which also restores the province list
                // and clears the search adapter.
                mSearchEdit.setText("");
                mSearchDeleteBtn.setVisibility(View.INVISIBLE);
            }
        });

        // 搜索框添加 TextWatcher
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e(TAG, "onTextChanged: " + s.toString() + ", start=" + start
                        + ", count=" + count);

                // Reads the whole trimmed field instead of s, so text made only of spaces counts
                // as empty and restores the province list.
                String str = mSearchEdit.getText().toString().trim();
                if (str.length() == 0) {
                    mSearchListView.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    mDownloadListView.setVisibility(View.VISIBLE);
                    mSearchListAdapter.setDownloadItems(null);
                    mSearchDeleteBtn.setVisibility(View.INVISIBLE);

                } else {
                    mSearchDeleteBtn.setVisibility(View.VISIBLE);
                    ArrayList<OfflineDataInfo> list = null;
                    // Only the first character picks the search. "bj" goes to searchByLetters,
                    // while "北京" and "1bj" go to searchByName because '北' and '1' are not ASCII
                    // letters.
                    if (isLetter(str.charAt(0))) {
                        // 字母形式按简拼查询
                        list = mDownloadDataManager.searchByLetters(str);

                    } else {
                        // 汉字形式或其他形式按名字进行搜索
                        list = mDownloadDataManager.searchByName(str);
                    }

                    mSearchListAdapter.setDownloadItems(list);
                    mSearchListAdapter.notifyDataSetChanged();
                    // Runs after notifyDataSetChanged so the measured height matches the new row
                    // count.
                    DownloadUtils.setListViewHeight(mSearchListView);

                    // 更新 搜索结果 列表
                    mSearchListView.setVisibility(View.VISIBLE);
                    mDownloadListView.setVisibility(View.GONE);
                    // An empty result keeps the hidden province list and shows the empty hint over
                    // a blank result list.
                    if (list.size() == 0) {
                        // 显示提示文字
                        mSearchEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mSearchEmptyView.setVisibility(View.GONE);
                    }

                    // 埋点
                    BNStatisticsManager.onEvent(mActivity, "00120", "00120");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断字符是否为字母
     */
    final boolean isLetter(char ch) {
        // Checks ASCII ranges only. Full-width or accented letters return false and lead to a name
        // search.
        return ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z');
    }

    /**
     * 设置下载、搜索和当前城市列表的点击事件
     */
    private void setOnItemClickedListener() {
        // The lists are null until initView has run. The checks keep this from throwing if it is
        // called earlier.
        if (mDownloadListView != null) {
            mDownloadListView.setOnItemClickListener(new OnListItemClickListener(this, mDownloadListAdapter));
            mDownloadListView
                    .setOnItemLongClickListener(new OnListItemLongClickListener(this, mDownloadListAdapter));
        }

        if (mSearchListView != null) {
            // Each list gets its own listener pair bound to its own adapter, so a position
            // resolves against the list that was touched.
            mSearchListView.setOnItemClickListener(new OnListItemClickListener(this,
                    mSearchListAdapter));
            mSearchListView
                    .setOnItemLongClickListener(new OnListItemLongClickListener(this,
                            mSearchListAdapter));
        }

        if (mCurrentProvinceListView != null) {
            mCurrentProvinceListView.setOnItemClickListener(new OnListItemClickListener(this,
                    mCurrentProvinceListAdapter));
            mCurrentProvinceListView
                    .setOnItemLongClickListener(new OnListItemLongClickListener(this,
                            mCurrentProvinceListAdapter));
        }

    }

    /**
     * 显示当前城市
     */
    final void showCurrentProvince() {
        // Nothing changes until the observer has supplied a district, so the row stays hidden.
        if (mCurrentDistrict != null) {
            LogUtil.e(TAG, "current district id=" + mCurrentDistrict.mId + ", name="
                    + mCurrentDistrict.mName + ", type=" + mCurrentDistrict.mType);

            // The id is handed to the data manager first, and the item is read back afterwards, so
            // the row reflects this district.
            mDownloadDataManager.setCurrentProvince(mCurrentDistrict.mId);
            OfflineDataInfo item = mDownloadDataManager.getCurrentProvinceItem();
            if (item != null) {
                // Clearing before adding keeps the current-province list at exactly one row.
                mCurrentProvinceListAdapter.clearItems();
                mCurrentProvinceListAdapter.addItem(item);
                mCurrentProvinceListAdapter.notifyDataSetChanged();
                DownloadUtils.setListViewHeight(mCurrentProvinceListView);

                mCurrentProvinceListView.setVisibility(View.VISIBLE);
                mCurrentProvinceTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    protected View onCreateContentView() {
        LogUtil.e(TAG, "onCreateContentView...");
        initView();
        // Saved so that onUpdateOrientation refreshes only when the orientation actually differs
        // from this value.
        mLastOrientation = mActivity.getResources().getConfiguration().orientation;

        // 设置各列表中item的点击事件
        setOnItemClickedListener();

        // A province id in the show bundle makes the screen act on that province as soon as it is
        // built, as if its row had been tapped.
        if (mShowBundle != null && mShowBundle.containsKey("KEY_PROVINCE_ID")) {
            int proviceId = mShowBundle.getInt("KEY_PROVINCE_ID");
            OfflineDataInfo info = BNOfflineDataManager.getInstance().getDataInfoByProvinceId(proviceId);

            // The second argument passed to checkThenStartDownload is the negation of this flag.
            // For example, true here passes false and false passes true, the same mapping the tap
            // listener uses.
            boolean isWiFiDownload = BNOfflineDataManager.getInstance().isCommonDataDownload();
            // Status 1 downloads. The grouped statuses update when mIsNewVer is set and otherwise
            // download. Status 10 always updates. Any other status does nothing.
            switch (info.mTaskStatus) {
                case 1:
                    checkThenStartDownload(info, isWiFiDownload ? false : true);
                    break;
                case 4:
                case 6:
                case 8:
                case 9:
                case 13:
                    if (info.mIsNewVer) {
                        checkThenStartUpdate(info);
                    } else {
                        checkThenStartDownload(info, isWiFiDownload ? false : true);
                    }
                    break;
                case 10:
                    checkThenStartUpdate(info);
                    break;
            }
        }

        // Registration is posted, so it runs on the handler's thread after the current message,
        // not inside this call.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                BNDownloadUIManager.getInstance(mActivity).addObserver(mDataObserver);
            }
        });

        return mViewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addObserver posted in onCreateContentView so the UI manager stops calling
        // back into this view.
        BNDownloadUIManager.getInstance(mActivity).deleteObserver(mDataObserver);
    }

    protected void onUpdateOrientation(int orientation) {
        // Repeated callbacks with an unchanged orientation skip the refresh. A change such as
        // portrait to landscape updates the stored value and remeasures every list.
        if (orientation != mLastOrientation) {
            mLastOrientation = orientation;
            updateList();
        }
    }

    /**
     * Refreshes whatever the value of isLandscape is.
     */
    protected void onUpdateStyle(boolean isLandscape) {
        updateList();
    }

    /**
     * 更新列表
     */
    public void updateList() {
        // All three adapters are created together in initView, so a non-null download adapter
        // means the other two exist as well.
        if (mDownloadListAdapter != null) {

            mDownloadListAdapter.notifyDataSetChanged();
            DownloadUtils.setListViewHeight(mDownloadListView);

            mSearchListAdapter.notifyDataSetChanged();
            DownloadUtils.setListViewHeight(mSearchListView);

            // Runs only once the current-province row has been shown. If the manager's current
            // item no longer equals row 0, the row is replaced before the list is remeasured.
            if (mCurrentProvinceListAdapter.getCount() > 0) {
                OfflineDataInfo item = mDownloadDataManager.getCurrentProvinceItem();
                if (item != null) {
                    if (!item.equals(mCurrentProvinceListAdapter.getDownloadItemByPos(0))) {
                        mCurrentProvinceListAdapter.clearItems();
                        mCurrentProvinceListAdapter.addItem(item);
                        LogUtil.e(TAG, "!! CurrentProvinceItem was Changed !!");
                    }
                }

                mCurrentProvinceListAdapter.notifyDataSetChanged();
                DownloadUtils.setListViewHeight(mCurrentProvinceListView);
            }
        }
    }

    /**
     * The callback is told of taps and long presses before this view runs its own download or
     * delete handling.
     */
    public void setOnListItemClickCallback(OnListItemClickCallback callback) {
        mOnListItemClickCallback = callback;

    }

    /**
     * Must be called before onCreateContentView for the bundle to have any effect.
     */
    protected void setShowBundle(Bundle bundle) {
        mShowBundle = bundle;

    }

    public void setShowing(boolean isShow) {
        mIsShowing = isShow;
    }

    public interface OnListItemClickCallback {
        public void onListItemClick(OfflineDataInfo dataInfo);

        public void onListItemLongClick(OfflineDataInfo dataInfo);
    }

    /**
     * item click 监听类<br>
     * <ul>
     * <li>此类实现了AdapterView的OnItemClickListener;</li>
     * <li>重写了onItemClick方法;</li>
     * </ul>
     */
    static class OnListItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The class is static, so it keeps an explicit reference to the owning view for the
         * callback and download helpers.
         */
        private BaseAdapter mAdapter;
        final BNDownloadListView listView;

        /**
         * 构造函数
         *
         * @param adapter :
         *            监听的adapter
         */
        public OnListItemClickListener(BNDownloadListView listView, BaseAdapter adapter) {
            super();
            this.listView = listView;
            mAdapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OfflineDataInfo item = null;
            if (mAdapter != null) {
                // The position is used as given by the ListView, so it must index the same adapter
                // that this listener was built with.
                item = (OfflineDataInfo) mAdapter.getItem(position);
            }
            // A fast second tap or a missing item returns early, before the callback runs.
            if (ForbidDaulClickUtils.isFastDoubleClick() || item == null) {
                LogUtil.e(TAG, "fast double clicked or item is null!!");
                return;
            }

            LogUtil.e(TAG, "clicked item: " + DownloadUtils.item2Str(item));
            // The callback runs for every status, even those the switch below ignores.
            if (listView.mOnListItemClickCallback != null) {
                listView.mOnListItemClickCallback.onListItemClick(item);
            }

            // 根据不同的状态实现不同的点击事件
            switch (item.mTaskStatus) {
                case 1: {// 未下载
                    // An item that is already requesting a download is only logged, so repeated
                    // taps do not start a second request.
                    if (item.mIsRequest) {
                        LogUtil.e(TAG, item.mName + " is requesting download!");

                    } else {
                        boolean isWiFiDownload = BNOfflineDataManager.getInstance().isCommonDataDownload();
                        if (isWiFiDownload) {
                            listView.checkThenStartDownload(item, false);
                        } else {
                            listView.checkThenStartDownload(item, true);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

    }

    static class OnListItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private BaseAdapter mAdapter;
        final BNDownloadListView listView;

        /**
         * 构造函数
         *
         * @param adapter : 监听的adapter
         */
        public OnListItemLongClickListener(BNDownloadListView listView, BaseAdapter adapter) {
            super();
            this.listView = listView;
            mAdapter = adapter;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean ret = false;
            OfflineDataInfo item = null;
            if (mAdapter != null) {
                item = (OfflineDataInfo) mAdapter.getItem(position);
            }
            // Uses the same guard as a tap. When it fails, false is returned and the long press is
            // not consumed.
            if (!ForbidDaulClickUtils.isFastDoubleClick() && item != null) {

                if (listView.mOnListItemClickCallback != null) {
                    listView.mOnListItemClickCallback.onListItemLongClick(item);
                }

                LogUtil.e(TAG, "long clicked item: " + DownloadUtils.item2Str(item));
                // Passes PROVINCE_LIST for every list, including the search and current-province
                // lists this listener is attached to.
                listView.handleDeleteDownload(item, BNDownloadBasicView.ListType.PROVINCE_LIST);
                // Returning true consumes the long press, so no tap is dispatched for the same
                // touch.
                ret = true;
            } else {
                LogUtil.e(TAG, "fast double click or item is null");
            }
            return ret;
        }

    }

}

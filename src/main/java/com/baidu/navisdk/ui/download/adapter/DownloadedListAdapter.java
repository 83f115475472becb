/*
 * Backs the list of downloaded entries without keeping a list of its own: each read goes to
 * BNDownloadUIDataManager.getDownloadedItems(). getView sets the name and info text from
 * mTaskStatus. It shows the button row only for the item whose mProvinceId equals the id given to
 * setCurrentSelectedItemId. A delete or update click reads the bound item from the button tag and
 * passes it to the ItemBtnListener given to the constructor, then sends a statistics event. After
 * changing the selection, the caller must refresh the list so the buttons move.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * 已下载的数据列表的适配器
 * 
 */
public class DownloadedListAdapter extends BaseAdapter {
	// tag
	public static final String TAG = "DownloadedListAdp!#";
	// context
	Activity mActivity;
	// 按钮点击事件监听者
	ItemBtnListener mItemBtnListener;
	// 数据管理类
	private BNDownloadUIDataManager mDataManager;
	// 当前选中的item
	private int mCurrentSelectedItemId = -1;

	/**
	 * 内嵌类，用于存储布局中控件
	 * 
	 */
	static class ViewHolder {
		View mBtnLayout;
		TextView mNameTV;
		TextView mInfoTV;
		Button mBtnUpdate;
		Button mBtnDelete;
	}

	/**
	 * item 按钮监听接口
	 * 
	 */
	public interface ItemBtnListener {
		public void onDeleteBtnClicked(OfflineDataInfo item);

		public void onUpdateBtnClicked(OfflineDataInfo item);
	}

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param btnClick
	 */
	public DownloadedListAdapter(Activity activity,
			final ItemBtnListener btnClick,
			BNDownloadUIDataManager downloadUIDataManager) {
		// mDataManager must not be null, because getDownloadedItems dereferences it without a
		// check.
		mItemBtnListener = btnClick;
		mActivity = activity;
		mDataManager = downloadUIDataManager;
	}

	/**
	 * 获取已下载列表
	 * 
	 * @return
	 */
	private ArrayList<OfflineDataInfo> getDownloadedItems() {
		// The list is fetched fresh on each call, so the count and rows follow whatever the
		// manager holds right now.
		return mDataManager.getDownloadedItems();
	}

	private String getString(int resId) {
		return JarUtils.getResources().getString(resId);
	}

	private void setTextView(TextView tv, int resId) {
		tv.setText(getString(resId));
	}

	@Override
	public int getCount() {
		int itemCount = 0;
		ArrayList<OfflineDataInfo> downloadedItems = getDownloadedItems();
		if (null != downloadedItems) {
			itemCount = downloadedItems.size();
		}
		return itemCount;
	}

	public OfflineDataInfo getDownloadedItemByPos(int pos) {
		OfflineDataInfo item = null;
		ArrayList<OfflineDataInfo> downloadedItems = getDownloadedItems();
		if (null != downloadedItems && pos < downloadedItems.size() && pos >= 0) {
			item = downloadedItems.get(pos);
		}
		return item;
	}

	/**
	 * Linear scan that returns the first index whose mProvinceId matches, or -1 if none matches or
	 * the list is null; ids [3, 7] searched for 7 give 1.
	 */
	public int getDownloadedItemPosById(int provinceId) {
		ArrayList<OfflineDataInfo> downloadedItems = getDownloadedItems();
		if (null != downloadedItems) {
			for (int i = 0; i < downloadedItems.size(); ++i) {
				OfflineDataInfo item = downloadedItems.get(i);
				if (null != item && item.mProvinceId == provinceId) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		ArrayList<OfflineDataInfo> downloadedItems = getDownloadedItems();
		if (null != downloadedItems) {
			obj = downloadedItems.get(pos);
		}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		// Ids are plain positions, as in the other adapter.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		OfflineDataInfo item = (OfflineDataInfo) getItem(pos);
		ViewHolder holder;
		if (null == convertView) {
			convertView = JarUtils.inflate(mActivity,
					R.layout.download_downloaded_item, null);
			holder = new ViewHolder();
			holder.mNameTV = (TextView) convertView
					.findViewById(R.id.txt_item_province);
			holder.mInfoTV = (TextView) convertView
					.findViewById(R.id.txt_item_size);
			holder.mBtnLayout = (View) convertView
					.findViewById(R.id.layout_buttons);

			holder.mBtnDelete = (Button) convertView
					.findViewById(R.id.btn_delete_item);
			holder.mBtnUpdate = (Button) convertView
					.findViewById(R.id.btn_update_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != item) {
			// set name txt
			item.formatStatusTips();
			holder.mNameTV.setText(item.mName);
			// set status txt
			boolean showUpdate = false;
			int infoColorId = 2131099660, nameColorId = 2131099660;
			// Only status 10 gets its own info string and color and turns on the update button;
			// the listed statuses share one string, and unknown ones are logged and keep the
			// previous info text.
			switch (item.mTaskStatus) {
			case 5:
			case 11:
			case 12:
			case 13:
			case 14:
				setTextView(holder.mInfoTV, 2131231001);
				break;
			case 6:
			case 8:
			case 9:
				setTextView(holder.mInfoTV, 2131231001);
				break;
			case 10:
				setTextView(holder.mInfoTV, 2131231004);
				infoColorId = 2131099661;
				showUpdate = true;
				break;
			default:
				LogUtil.e(TAG, "unknown status: " + DownloadUtils.item2Str(item));
				break;
			}
			holder.mInfoTV.setTextColor(JarUtils
					.getResources().getColor(infoColorId));
			holder.mNameTV.setTextColor(JarUtils.getResources()
					.getColor(nameColorId));
			// set current btn
			if (mCurrentSelectedItemId == item.mProvinceId) {
				// Only the selected row shows buttons, and the starting value -1 matches no row
				// unless a province id is -1.
				holder.mBtnLayout.setVisibility(View.VISIBLE);
				// Delete button
				holder.mBtnDelete.setTag(item);
				// A new listener is set on each bind, and it reads the item from the view tag, so
				// a recycled button acts on the row's current item.
				holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OfflineDataInfo item = (OfflineDataInfo) view.getTag();
						if (null != mItemBtnListener) {
							mItemBtnListener.onDeleteBtnClicked(item);
						}

						// The statistics event is sent even when no listener is registered.
						BNStatisticsManager.onEvent(mActivity, "00118", "00118");

					}
				});
				// Update button
				if (showUpdate) {
					// Update is offered only when the switch set showUpdate, which is status 10.
					holder.mBtnUpdate.setVisibility(View.VISIBLE);
					holder.mBtnUpdate.setTag(item);
					holder.mBtnUpdate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OfflineDataInfo item = (OfflineDataInfo) view
									.getTag();
							if (null != mItemBtnListener) {
								mItemBtnListener.onUpdateBtnClicked(item);
							}

							BNStatisticsManager.onEvent(mActivity, "00119", "00119");
						}
					});
				} else {
					// The update button is hidden on purpose, because a recycled row may have
					// shown it for an earlier item.
					holder.mBtnUpdate.setVisibility(View.GONE);
				}
			} else {
				// The whole button row is hidden for rows that are not selected, for the same
				// recycling reason.
				holder.mBtnLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int pos) {
		return true;
	}

	/**
	 * 设置当前选中的item
	 * 
	 * @param id
	 */
	public void setCurrentSelectedItemId(int id) {
		// Only stores the id; getView compares it to mProvinceId on the next redraw.
		mCurrentSelectedItemId = id;
	}
}

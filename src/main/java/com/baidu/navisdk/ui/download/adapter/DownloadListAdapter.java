/*
 * Backs a list view of offline data entries with a list of OfflineDataInfo that callers fill
 * through addItem, clearItems or setDownloadItems. getCount, getItem and getDownloadItemByPos read
 * the list through getDownloadItems, which a subclass may override to supply another source.
 * getView reuses row views by keeping a ViewHolder as the view tag. It then picks the status text,
 * size text and three text colors from the item's mTaskStatus. No method here calls
 * notifyDataSetChanged, so callers refresh the list view themselves after changing the data.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.OfflineDataUtil;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * 下载列表的适配器
 * 
 */
public class DownloadListAdapter extends BaseAdapter {
	// tag
	public static final String TAG = "DownloadListAdp!#";
	// context
	protected Activity mActivity;
	// 列表数据
	private ArrayList<OfflineDataInfo> mDownloadItems;

	/**
	 * 内嵌类，用于存储布局中控件
	 * 
	 */
	static class ViewHolder {
		TextView mNameTV;
		TextView mStatusTV;
		TextView mSizeTV;
	}

	/**
	 * Starts with an empty list, so getCount returns 0 until items are added.
	 */
	public DownloadListAdapter(Activity activity) {
		mActivity = activity;
		mDownloadItems = new ArrayList<OfflineDataInfo>();
	}

	/**
	 * 返回对应item的进度
	 * 
	 * @param item
	 * @return
	 */
	private int getProgress(OfflineDataInfo item) {
		// Items flagged mIsNewVer report mUpProgress instead of mProgress, and a null item gives
		// 0.
		int pro = 0;
		if (null != item) {
			if (item.mIsNewVer) {
				pro = item.mUpProgress;
			} else {
				pro = item.mProgress;
			}
		}
		return pro;
	}

	/**
	 * Strings are resolved through JarUtils.getResources() rather than the activity's own
	 * resources.
	 */
	private String getString(int resId){
		return JarUtils.getResources().getString(resId);
	}
	
	private void setTextView(TextView tv, int resId) {
		tv.setText(getString(resId));
	}

	/**
	 * add item to the end
	 * 
	 * @param item
	 */
	public void addItem(OfflineDataInfo item) {
		// Null items are silently dropped.
		if (null != mDownloadItems && null != item) {
			mDownloadItems.add(item);
		}
	}

	public void clearItems() {
		if (null != mDownloadItems) {
			mDownloadItems.clear();
		}
	}

	@Override
	public int getCount() {
		int itemCount = 0;
		ArrayList<OfflineDataInfo> downloadItems = getDownloadItems();
		if (null != downloadItems) {
			itemCount = downloadItems.size();
		}
		return itemCount;
	}

	/**
	 * return the OfflineDataInfo item at pos, or null if pos is out of range
	 * 
	 * @param pos
	 * @return
	 */
	public OfflineDataInfo getDownloadItemByPos(int pos) {
		OfflineDataInfo item = null;
		ArrayList<OfflineDataInfo> downloadItems = getDownloadItems();
		// Returns null for a negative or too large position, e.g. pos 3 on a 3-item list, instead
		// of letting ArrayList.get throw.
		if (null != downloadItems && pos < downloadItems.size() && pos >= 0) {
			item = downloadItems.get(pos);
		}
		return item;
	}

	/**
	 * getCount, getItem and getDownloadItemByPos all go through this accessor, and it is protected
	 * so a subclass can substitute its own list.
	 */
	protected ArrayList<OfflineDataInfo> getDownloadItems() {
		return mDownloadItems;
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		ArrayList<OfflineDataInfo> downloadItems = getDownloadItems();
		if (null != downloadItems) {
			obj = downloadItems.get(pos);
		}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		// Ids are plain positions, so they do not stay with an item when the list changes.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		OfflineDataInfo item = (OfflineDataInfo) getItem(pos);
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered, and the holder is stored as
		// its tag so recycled rows skip findViewById.
		if (null == convertView) {
			convertView = JarUtils.inflate(mActivity,
					R.layout.download_province_item, null);
			holder = new ViewHolder();
			holder.mNameTV = (TextView) convertView
					.findViewById(R.id.txt_province);
			holder.mStatusTV = (TextView) convertView
					.findViewById(R.id.txt_status);
			holder.mSizeTV = (TextView) convertView.findViewById(R.id.txt_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a null entry nothing is bound, so a recycled row keeps the content it showed before.
		if (null != item) {
			// progress as percentage text
			String totalSizeStr = String.format("%1$d%%", getProgress(item));
			holder.mStatusTV.setVisibility(View.VISIBLE);
			// set name txt, show mName always
			holder.mNameTV.setText(item.mName);
			// set size txt, show mStrSize always
			holder.mSizeTV.setText(item.mStrSize);
			// set status txt, diff status, show differently
			int statusColorId = 2131099659, sizeColorId = 2131099660, nameColorId = 2131099660;
			// Each case only changes the texts and color ids it needs; the others keep mStrSize
			// and the defaults set just above.
			switch (item.mTaskStatus) {
			case 1:
				// In status 1, the request flag chooses between a status string with an empty size
				// and an empty status with the default size and color.
				if (item.mIsRequest) {
					setTextView(holder.mStatusTV, 2131230996);
					holder.mSizeTV.setText("");
				} else {
					holder.mStatusTV.setText("");
					statusColorId = 2131099660;
				}
				break;
			case 2:
				setTextView(holder.mStatusTV, 2131230997);
				holder.mSizeTV.setText(totalSizeStr);
				sizeColorId = 2131099659;
				break;
			case 3:
				setTextView(holder.mStatusTV, 2131230999);
				holder.mSizeTV.setText("");
				break;
			case 4:
				setTextView(holder.mStatusTV, 2131231000);
				holder.mSizeTV.setText(totalSizeStr);
				statusColorId = 2131099662;
				sizeColorId = 2131099662;
				break;
			case 5:
			// Statuses 5 and 14 share one string and give name, size and status the same color.
			case 14:
				setTextView(holder.mStatusTV, 2131230998);
				sizeColorId = nameColorId = statusColorId = 2131099658;
				break;
			case 6:
				setTextView(holder.mStatusTV, 2131231005);
				holder.mSizeTV.setText(totalSizeStr);
				statusColorId = 2131099663;
				sizeColorId = 2131099663;
				break;
			case 8:
				setTextView(holder.mStatusTV, 2131231006);
				holder.mSizeTV.setText(totalSizeStr);
				statusColorId = 2131099663;
				sizeColorId = 2131099663;
				break;
			case 9:
				setTextView(holder.mStatusTV, 2131231007);
				holder.mSizeTV.setText(totalSizeStr);
				statusColorId = 2131099663;
				sizeColorId = 2131099663;
				break;
			case 10:
				setTextView(holder.mStatusTV, 2131231004);
				// Status 10 shows the byte size of mUpSize instead of the progress percentage.
				holder.mSizeTV.setText(OfflineDataUtil
						.ByteSizeToString(item.mUpSize));
				holder.mStatusTV.setTextColor(JarUtils.getResources().getColor(2131099658));
				sizeColorId = statusColorId = 2131099661;
				break;
			case 11:
				setTextView(holder.mStatusTV, 2131231003);
				holder.mSizeTV.setText("");
				break;
			case 12:
				setTextView(holder.mStatusTV, 2131231002);
				holder.mSizeTV.setText(totalSizeStr);
				sizeColorId = 2131099659;
				break;
			case 13:
				setTextView(holder.mStatusTV, 2131231000);
				holder.mSizeTV.setText(totalSizeStr);
				statusColorId = 2131099662;
				sizeColorId = 2131099662;
				break;
			default:
				// The status text is not set for unknown statuses, so a recycled row keeps its
				// previous one.
				LogUtil.e(TAG, "unknown status: " + DownloadUtils.item2Str(item));
				statusColorId = 2131099660;
				break;
			}
			// The colors are applied once after the switch, so each case only has to choose the
			// ids.
			holder.mStatusTV.setTextColor(JarUtils
					.getResources().getColor(statusColorId));
			holder.mSizeTV.setTextColor(JarUtils.getResources()
					.getColor(sizeColorId));
			holder.mNameTV.setTextColor(JarUtils.getResources()
					.getColor(nameColorId));
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int pos) {
		// Every row is enabled, whatever its status.
		return true;
	}

	/**
	 * A non-null list is kept by reference, so later changes to it show on the next redraw, while
	 * null clears the current list instead.
	 */
	public void setDownloadItems(ArrayList<OfflineDataInfo> downloadItems) {
		if (null != downloadItems) {
			mDownloadItems = downloadItems;
		} else {
			mDownloadItems.clear();
		}
	}
}

/*
 * Runs the offline map data screen's download, update and delete actions, checking storage,
 * network and Wi-Fi before handing work to BNOfflineDataManager. Batch downloads and updates,
 * deletes and update cancels run on background threads and report back through mHandler. Dialogs
 * post *_DATA messages to mHandler, which starts a worker thread and calls a hook; the worker
 * later posts a *_DONE or *_END message, and mHandler then closes the shared progress dialog and
 * refreshes the data manager or calls a hook. Subclasses override the empty on* hooks to react,
 * and onDestroyView must be called to dismiss the dialogs this class holds.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.pmyihang.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StorageCheck;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

public class BNDownloadBasicView {
	/**
	 * The activity's base context, used for toasts and for network and Wi-Fi checks; dialogs are
	 * built on mActivity instead, and each show first checks isFinishing.
	 */
	Context mContext;
	private Activity mActivity;
	protected BNDownloadUIDataManager mDownloadDataManager;
	private static final String TAG = "!#DownloadBasicView";
	/**
	 * Holds the latest low-space dialog so onDestroyView can dismiss it; each low-space case
	 * builds a new one and overwrites this.
	 */
	private BNDialog mSDCardAlertDlg = null;
	/**
	 * Built on the first delete request and then reused; each setModel call replaces the item it
	 * acts on.
	 */
	private DeleteAlertDialog mDeleteAlertDlg = null;
	BNDialog  mDeleteCommonAlertDlg = null;
	/**
	 * One progress dialog shared by the delete, cancel-update and batch flows; showProgressDialog
	 * opens it and mHandler closes it on the *_DONE and *_END messages.
	 */
	BNCommonProgressDialog mWaitProgress = null;
	private boolean mIsShowing = true;
	
	/**
	 * 消息类型
	 */
	public  static final int MSG_TYPE_DELETE_DONE = 0;// 删除完成
	public  static final int MSG_TYPE_CANCEL_UPDATE_DONE = 1;// 取消更新完成
	public  static final int MSG_TYPE_DELETE_DATA = 2;//删除离线包
	public  static final int MSG_TYPE_DELETE_COMMON_DATA = 3;//删除全国包
	public  static final int MSG_TYPE_CANCEL_UPDATE_DATA = 4;//取消更新
	public  static final int MSG_TYPE_DOWNLOAD_ALL_START = 5;//批量下载开始
	public  static final int MSG_TYPE_DOWNLOAD_ALL_END = 6;//批量下载结束
	public  static final int MSG_TYPE_UPDATE_ALL_START = 7;//批量更新开始
	public  static final int MSG_TYPE_UPDATE_ALL_END = 8;//批量更新结束
	
	/**
	* 删除来源列表
	*/
	public static enum ListType{
		DOWNLOADING_LIST,
		DOWNLOADED_LIST,
		PROVINCE_LIST,
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this view, normally the main thread; the worker threads post here so dialog and view
	 * work stays on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both completion cases close the progress dialog, if it still exists, and reload the
			// data so the lists show the new state.
			case MSG_TYPE_DELETE_DONE:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DELETE_DONE");
				if(mWaitProgress != null) { mWaitProgress.dismiss(); }
				getDataManager().updateDataAndRefreshViews();
				break;
			case MSG_TYPE_CANCEL_UPDATE_DONE:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_CANCEL_UPDATE_DONE");
				if(mWaitProgress != null) { mWaitProgress.dismiss(); }
				getDataManager().updateDataAndRefreshViews();
				break;
			// arg1 carries the province id and obj the item; the hook is called right after the
			// thread starts, so it runs while the removal is still in progress.
			case MSG_TYPE_DELETE_DATA:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DELETE_DATA " + msg.arg1);
				new DeleteThread(msg.arg1, mHandler).start();
				onDeleteDownload((OfflineDataInfo)msg.obj);
				break;
			// Only closes the common-package notice; no data is removed on this path.
			case MSG_TYPE_DELETE_COMMON_DATA:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DELETE_COMMON_DATA");
				if(mDeleteCommonAlertDlg != null && mDeleteCommonAlertDlg.isShowing()) {
				    mDeleteCommonAlertDlg.dismiss();
				}
				break;
			case MSG_TYPE_CANCEL_UPDATE_DATA:// 取消更新数据包
				LogUtil.e(TAG, "recv msg: MSG_TYPE_CANCEL_UPDATE_DATA " + msg.arg1);
				new CancelUpdateThread(msg.arg1, mHandler).start();
				onCancelUpdate((OfflineDataInfo)msg.obj);
				break;
			// The START messages are sent from inside the batch threads, so the start hooks run on
			// the handler thread once the worker is running.
			case MSG_TYPE_DOWNLOAD_ALL_START:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DOWNLOAD_ALL_START");
				onDownloadAllStart();
				break;
			case MSG_TYPE_DOWNLOAD_ALL_END:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DOWNLOAD_ALL_END");
				if(mWaitProgress != null) { mWaitProgress.dismiss(); }
				onDownloadAllFinished();
				break;
			case MSG_TYPE_UPDATE_ALL_START:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DOWNLOAD_ALL_START");
				onUpdateAllStart();
				break;
			case MSG_TYPE_UPDATE_ALL_END:
				LogUtil.e(TAG, "recv msg: MSG_TYPE_DOWNLOAD_ALL_END");
				if(mWaitProgress != null) { mWaitProgress.dismiss(); }
				onUpdateAllFinished();
				break;
			default:
				LogUtil.e(TAG, "recv msg: unkown msg type!");
				break;
			}
		}
	};

	/**
	 * Removes one province's data off the handler thread, logs how long the call blocked, and then
	 * posts MSG_TYPE_DELETE_DONE with zero args and no item.
	 */
	class DeleteThread extends Thread {
		private Handler mUIHandler = null;
		private int mProvinceId;

		public DeleteThread(int provinceId, Handler uiHandler) {
			super();
			mProvinceId = provinceId;
			mUIHandler = uiHandler;
		}

		@Override
		public void run() {
			long startTime=System.currentTimeMillis();
			BNOfflineDataManager.getInstance().removeProvinceData(mProvinceId);
			long endTime=System.currentTimeMillis();
			long costTime = endTime - startTime;
			LogUtil.e(TAG, "delete thread cost " + costTime);
			Message.obtain(mUIHandler, MSG_TYPE_DELETE_DONE, 0, 0, null).sendToTarget();
		}
	}

	/**
	 * Same pattern as DeleteThread, but calls cancelUpdateData and reports
	 * MSG_TYPE_CANCEL_UPDATE_DONE.
	 */
	class CancelUpdateThread extends Thread {
		private Handler mUIHandler = null;
		private int mProvinceId;

		public CancelUpdateThread(int provinceId, Handler uiHandler) {
			super();
			mProvinceId = provinceId;
			mUIHandler = uiHandler;
		}

		@Override
		public void run() {
			long startTime=System.currentTimeMillis();
			BNOfflineDataManager.getInstance().cancelUpdateData(mProvinceId);
			long endTime=System.currentTimeMillis();
			long costTime = endTime - startTime;
			LogUtil.e(TAG, "cancelUpdate thread cost " + costTime);
			Message.obtain(mUIHandler, MSG_TYPE_CANCEL_UPDATE_DONE, 0, 0, null).sendToTarget();
		}
	}

	/**
	 * Confirm dialog for one item: OK shows the deleting progress dialog and posts either a
	 * cancel-update or a delete message for mModel, and Cancel just forgets mModel.
	 */
	class DeleteAlertDialog extends BNDialog {
		private ListType mFromList;
		OfflineDataInfo mModel;
		public DeleteAlertDialog(final BNDownloadBasicView view, Activity activity) {
			super(activity);
			setTitleText(view.getString(R.string.nsdk_string_downlog_title_prompt))
			.setContentMessage(view.getString(R.string.nsdk_string_download_log_delete_confirm))
			.setSecondBtnText(view.getString(R.string.nsdk_string_common_ok))
			.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
				@Override
				public void onClick() {
					view.showProgressDialog(R.string.nsdk_string_download_data_deleting);
					if (mModel != null) {
						// An item in an updating state, as judged by isUpdatingState, gets its
						// update cancelled instead of its data deleted; both messages carry the
						// province id in arg1 and the item in obj.
						Message msg = view.isUpdatingState(mModel) ? 
								Message.obtain(view.mHandler, MSG_TYPE_CANCEL_UPDATE_DATA, mModel.mProvinceId, 0, mModel) : 
									Message.obtain(view.mHandler, MSG_TYPE_DELETE_DATA, mModel.mProvinceId, 0, mModel);
					
						if(msg != null) {
							msg.sendToTarget();
						}
						// Clearing the target means a second OK press without a new setModel only
						// logs and posts nothing.
						mModel = null;
					} else {
						LogUtil.e(TAG, "DeleteAlertDialog: no data to delete!");
					}
				}
			})
			.setFirstBtnText(view.getString(R.string.nsdk_string_common_cancel))
			.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
				@Override
				public void onClick() {
					mModel = null;
				}
			});
		}

		/**
		 * Must be called before show so the OK button has an item; calling it while the dialog is
		 * open switches the target to the new item.
		 */
		public void setModel(OfflineDataInfo model, ListType fromList) {
			mModel = model;
			mFromList = fromList;
		}
	}

	
	/**
	 * Empty hooks that subclasses override; each runs from mHandler after the matching message.
	 */
	protected void onDownloadAllStart() {
		
	}
	
	protected void onDownloadAllFinished() {
		
	}
	
	protected void onUpdateAllStart() {
		
	}
	
	protected void onUpdateAllFinished() {
		
	}
	
	protected void onDeleteDownload(OfflineDataInfo data) {
		
	}
	
	protected void onCancelUpdate(OfflineDataInfo data) {

	}
	
	/**
	 * The activity is kept for dialogs and isFinishing checks; the data manager supplies item
	 * lists and refreshes views after deletes.
	 */
	public BNDownloadBasicView(Activity activity, BNDownloadUIDataManager dataManager) {
		mActivity = activity;
		mContext = mActivity.getBaseContext();
		mDownloadDataManager = dataManager;
	}
	
	
	/**
	 * Reads strings through JarUtils.getResources rather than mContext, so the string ids resolve
	 * against that resource set.
	 */
	final String getString(final int resId) {
		return JarUtils.getResources().getString(resId);
	}
	
	public BNDownloadUIDataManager getDataManager() {
		return mDownloadDataManager;
	}
	
	/**
	 * Returns true only when handleSdcardError gives 0; result 1 shows a low-space dialog and any
	 * other result shows a no-SD-card toast, and both of those return false.
	 */
	private boolean checkStorageState(long needSize) {
		boolean isStorageOk = false;
		int handleResult = StorageCheck.handleSdcardError(needSize, true);
		if (handleResult == 0) {
			isStorageOk = true;
		} else if (handleResult == 1) {
			// 空间不足
			BNDialog sdCardAlertDlg = mSDCardAlertDlg = new BNDialog(mActivity);
			sdCardAlertDlg.setTitleText(getString(R.string.nsdk_string_downlog_title_prompt))
			.setContentMessage(getString(R.string.nsdk_string_download_not_enough_space))
			.setFirstBtnText(getString(R.string.nsdk_string_common_ok));
			
			if(!mActivity.isFinishing()) {
				sdCardAlertDlg.show();
			}
		} else {
			Toast toast = Toast.makeText(mContext, getString(R.string.nsdk_string_download_fail_no_sdcard), Toast.LENGTH_LONG);
			toast.show();
		}
		
		return isStorageOk;
	}

	/**
	 * Does nothing for a null or empty list; otherwise it shows the progress dialog on the calling
	 * thread, then a worker thread sends the requests and waits before posting
	 * MSG_TYPE_DOWNLOAD_ALL_END.
	 */
	final void downloadAllInThread(ArrayList<OfflineDataInfo> itemList) {
		if(itemList == null || itemList.isEmpty()) {
			return;
		}
		
		showProgressDialog(R.string.nsdk_string_download_data_download_all_info_start);
		// Works on a copy of the list, so later changes to the caller's list do not affect the
		// loop or the timeout length.
		final ArrayList<OfflineDataInfo> downloadList = new ArrayList<OfflineDataInfo>();
		downloadList.addAll(itemList);
		
		new Thread() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_TYPE_DOWNLOAD_ALL_START);
				// 省份ID为0的是全国数据包
				if (!BNOfflineDataManager.getInstance().isCommonDataDownload()) {
					// Province 0 is requested whenever its common data is not yet downloaded,
					// before any province, using the same choice between startDownloadRequest and
					// downloadProvinceData that downloadProvinceData makes.
					if (isDataInUndownloadStatus(0)) {
						BNOfflineDataManager.getInstance().startDownloadRequest(0);
					} else {
						BNOfflineDataManager.getInstance().downloadProvinceData(0);
					}
				}
				
				for(OfflineDataInfo item : downloadList) {
					// Items whose update is paused are resumed as updates; other items are
					// downloaded only for the listed status values, with a 200 ms gap between
					// requests.
					if (isUpdatePaused(item)) {
						LogUtil.e(TAG, "downloadAll: updateProvinceData " + DownloadUtils.item2Str(item));
						BNOfflineDataManager.getInstance().updateProvinceData(item.mProvinceId);
					} else if (item.mProvinceId != 0) {
						switch (item.mTaskStatus) {
						case 1:
						case 4:
						case 6:
						case 8:
						case 9:
							LogUtil.e(TAG, "downloadAll: download province " + DownloadUtils.item2Str(item));
							downloadProvinceData(item.mProvinceId, false);
							try {
								Thread.sleep(200); // 暂停200毫秒再发下一个任务请求，平滑任务请求
							} catch (InterruptedException e) {
								LogUtil.e(TAG, e.toString());
							}
							break;
						default:
							break;
						}
					}					
				}
				
				// 等待任务完全开始
				long beginTime = System.currentTimeMillis();
				long escapedTime = 0;
				int checkSDcardResult = 0;
				// Polls once a second, always at least once, until no task can still be started,
				// the network drops, the SD check fails or the time limit passes; with 3 items the
				// limit is 3 × 20000 = 60000 ms.
				do {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						LogUtil.e(TAG, e.toString());
					}
					
					escapedTime = System.currentTimeMillis() - beginTime;
					checkSDcardResult = StorageCheck.handleSdcardError(0, true);
				}while(mDownloadDataManager.getCanBeStartedTaskCount() != 0
					   && NetworkUtils.isNetworkAvailable(mContext)
					   && escapedTime <= downloadList.size() * 20000
					   && checkSDcardResult == 0);
				
				// Always sent, even after a timeout or a failure, so the progress dialog is closed
				// and onDownloadAllFinished runs.
				mHandler.sendEmptyMessage(MSG_TYPE_DOWNLOAD_ALL_END);
			}
		}.start();
	}
	
	/**
	 * Same shape as downloadAllInThread, but it only calls updateProvinceData, and only for items
	 * in the listed status values, with no gap between requests.
	 */
	final void updateAllInThread(ArrayList<OfflineDataInfo> itemList) {
		if(itemList == null || itemList.isEmpty()) {
			return;
		}
		
		showProgressDialog(R.string.nsdk_string_download_data_update_all_info);
		final ArrayList<OfflineDataInfo> downloadList = new ArrayList<OfflineDataInfo>();
		downloadList.addAll(itemList);
		
		new Thread() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_TYPE_UPDATE_ALL_START);
				
				for(OfflineDataInfo item : downloadList) {
					switch (item.mTaskStatus) {
					case 6:
					case 8:
					case 9:
					case 10:
					case 13:
						LogUtil.e(TAG, "updateAll: updateProvinceData " + DownloadUtils.item2Str(item));
						BNOfflineDataManager.getInstance().updateProvinceData(item.mProvinceId);
						break;
					default:
						break;
					}
				}
				
				// 等待任务完全开始
				long beginTime = System.currentTimeMillis();
				long escapedTime = 0;
				int checkSDcardResult = 0;
				boolean waitFlag;

				// Waits while any item still has status 10 or 13; the limit is the item count
				// times 10000 ms, for example 2 items give 20 seconds.
				do {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						LogUtil.e(TAG, e.toString());
					}
					
					waitFlag = false;
					// The copied list holds the same item objects, so this check sees a status
					// change only if it is written into those objects.
					for(OfflineDataInfo info : downloadList) {
						if(info == null) {
							continue;
						}
						
						switch (info.mTaskStatus) {
						case 10:
						case 13:
							LogUtil.e(TAG, "updateAll: not start updating " + DownloadUtils.item2Str(info));
							waitFlag = true;
							break;

						default:
							break;
						}
						
						if(waitFlag) {
							break;
						}
					}
					
					escapedTime = System.currentTimeMillis() - beginTime;
					checkSDcardResult = StorageCheck.handleSdcardError(0, true);
				}while(waitFlag
					   && NetworkUtils.isNetworkAvailable(mContext)
					   && escapedTime <= downloadList.size() * 10000
					   && checkSDcardResult == 0);
				// Sent on every exit from the wait loop, which closes the progress dialog and
				// calls onUpdateAllFinished.
				mHandler.sendEmptyMessage(MSG_TYPE_UPDATE_ALL_END);
			}
		}.start();
	}

	/**
	 * Sends a start request for the common package (province 0) first when asked, then for the
	 * province; each request uses startDownloadRequest if the stored status is 1 and
	 * downloadProvinceData otherwise.
	 */
	final void downloadProvinceData(final int provinceId, final boolean needDownloadCommon) {				
		if(needDownloadCommon) {
			if (isDataInUndownloadStatus(0)) {
				BNOfflineDataManager.getInstance().startDownloadRequest(0);
			} else {
				BNOfflineDataManager.getInstance().downloadProvinceData(0);
			}
		}
		
		// Equal to !needDownloadCommon || provinceId != 0, so province 0 is never requested twice:
		// (0, true) sends one request, (5, true) sends 0 then 5, and (0, false) sends only 0.
		if(!needDownloadCommon || (needDownloadCommon && provinceId != 0)) {
			if (isDataInUndownloadStatus(provinceId)) {
				BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
			} else {
				BNOfflineDataManager.getInstance().downloadProvinceData(provinceId);
			}
		}
	}

	/**
	 * Returns true only when a dialog was shown; the checks run in order, and model must be
	 * non-null on every path past the SD check.
	 */
	public boolean handleDeleteDownload(OfflineDataInfo model, ListType fromList) {
		boolean showDialog = false;
		LogUtil.e(TAG, "delete download: " + DownloadUtils.item2Str(model));
		
		// 检测SDcard状态
		int sceError = StorageCheck.handleSdcardError(0, true);
		// SD results 2 and 3 block deletion with a toast and return false.
		if(sceError == 2 || 
		   sceError == 3) {
			Toast.makeText(mActivity, getString(R.string.nsdk_string_download_fail_no_sdcard), Toast.LENGTH_LONG).show();
		} else if(model.mProvinceId == 0 
				&& !BNOfflineDataManager.getInstance().isDeleteCommonDataVailid()
				&&!isUpdatingState(model)) {// 正在更新的全国数据包不允许删除
			showDeleteCommonAlertDialog();
			showDialog = true;
		} else if(model.mTaskStatus != 1) { // 部分状态不能删除
			showDeleteAlertDialog(model, fromList);
			showDialog = true;
		}

		return showDialog;
	}
	
	/**
	 * Reuses one dialog, points it at the given item, and shows it only if it is not already open
	 * and the activity is not finishing.
	 */
	private void showDeleteAlertDialog(OfflineDataInfo item, ListType fromList) {
		// 显示删除弹框
		if(mDeleteAlertDlg == null) {
			mDeleteAlertDlg = new DeleteAlertDialog(BNDownloadBasicView.this, mActivity);
		}
		
		mDeleteAlertDlg.setModel(item, fromList);
		if(mDeleteAlertDlg != null && !mDeleteAlertDlg.isShowing() && !mActivity.isFinishing()) {
			mDeleteAlertDlg.show();
		} 
	}
	
	/**
	 * Built once and reused; its only button posts MSG_TYPE_DELETE_COMMON_DATA, which just closes
	 * the dialog.
	 */
	private void showDeleteCommonAlertDialog() {
		if(mDeleteCommonAlertDlg == null) {
			mDeleteCommonAlertDlg = new BNDialog(mActivity);
			mDeleteCommonAlertDlg.setTitleText(getString(R.string.nsdk_string_downlog_title_prompt))
							     .setContentMessage(getString(R.string.nsdk_string_download_delete_common))
							     .setFirstBtnText(getString(R.string.nsdk_string_common_know))
							     .setOnFirstBtnClickListener(new OnNaviClickListener() {
									
									@Override
									public void onClick() {
										Message msg=Message.obtain(mHandler, MSG_TYPE_DELETE_COMMON_DATA, 0, 0, null);
										if(msg!=null){msg.sendToTarget();}
									}
								});
		}
		
		if(mDeleteCommonAlertDlg != null && !mDeleteCommonAlertDlg.isShowing() && !mActivity.isFinishing()) {
			mDeleteCommonAlertDlg.show();
		}
	}

	/**
	 * A null item does nothing; otherwise storage, network and Wi-Fi are checked in that order,
	 * and the first failure stops the start.
	 */
	public void checkThenStartDownload(final OfflineDataInfo downloadingItem, final boolean needDownloadCommon) {
		LogUtil.e(TAG, "checkThenStartDownload: " + DownloadUtils.item2Str(downloadingItem) + ", downloadCommon=" + needDownloadCommon);		
		if (downloadingItem != null) {
			// 检测下载空间
			int needSDSize = calcDownloadNeedSDSize(downloadingItem);
			// The space needed is the item's remaining download size, from calcDownloadNeedSDSize.
			if (!checkStorageState(needSDSize)) {
				LogUtil.e(TAG, "checkStorageState failed, need " + needSDSize);
			} else if (!NetworkUtils.isNetworkAvailable(mContext)) {
				Toast toast = Toast.makeText(mContext, getString(R.string.nsdk_string_download_no_network_info), Toast.LENGTH_LONG);
				toast.show();
			} else {
				final int provinceId = downloadingItem.mProvinceId;

				if(isWifiAvailable()) {
					LogUtil.e(TAG, "wifi is ok, start download request...");
					downloadProvinceData(provinceId, needDownloadCommon);
				} else {
					// Without Wi-Fi the user must confirm; OK records a statistics event and
					// starts the download, Cancel records a different event only, and this dialog
					// is not kept for onDestroyView.
					BNDialog netAlertDlg = new BNDialog(mActivity);
					netAlertDlg.setTitleText(getString(R.string.nsdk_string_downlog_title_prompt))
							   .setContentMessage(getString(R.string.nsdk_string_download_net_type_not_wifi))
							   .setSecondBtnText(getString(R.string.nsdk_string_common_ok))
							   .setOnSecondBtnClickListener(new OnNaviClickListener() {
								
								@Override
								public void onClick() {
									BNStatisticsManager.onEvent(mContext, "00122", "00122");
									downloadProvinceData(provinceId, needDownloadCommon);
								}
							})
							.setFirstBtnText(getString(R.string.nsdk_string_common_cancel))
							.setOnFirstBtnClickListener(new OnNaviClickListener() {
								
								@Override
								public void onClick() {
									BNStatisticsManager.onEvent(mContext, "00121", "00121");
								}
							});
					
					if(!mActivity.isFinishing()) {
						netAlertDlg.show();
					}
				}
			}
		}
	}

	/**
	 * Same checks and Wi-Fi prompt as checkThenStartDownload, but sizes the space from the
	 * remaining update and calls updateProvinceData directly.
	 */
	public void checkThenStartUpdate(final OfflineDataInfo updatingItem) {
		LogUtil.e(TAG, "checkThenStartUpdate: " + DownloadUtils.item2Str(updatingItem));
		if (updatingItem != null) {
			// 检测更新空间
			int needSDSize = calcUpdateNeedSDSize(updatingItem);
			if (!checkStorageState(needSDSize)) {
				LogUtil.e(TAG, "checkStorageState failed, need " + needSDSize);
			} else if (!NetworkUtils.isNetworkAvailable(mContext)) {
				Toast toast = Toast.makeText(mContext, getString(R.string.nsdk_string_download_no_network_info), Toast.LENGTH_LONG);
				toast.show();
			} else {
				if (isWifiAvailable()) {
					BNOfflineDataManager.getInstance().updateProvinceData(updatingItem.mProvinceId);
				} else {
					BNDialog netAlertDlg = new BNDialog(mActivity);
					netAlertDlg.setTitleText(getString(R.string.nsdk_string_downlog_title_prompt))
							   .setContentMessage(getString(R.string.nsdk_string_download_net_type_not_wifi))
							   .setSecondBtnText(getString(R.string.nsdk_string_common_ok))
							   .setOnSecondBtnClickListener(new OnNaviClickListener() {
								
								@Override
								public void onClick() {
									BNStatisticsManager.onEvent(mContext, "00122", "00122");
									BNOfflineDataManager.getInstance().updateProvinceData(updatingItem.mProvinceId);
								}
							})
							.setFirstBtnText(getString(R.string.nsdk_string_common_cancel))
							.setOnFirstBtnClickListener(new OnNaviClickListener() {
								
								@Override
								public void onClick() {
									BNStatisticsManager.onEvent(mContext, "00121", "00121");
								}
							});
					
					if(!mActivity.isFinishing()) {
						netAlertDlg.show();
					}
				}
			}
		}
	}

	/**
	 * True for status 13, or for statuses 6, 8 and 9 when the item is a new version with progress
	 * at 100 or more; a null item gives false.
	 */
	final boolean isUpdatePaused(OfflineDataInfo item) {
		boolean finalIsUpdating = false;

		if(item != null) {
			switch (item.mTaskStatus) {
			case 13:
				finalIsUpdating = true;
				break;
				
			case 6:
			case 8:
			case 9:
				finalIsUpdating = item.mIsNewVer && item.mProgress >= 100; // update progress 100;
				break;
			}
		}
		
		return finalIsUpdating;
	}
	
	/**
	 * Like isUpdatePaused but also true for statuses 11 and 12; it decides whether a confirmed
	 * delete becomes an update cancel.
	 */
	final boolean isUpdatingState(OfflineDataInfo item) {
		boolean finalIsUpdating = false;

		if(item != null) {
			switch (item.mTaskStatus) {
			case 11:
			case 12:
			case 13:
				finalIsUpdating = true;
				break;
				
			case 6:
			case 8:
			case 9:
				finalIsUpdating = item.mIsNewVer && item.mProgress >= 100; // update progress 100;
				break;
			}
		}
		
		return finalIsUpdating;
	}

	/**
	 * Reads the manager's current record for the province, not a caller's copy; an unknown
	 * province or any status other than 1 gives false.
	 */
	public boolean isDataInUndownloadStatus(int provinceId) {
		boolean result = false;
		OfflineDataInfo OfflineDataInfo = BNOfflineDataManager.getInstance().getDataInfoByProvinceId(provinceId);
		if (OfflineDataInfo != null 
				&& OfflineDataInfo.mTaskStatus == 1) {
			result =  true;
		}
		
		return result;
	}

	/**
	 * Updates the message even when the dialog is already open, so a second flow just relabels the
	 * shared dialog.
	 */
	final void showProgressDialog(final int resId) {
		if(mWaitProgress == null) {
			mWaitProgress = new BNCommonProgressDialog(mActivity);
		}
		
		mWaitProgress.setMessage(getString(resId));
		if (!mWaitProgress.isShowing() && !mActivity.isFinishing()) {
			mWaitProgress.show();
		}
	}
	
	public boolean isWifiAvailable() {
		return DownloadUtils.isWifiAvailable(mContext);
	}
	
	/**
	 * Remaining size is mSize minus the truncated done part: size 999 at progress 50 gives 499.5,
	 * cast to 499, so 500 is needed; progress 100 needs 0.
	 */
	private int calcDownloadNeedSDSize(OfflineDataInfo item) {
		int needSDSize = 0;
		if (item != null) {
			int downloadedSize = (int) (item.mProgress / (double) 100 * (double) item.mSize);
			needSDSize = item.mSize - downloadedSize; // 计算剩余需要下载的空间
		}
		
		return needSDSize;
	}
	
	/**
	 * Same calculation as calcDownloadNeedSDSize, using the update progress and update size
	 * fields.
	 */
	private int calcUpdateNeedSDSize(OfflineDataInfo item) {
		int needSDSize = 0;
		if (item != null) {
			int downloadedSize = (int) (item.mUpProgress / (double) 100 * (double) item.mUpSize);
			needSDSize = item.mUpSize - downloadedSize; // 计算剩余需要下载的空间
		}
		return needSDSize;
	}

	/**
	 * Suspends the batch only when the data manager reports at least one downloading item; an
	 * empty list does nothing.
	 */
	public void pauseAll() {
		ArrayList<OfflineDataInfo> batchList = getDataManager().getDownloadingItems();
		int itemCount = batchList.size();
		if (itemCount != 0) {
			LogUtil.e(TAG, "pause all, items count " + itemCount);
			BNOfflineDataManager.getInstance().suspendBatchDownload();
		}
	}
	
	/**
	 * Sums the remaining sizes into a long before one storage check, then goes through the same
	 * network and Wi-Fi path as a single download and hands the whole list to downloadAllInThread.
	 */
	public void downloadAll() {
		final ArrayList<OfflineDataInfo> batchList = getDataManager().getDownloadingItems();
		int itemCount = batchList.size();
		if (itemCount == 0) {
			return;
		}
		
		// 计算批量下载需要的空间
		long needSDSize = 0;
		for(OfflineDataInfo item : batchList) {
			needSDSize += calcDownloadNeedSDSize(item);
		}
		LogUtil.e(TAG, "download all, undownload items count " + itemCount + ", total size " + needSDSize);
		
		// 检测下载空间
		if (!checkStorageState(needSDSize)) {
			LogUtil.e(TAG, "checkStorageState failed, need " + needSDSize);
		} else if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast toast = Toast.makeText(mContext,getString(R.string.nsdk_string_download_no_network_info), Toast.LENGTH_LONG);
			toast.show();
		} else {
			if (isWifiAvailable()) {
				LogUtil.e(TAG, "wifi is ok, start download all...");
				downloadAllInThread(batchList);
			} else {
				BNDialog netAlertDlg = new BNDialog(mActivity);
				netAlertDlg.setTitleText(getString(R.string.nsdk_string_downlog_title_prompt))
						   .setContentMessage(getString(R.string.nsdk_string_download_net_type_not_wifi))
						   .setSecondBtnText(getString(R.string.nsdk_string_common_ok))
						   .setOnSecondBtnClickListener(new OnNaviClickListener() {
							
							@Override
							public void onClick() {
								BNStatisticsManager.onEvent(mContext, "00122", "00122");
								downloadAllInThread(batchList);
							}
						})
						.setFirstBtnText(getString(R.string.nsdk_string_common_cancel))
						.setOnFirstBtnClickListener(new OnNaviClickListener() {
							
							@Override
							public void onClick() {
								BNStatisticsManager.onEvent(mContext, "00121", "00121");
							}
						});
				
				if(!mActivity.isFinishing()) {
					netAlertDlg.show();
				}
			}
		}
	}

	/**
	 * Takes the items that need updating, sums their remaining update sizes, and goes through the
	 * same storage, network and Wi-Fi checks before updateAllInThread.
	 */
	public void updateAll() {	
		final ArrayList<OfflineDataInfo> batchList = getDataManager().getNeedUpdateItems();
		int itemCount = batchList.size();
		if (itemCount == 0) {
			return;
		}
		
		// 计算更新空间
		long needSDSize = 0;		
		for(OfflineDataInfo item : batchList) {
			needSDSize += calcUpdateNeedSDSize(item);
		}		
		LogUtil.e(TAG, "update all, items count " + itemCount + ", total size " + needSDSize);

		// 检测更新空间
		BNStatisticsManager.onEvent(mActivity, "10201" , "10201");
		// The statistics event above is recorded before this check, so it counts every attempt
		// that has items, including ones refused here.
		if (!checkStorageState(needSDSize)) {
			LogUtil.e(TAG, "checkStorageState failed, need " + needSDSize);
		}else if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast toast = Toast.makeText(mContext, getString(R.string.nsdk_string_download_no_network_info), Toast.LENGTH_LONG);
			toast.show();
		} else {
			if (isWifiAvailable()) {
				updateAllInThread(batchList);
			} else {
				BNDialog netAlertDlg = new BNDialog(mActivity);
				netAlertDlg.setTitleText(getString(R.string.nsdk_string_downlog_title_prompt))
						   .setContentMessage(getString(R.string.nsdk_string_download_net_type_not_wifi))
						   .setSecondBtnText(getString(R.string.nsdk_string_common_ok))
						   .setOnSecondBtnClickListener(new OnNaviClickListener() {
							
							@Override
							public void onClick() {
								BNStatisticsManager.onEvent(mContext, "00122", "00122");
								updateAllInThread(batchList);
							}
						})
						.setFirstBtnText(getString(R.string.nsdk_string_common_cancel))
						.setOnFirstBtnClickListener(new OnNaviClickListener() {
							
							@Override
							public void onClick() {
								BNStatisticsManager.onEvent(mContext, "00121", "00121");
							}
						});
				
				if(!mActivity.isFinishing()) {
					netAlertDlg.show();
				}
			}
		}
	}

	/**
	 * Dismisses and releases the held dialogs; a worker thread still running can post later, and
	 * the null checks on mWaitProgress in mHandler let those messages through without closing a
	 * released dialog.
	 */
	public void onDestroyView() {
		if (mSDCardAlertDlg != null) {
			mSDCardAlertDlg.dismiss();
			mSDCardAlertDlg = null;
		}

		if (mDeleteAlertDlg != null) {
			mDeleteAlertDlg.dismiss();
			mDeleteAlertDlg = null;
		}
		if(mDeleteCommonAlertDlg != null) {
			mDeleteCommonAlertDlg.dismiss();
			mDeleteCommonAlertDlg = null;
		}
		
		if(mWaitProgress != null) {
			mWaitProgress.dismiss();
			mWaitProgress = null;
		}
	}
}

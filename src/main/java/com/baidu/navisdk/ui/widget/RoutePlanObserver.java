package com.baidu.navisdk.ui.widget;

import android.app.Activity;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.util.TipTool;

/**
 * Shows the route planner's progress on a screen: a wait dialog while planning, a tip on
 * failure, and, when planning failed for want of offline data, hands over to the listener that
 * opens the offline-data download.
 */
public class RoutePlanObserver implements BNObserver {

	public interface IJumpToDownloadListener {
		void onJumpToDownloadOfflineData();
	}

	private final Activity mActivity;
	private final IJumpToDownloadListener mJumpListener;
	private BNCommonProgressDialog mWaitDialog;

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener jumpListener) {
		mActivity = activity;
		mJumpListener = jumpListener;
	}

	@Override
	public void update(BNSubject subject, int type, int event, Object arg) {
		// Events of other types from the subject are ignored.
		if (type != BNRoutePlaner.TYPE_ROUTE_PLAN) {
			return;
		}
		switch (event) {
		case BNRoutePlaner.EVENT_START:
			// Showing a dialog on a finishing activity can throw, so the wait dialog is skipped.
			if (!mActivity.isFinishing()) {
				// One dialog is created once and reused across planning runs.
				if (mWaitDialog == null) {
					mWaitDialog = new BNCommonProgressDialog(mActivity).setMessage("正在规划路线...");
				}
				mWaitDialog.show();
			}
			break;
		case BNRoutePlaner.EVENT_SUCCESS:
		// Success and cancel only close the wait dialog.
		case BNRoutePlaner.EVENT_CANCELED:
			dismissWait();
			break;
		case BNRoutePlaner.EVENT_FAIL:
			dismissWait();
			TipTool.onCreateToastDialog(mActivity, "路线规划失败");
			break;
		case BNRoutePlaner.EVENT_FAIL_NO_OFFLINE_DATA:
			dismissWait();
			// The tip is shown before handing over to the listener, which may leave this screen.
			TipTool.onCreateToastDialog(mActivity, "无网络且缺少离线数据，请下载离线数据");
			if (mJumpListener != null) {
				mJumpListener.onJumpToDownloadOfflineData();
			}
			break;
		default:
			break;
		}
	}

	private void dismissWait() {
		// Does nothing if planning never started or the dialog is already closed.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
}

/*
 * Shows up to three assist icons, each a circular progress view, and keeps mCurAssistArrayList in
 * step with them, so that item i is always drawn on view i. Bundles from updateData go through
 * updateAssistInfo, which routes show, update and hide requests to the recieve methods; these
 * change the list and then redraw the affected views. A hide is done in two phases: the view is
 * first filled to 100 and a delayed message is posted, and only a later hide request removes the
 * item and shifts the remaining items left. A separate switch button shows a guide image that
 * hides itself after six seconds or when touched.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * Shows up to MAX_ASSIST_INFO assist icons, each with a circular progress.
 */
public class RGAssistGuideView extends RGBaseView {
	private RelativeLayout mTurnInfoPanel;

	private static final String TAG = "RouteGuide";

	/** Maximum number of assist icons shown at once */
	private static final int MAX_ASSIST_INFO = 3;

	private SparseIntArray mAssistIconMap;

	private CircleProgressImageView[] mAssistProgressView;

	/** Assist items currently shown, in the order of their views */
	private ArrayList<AssistInfo> mCurAssistArrayList;

	private View mAssistInfoLayout;

	ImageView mMainAuxiliaryGuide;
	ImageView mMainAuxiliarySwitch;
	IMainAuxiliaryClickListener mMainAuxiliaryClickListener;

	Context mContext;

	private static final int AUTO_HIDE_MAIN_AUXILIARY_BTN = 1;

	private static final int AUTO_HIDE_MAIN_AUXILIARY_GUIDE = 2;

	/** show the asist icon */
	public static final int UPDATE_TYPE_SHOW = 1;
	/** update the asist icon progress */
	public static final int UPDATE_TYPE_UPDATE = 2;
	/** hide the asist icon */
	public static final int UPDATE_TYPE_HIDE = 3;

	// Views ordered from left to right
	private static final int[] mProgressViewID = { R.id.route_guide_assist1,
			R.id.route_guide_assist2, R.id.route_guide_assist3 };

	/**
	 * Looks up every view from viewGroup once, so the layout must contain each id in
	 * mProgressViewID plus the panel, assist layout, switch and guide ids, or the casts and
	 * setVisibility calls below fail. All three progress views, the switch and the guide start
	 * GONE.
	 */
	public RGAssistGuideView(Context context, View viewGroup,
			ISubViewListener subViewListener) {
		mContext = context;
		VMsg.registerMessageHandler(mMsgHandler);
		int finalsize = BNavR.ASSIST_ICON_ID.length;
		mAssistIconMap = new SparseIntArray(finalsize);
		for (int i = 0; i < finalsize; i++) {
			mAssistIconMap.put(i, BNavR.gTurnIconID[i]);
		}
		mCurAssistArrayList = new ArrayList<AssistInfo>(MAX_ASSIST_INFO);
		mTurnInfoPanel = (RelativeLayout) viewGroup
				.findViewById(R.id.route_guide_turninfo_panel);
		mAssistInfoLayout = viewGroup.findViewById(R.id.route_guide_assistinfo);
		mAssistProgressView = new CircleProgressImageView[MAX_ASSIST_INFO];
		for (int i = 0; i < mAssistProgressView.length; i++) {
			mAssistProgressView[i] = (CircleProgressImageView) viewGroup
					.findViewById(mProgressViewID[i]);
			mAssistProgressView[i].setVisibility(View.GONE);
		}
		mMainAuxiliarySwitch = (ImageView) viewGroup
				.findViewById(R.id.route_guide_assistant_switch_image);
		mMainAuxiliarySwitch.setVisibility(View.GONE);
		// Each click shows the guide and queues a fresh auto-hide message six seconds later.
		// Repeated clicks therefore queue several messages. The optional outside listener is
		// called after the guide is made visible.
		mMainAuxiliarySwitch
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mMainAuxiliaryGuide.setVisibility(View.VISIBLE);
						mHideHandler.sendEmptyMessageDelayed(
								AUTO_HIDE_MAIN_AUXILIARY_GUIDE, 6000);

						if (mMainAuxiliaryClickListener != null) {
							mMainAuxiliaryClickListener.onClick(view);
						}
					}

				});
		mMainAuxiliaryGuide = (ImageView) viewGroup
				.findViewById(R.id.route_guide_assistant_switch_guide);
		mMainAuxiliaryGuide.setVisibility(View.GONE);
		// Touching the guide consumes the event, hides the guide and cancels any pending auto-hide
		// message, so a later timer cannot act on it again.
		mMainAuxiliaryGuide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mMainAuxiliaryGuide.setVisibility(View.GONE);
				mHideHandler.removeMessages(AUTO_HIDE_MAIN_AUXILIARY_GUIDE);
				return true;
			}

		});
		// mSubViewListener is declared outside this code; it is assigned last, after all views are
		// wired.
		mSubViewListener = subViewListener;
	}

	/**
	 * Dispatches an assist update.
	 * 
	 * @param iUpdateType
	 *            one of UPDATE_TYPE_SHOW, UPDATE_TYPE_UPDATE, UPDATE_TYPE_HIDE
	 * @param nAssistType
	 *            assist icon type
	 * @param nSpeed
	 *            speed limit, sub type or progress depending on the update type
	 */
	private void updateAssistInfo(int iUpdateType, int nAssistType, int nSpeed) {
		// Only the show case resolves a drawable id here. Update and hide pass 0 because update
		// only changes progress, and hide works out the ids of the items it redraws. Any other
		// type value, including 0 from a missing bundle key, is ignored.
		switch (iUpdateType) {
		case UPDATE_TYPE_SHOW: {
			int finalAssistResId = this.getResourceIdByType(nAssistType, nSpeed);
			LogUtil.e(TAG, "AssistantIconUpdate UPDATE_TYPE_SHOW!"
					+ " nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
			this.recieveShowInfo(finalAssistResId, nAssistType, nSpeed);
			break;
		}
		case UPDATE_TYPE_HIDE: {
			LogUtil.e(TAG, "AssistantIconUpdate UPDATE_TYPE_HIDE!"
					+ " nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
			this.recieveHideInfo(0, nAssistType, nSpeed);
			break;
		}
		case UPDATE_TYPE_UPDATE: {
			LogUtil.e(TAG, "AssistantIconUpdate UPDATE_TYPE_UPDATE!"
					+ " nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
			this.recieveUpdateInfo(0, nAssistType, nSpeed);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Finds the shown item of this type and records the new progress both in the list, so
	 * restoreAssist can redraw it, and on its view. Types that are not shown are ignored.
	 */
	private void updateAssistProgress(int assistType, int nProgress) {
		int index = indexOfAssisType(assistType);
		if (index != -1 && index < mAssistProgressView.length) {
			mCurAssistArrayList.get(index).mAssistType = assistType;
			mCurAssistArrayList.get(index).mProgress = nProgress;
			mAssistProgressView[index].setMainProgress(nProgress);
		}
	}

	private void recieveUpdateInfo(final int finalAssistResId,
			final int nAssistType, final int nSpeed) {
		updateAssistProgress(nAssistType, nSpeed);

	}

	/**
	 * Does nothing if the type is not shown. Otherwise the first call only sets progress to 100
	 * and posts a message 50 ms later carrying the type in arg1 and the speed in arg2; the removal
	 * branch runs only when the view already reads 100.
	 */
	private void recieveHideInfo(int finalAssistResId,
			final int nAssisType, final int nSpeed) {
		int index = indexOfAssisType(nAssisType);
		if (index != -1) {
			if (mAssistProgressView[index].getMainProgress() != 100) {
				// Fill the progress first and retry the hide shortly after
				mAssistProgressView[index].setMainProgress(100);
				Message msg = RGViewController.getInstance().mainUIHandler
						.obtainMessage(AUTO_HIDE_MAIN_AUXILIARY_GUIDE,
								nAssisType, nSpeed);
				RGViewController.getInstance().mainUIHandler.sendMessageDelayed(
						msg, 50);
			} else {
				// Removing the item shifts every later item down one index. The views are then
				// redrawn from index 0 so that view i matches list item i again.
				mCurAssistArrayList.remove(index);
				mAssistProgressView[index].setMainProgress(100);
				mAssistProgressView[index].setVisibility(View.GONE);

				// The removed view is already hidden. With no items left, nothing needs redrawing.
				if (mCurAssistArrayList.isEmpty()) {
					return;
				}
				
				// Shift the remaining items to the leftmost views
				if (mCurAssistArrayList.size() <= MAX_ASSIST_INFO) {
					// Example: types [2,7,9] with 7 hidden leaves [2,9]. Type 2 is redrawn on view
					// 0 and type 9 on view 1, each with its stored progress, and the next loop
					// hides view 2.
					for (int i = 0; i < mCurAssistArrayList.size(); i++) {
						int type = mCurAssistArrayList.get(i).mAssistType;
						int speedLimit = mCurAssistArrayList.get(i).mSpeedLimit;
						
						finalAssistResId = getResourceIdByType(type, speedLimit);
						mAssistProgressView[i].setImageDrawable(JarUtils
								.getResources().getDrawable(finalAssistResId));
						
						// For type 8, the text is mSpeedLimit divided by 1000 with integer
						// division, so 60000 shows "60" and 60999 also shows "60".
						if (mCurAssistArrayList.get(i).mAssistType == 8) {
							mAssistProgressView[i].setText(mCurAssistArrayList
									.get(i).mSpeedLimit
									/ AssistInfo.K_TO_RADIO + "");
						} else {
							mAssistProgressView[i].setText("");						
						}
						mAssistProgressView[i]
								.setMainProgress(mCurAssistArrayList.get(i).mProgress);
						mAssistProgressView[i].setVisibility(View.VISIBLE);
					}
				}

				// Hides every view past the last remaining item; the log prints the id of the last
				// redrawn item.
				for (int i = mCurAssistArrayList.size(); i < mAssistProgressView.length; i++) {
					LogUtil.e(TAG,
							"AssistantIconUpdate recieveHideInfo resid: "
									+ finalAssistResId + " mAssistProgressView"
									+ i);
					mAssistProgressView[i].setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Four cases: an empty list fills view 0; a type already shown is redrawn in place; a list
	 * with room appends at the next free view; a full list goes to the replacement loop.
	 */
	private void recieveShowInfo(int finalAssistResId, int nAssisType,
			int nSpeed) {
		int size = mCurAssistArrayList.size();
		LogUtil.e(TAG, "recieveShowInfo  size=" + size);
		if (size == 0) {
			setAssistView(finalAssistResId, 0, nAssisType, nSpeed);
			AssistInfo info = new AssistInfo();
			info.mAssistType = nAssisType;
			info.mSpeedLimit = nSpeed;
			mCurAssistArrayList.add(info);
		} else {
			int index = indexOfAssisType(nAssisType);
			if (index != -1) {
				// Same type already shown: overwrite it
				setAssistView(finalAssistResId, index, nAssisType, nSpeed);
				mCurAssistArrayList.get(index).mAssistType = nAssisType;
				mCurAssistArrayList.get(index).mSpeedLimit = nSpeed;
			} else {
				// When full, replace the first item with a higher type value
				if (size >= MAX_ASSIST_INFO) {
					// Replaces only the first item whose type is numerically greater than the new
					// one. Example: types [2,7,9] with type 5 replaces 7 at index 1. If every
					// shown type is lower or equal, for example a type 10, the new item is
					// dropped. The view's progress is reset to 0 by setAssistView.
					for (int i = 0; i < mCurAssistArrayList.size(); i++) {
						if (nAssisType < mCurAssistArrayList.get(i).mAssistType) {
							setAssistView(finalAssistResId, i, nAssisType,
									nSpeed);
							mCurAssistArrayList.get(i).mAssistType = nAssisType;
							mCurAssistArrayList.get(i).mSpeedLimit = nSpeed;
							break;
						}
					}
				} else {
					setAssistView(finalAssistResId, size, nAssisType, nSpeed);
					AssistInfo info = new AssistInfo();
					info.mAssistType = nAssisType;
					info.mSpeedLimit = nSpeed;
					mCurAssistArrayList.add(info);
				}
			}
		}
	}

	/**
	 * For types 0, 4, 5, 6 and 13, nSpeed is an index into a RouteGuideParams table whose value
	 * then indexes the matching BNavR drawable array. Every other type indexes ASSIST_ICON_ID
	 * directly. An index outside any of these arrays throws ArrayIndexOutOfBoundsException.
	 */
	private int getResourceIdByType(int nAssistType, int nSpeed) {
		int resid = 0;
		if (nAssistType == 0) {
			resid = BNavR.JointTypeIResID[RouteGuideParams.JointType[nSpeed]];
		} else if (nAssistType == 4) {
			resid = BNavR.BlindBendTypeIResID[RouteGuideParams.BlindBendType[nSpeed]];
		} else if (nAssistType == 5) {
			resid = BNavR.SlopTypeIResID[RouteGuideParams.SlopType[nSpeed]];
		} else if (nAssistType == 6) {
			resid = BNavR.RockFallTypeIResID[RouteGuideParams.RockFallType[nSpeed]];
		} else if (nAssistType == 13) {
			resid = BNavR.NarrowTypeIResID[RouteGuideParams.NarrowType[nSpeed]];
		} else {
			resid = BNavR.ASSIST_ICON_ID[nAssistType];
		}
		return resid;
	}

	/**
	 * Linear scan that returns the first match or -1. show, update and hide all use it, so each
	 * type occupies at most one slot.
	 */
	private int indexOfAssisType(int nAssisType) {
		for (int i = 0; i < mCurAssistArrayList.size(); i++) {
			AssistInfo info = mCurAssistArrayList.get(i);
			if (info.mAssistType == nAssisType) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void show() {
		// Only the outer assist layout is toggled; the progress views keep their own visibility.
		if (mAssistInfoLayout.getVisibility() != View.VISIBLE) {
			LogUtil.e(TAG, "AssistantIconUpdate show");
			mAssistInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (mAssistInfoLayout.getVisibility() == View.VISIBLE) {
			LogUtil.e(TAG, "AssistantIconUpdate hide");
			mAssistInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isVisibility() {
		return mAssistInfoLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void destory() {

	}

	/**
	 * Drops every cached item and hides the three views but leaves mAssistInfoLayout visible as it
	 * was. A later restoreAssist then has nothing to draw.
	 */
	public void clear() {
		mCurAssistArrayList.clear();
		LogUtil.e(TAG, "AssistantIconUpdate Clear");
		for (int i = 0; i < mAssistProgressView.length; i++) {
			mAssistProgressView[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the cached assist items back onto the views.
	 */
	public synchronized void restoreAssist() {
		// Redraws each cached item on the view at its own index, for example after the views have
		// been rebuilt. Unlike setAssistView, it reapplies the stored progress instead of
		// resetting it to 0.
		if (mCurAssistArrayList != null && mCurAssistArrayList.size() > 0) {
			for (int i = 0; i < mCurAssistArrayList.size(); i++) {
				AssistInfo info = mCurAssistArrayList.get(i);
				LogUtil.e(TAG, "AssistantIconUpdate" + info.toString());
				restoreAssistInfo(i, info);
			}
		}
	}

	private void setAssistView(int finalAssistResId, int viewIndex,
			int nAssisType, int nSpeed) {
		// Indices 3 and above have no view. The call is logged and skipped, and the caller's list
		// update still happens.
		if (viewIndex >= mAssistProgressView.length) {
			LogUtil.e(TAG, "set assist view failed!");
			return;
		}

		LogUtil.e(TAG, "AssistantIconUpdate resid: " + finalAssistResId
				+ " index:" + viewIndex);
		CircleProgressImageView progressView = mAssistProgressView[viewIndex];
		// A newly shown or replaced icon always restarts from progress 0. For types other than 8
		// the text is cleared with null, so no speed text from an earlier item stays behind.
		progressView.setMainProgress(0);
		progressView.setVisibility(View.VISIBLE);
		if (nAssisType == 8) {
			progressView.setText(nSpeed / AssistInfo.K_TO_RADIO + "");
		} else {
			progressView.setText(null);
		}
		progressView.setImageDrawable(JarUtils.getResources().getDrawable(
				finalAssistResId));
	}

	/**
	 * Mirrors setAssistView, but derives the drawable from the stored type and value and ends with
	 * the stored progress.
	 */
	private void restoreAssistInfo(int index, AssistInfo info) {
		if (index >= mAssistProgressView.length) {
			LogUtil.e(TAG, "set assist view failed!");
			return;
		}
		int resid = this.getResourceIdByType(info.mAssistType, info.mSpeedLimit);

		LogUtil.e(TAG, "AssistantIconUpdate resid: " + resid + " index:"
				+ index);
		CircleProgressImageView temp = mAssistProgressView[index];
		temp.setVisibility(View.VISIBLE);
		if (info.mAssistType == 8) {
			temp.setText(info.mSpeedLimit / AssistInfo.K_TO_RADIO + "");
		} else {
			temp.setText(null);
		}
		temp.setImageDrawable(JarUtils.getResources().getDrawable(resid));
		temp.setMainProgress(info.mProgress);
	}

	public void setMainAuxiliaryClickListener(
			IMainAuxiliaryClickListener mainAuxiliaryClickListener) {
		this.mMainAuxiliaryClickListener = mainAuxiliaryClickListener;
	}
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Its
     * messages are handled there.
     */
    @SuppressLint("HandlerLeak")
	Handler mHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs a progress update using the type in arg1 and the value in arg2, then hides the
			// guide image, whatever started the message.
			if (msg.what == AUTO_HIDE_MAIN_AUXILIARY_GUIDE) {
				LogUtil.e(TAG, "AssistantIconUpdate msg.arg1:" + msg.arg1
						+ " msg.arg2:" + msg.arg2);
				updateAssistInfo(RGAssistGuideView.UPDATE_TYPE_UPDATE,
						msg.arg1, msg.arg2);
				mMainAuxiliaryGuide.setVisibility(View.GONE);
			}

		}

	};

	@Override
	public void updateData(Bundle args) {
		int type = args.getInt("updatetype");
		int nAssisType = args.getInt("assisttype");
		int nSpeed = args.getInt("speed");
		this.updateAssistInfo(type, nAssisType, nSpeed);
	}

	/**
	 * Returns early if any progress view is null. The orientation comes from
	 * RGCacheStatus.sOrientation, not from newConfig.
	 */
	public void onOrientationChanged(Configuration newConfig) {
		for (int i = 0; i < mAssistProgressView.length; i++) {
			if (mAssistProgressView[i] == null) {
				return;
			}
		}
		if (mMainAuxiliarySwitch != null) {
			// Portrait puts the switch below the assist layout with a 14 dp left margin. Landscape
			// puts it to the right of the assist layout and below the turn panel with a 20 dp top
			// margin. A fresh LayoutParams object each time discards the rules of the other
			// orientation.
			if (RGCacheStatus.sOrientation == Configuration.ORIENTATION_PORTRAIT) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 14);
				layoutParams.addRule(RelativeLayout.BELOW,
						mAssistInfoLayout.getId());
				mMainAuxiliarySwitch.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 0);
				layoutParams.topMargin = ScreenUtil.dip2px(mContext, 20);
				layoutParams.addRule(RelativeLayout.RIGHT_OF,
						mAssistInfoLayout.getId());
				layoutParams.addRule(RelativeLayout.BELOW,
						mTurnInfoPanel.getId());
				mMainAuxiliarySwitch.setLayoutParams(layoutParams);
			}

		}
	}

	/**
	 * One shown icon. mSpeedLimit holds either a speed, shown divided by K_TO_RADIO for type 8, or
	 * the sub-type index used by getResourceIdByType. mProgress starts at 0 until an update
	 * arrives.
	 */
	private class AssistInfo {
		public static final int K_TO_RADIO = 1000;
		int mAssistType;
		int mSpeedLimit;
		int mProgress;

		@Override
		public String toString() {
			return new StringBuilder("mAssistType: ").append(mAssistType)
					.append("mSpeedLimit: ").append(mSpeedLimit).toString();
		}

	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("assist array list= " + mCurAssistArrayList.size() + "[");
		for(AssistInfo info:mCurAssistArrayList){
			builder.append("(" + info.mAssistType + ","
							+ info.mSpeedLimit + ")");
		}
		builder.append("]");
		builder.append("text view = [");
		for (CircleProgressImageView v : mAssistProgressView) {
			builder.append("(" + v.getText() + ", " + v.getVisibility() + ")");
		}
		builder.append("]");
		return builder.toString();
	}

	private MsgHandler mMsgHandler = new MsgHandler() {

		@Override
		public void onRecieveMessage(int what, Object obj) {
		}

	};

	/**
	 * Notified after the switch click has shown the guide and queued its auto-hide.
	 */
	public static interface IMainAuxiliaryClickListener {
		public void onClick(View view);
	}
}

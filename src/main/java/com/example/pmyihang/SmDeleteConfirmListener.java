/*
 * Deletes the shown message from the SMS store when deletion is confirmed. If exactly one row is
 * removed, it reports success with result code 1, finishes the screen, and stops speech if that
 * message is playing. Otherwise it reports failure and finishes with the existing result code.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.database.SmsDao;
import com.example.util.CommonUtil;

class SmDeleteConfirmListener implements DialogInterface.OnClickListener {

	final CSMContentActivity activity;

	SmDeleteConfirmListener(CSMContentActivity cSMContentActivity) {
		activity = cSMContentActivity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		activity.deleteDialog.dismiss();
		if (SmsDao.deleteById(activity.messageId) == 1) {
			CommonUtil.showToast(activity, "删除成功", Toast.LENGTH_SHORT);
			activity.resultCode = 1;
			activity.setResult(activity.resultCode);
			activity.finish();

			// 若删除的信息正在播放则停止播放
			if (CSMContentActivity.playState == 1
					&& CSMContentActivity.playingId == activity.messageId) {
				CSMContentActivity.playState = 0;
				// Empty text is played to end the speech of the deleted message.
				BNTTSPlayer.playTTSText("", 1);
				activity.okButton.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.icon_ptt));
			}
		} else {
			CommonUtil.showToast(activity, "删除失败", Toast.LENGTH_SHORT);
			activity.setResult(activity.resultCode);
			activity.finish();
		}
	}
}

/*
 * On message 1053 it dismisses the progress dialog and shows the conference groups. It builds the
 * list the first time and refreshes the existing adapter on later messages.
 */
package com.example.pmyihang;

import android.os.Handler;
import android.os.Message;

import com.example.util.CommonUtil;

class PttSettingHandler extends Handler {

	final CPTTSettingActivity activity;

	PttSettingHandler(CPTTSettingActivity pTTSettingActivity) {
		activity = pTTSettingActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1053:
			CommonUtil.dismissProgressDialog();
			if (activity.adapter == null) {
				activity.showConferGroups();// 初始化对讲组展示
			} else {
				activity.adapter.refresh();
			}
		}
	}
}

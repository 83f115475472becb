/*
 * Starts activating the tapped conference group unless an activation is already running. The
 * progress message differs for the empty group with ConferID 0, and while busy only a toast is
 * shown.
 */
package com.example.pmyihang;

import com.example.util.AppConfig;
import com.example.util.CommonUtil;

class PttConferSelectListener implements com.example.adapter.ConferSelectListener {

	final CPTTSettingActivity activity;

	PttConferSelectListener(CPTTSettingActivity pTTSettingActivity) {
		activity = pTTSettingActivity;
	}

	@Override
	public void onGroupSelected(final int index) {
		if (!activity.isUpdating()) {
			if (AppConfig.conferenceGroups.get(index).ConferID == 0) {
				CommonUtil.showProgressDialog(activity, "正在设置激活对讲组为空......");
			} else {
				CommonUtil.showProgressDialog(activity, "正在激活对讲组......");
			}
			activity.startLoadTask(index);
		} else {
			CommonUtil.showToast(activity, "正在激活对讲组...", 0);
		}
	}
}

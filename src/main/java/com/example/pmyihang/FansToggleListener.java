/*
 * Reacts to the fans toggle by saving the requested off state in the activity, showing a loading
 * dialog, and starting an update task with "1" for off or "0" for on.
 */
package com.example.pmyihang;

import com.example.util.CommonUtil;
import com.example.view.CMyToggleButton;
import com.example.view.OnToggleChangedListener;

class FansToggleListener implements OnToggleChangedListener {

	final CFansActivity activity;

	FansToggleListener(CFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggleChanged(CMyToggleButton toggleButton, boolean isOff) {
		activity.searching = isOff;
		if (isOff)
			CommonUtil.showLoadingDialog(activity, "正在关闭车友功能，请稍等......",
					false);
		else
			CommonUtil.showLoadingDialog(activity, "正在开启车友功能，请稍等......",
					false);
		new FansTask(activity).execute("UpdateFansIsOFF", String
				.valueOf(activity.searching ? 1 : 0));
	}

}

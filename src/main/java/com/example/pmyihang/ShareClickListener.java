/*
 * Share button handler for the share-destination dialog. It reads plate number, push code,
 * navigation mode and destination, and stops with a toast at the first empty text field. It then
 * shows a wait dialog and starts ShareDestinationTask with the entry's coordinates and type.
 */
package com.example.pmyihang;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.model.ItemInfo;
import com.example.util.CommonUtil;

class ShareClickListener implements View.OnClickListener {
	final CNavigateHistoryActivity owner;
	private final Spinner modeSpinner;
	private final EditText pushInput;
	private final EditText plateInput;
	private final ItemInfo item;
	private final EditText destInput;

	
	ShareClickListener(CNavigateHistoryActivity view, EditText tplateInput,
			EditText tpushInput, Spinner tmodeSpinner, EditText tdestInput,
			ItemInfo item) {
		owner = view;
		plateInput = tplateInput;
		pushInput = tpushInput;
		modeSpinner = tmodeSpinner;
		destInput = tdestInput;
		this.item = item;
	}


	@Override
	public void onClick(View v) {
		String plateNO = plateInput.getText().toString().trim();
		String pushCode = pushInput.getText().toString().trim();
		// The mode sent is the spinner's selected position, so the order of its items defines the
		// values the server receives.
		int naviMode = modeSpinner.getSelectedItemPosition();
		String dest = destInput.getText().toString().trim();
		if (plateNO == null || plateNO.equals("")) {
			CommonUtil.showToast(owner, "车牌号不能为空！",
					Toast.LENGTH_SHORT);
			return;
		}
		if (pushCode == null || pushCode.equals("")) {
			CommonUtil.showToast(owner, "推送码不能为空！",
					Toast.LENGTH_SHORT);
			return;
		}
		if (dest == null || dest.equals("")) {
			CommonUtil.showToast(owner, "目的地不能为空！",
					Toast.LENGTH_SHORT);
			return;
		}
		// ShareDestinationTask.onPostExecute closes this wait dialog.
		CommonUtil.showWaitDialog(owner, "分享中，请稍等。。。", false);
		// positionY is sent as latitude and positionX as longitude.
		String lat = String.valueOf(item.positionY);
		String lng = String.valueOf(item.positionX);
		new ShareDestinationTask(owner, plateNO, pushCode, naviMode, dest, lat, lng, item.itemType).execute();
	}

}

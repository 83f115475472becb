/*
 * A dialog using the cruise_mask_dialog style whose content is the inflated cruise_mask layout.
 * Any touch on the mask view closes it.
 */
package com.baidu.navisdk.ui.cruise.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

public class CruiseMaskDialog extends Dialog {
	private Activity mActivity;

	private View mParentView;
	private View mMaskView;
	public CruiseMaskDialog(Context context) {
		super(context, R.style.cruise_mask_dialog);
		// The constructor casts the context to Activity, so any other Context throws
		// ClassCastException.
		mActivity = (Activity) context;
		mParentView = JarUtils.inflate(mActivity, R.layout.cruise_mask, null);
		mMaskView = mParentView.findViewById(R.id.cruise_mask);
		mMaskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// The touch handler dismisses the dialog first, then returns false so the event is
				// not consumed.
				return false;
			}
		});
		setContentView(mParentView);
	}
	
	@Override
	public void show() {
		super.show();
	}

}

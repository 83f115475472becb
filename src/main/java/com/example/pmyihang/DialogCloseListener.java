/*
 * Dismisses whichever dialog raised the click; onClick never uses the MainActivityHandler that
 * this listener keeps.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
	final MainActivityHandler owner;

	
	DialogCloseListener(MainActivityHandler view) {
		owner = view;
	}


	@Override
	public void onClick(DialogInterface d, int w) {
		d.dismiss();
	}

}

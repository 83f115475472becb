package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tips on screen.
 */
public class TipTool {
	public static void onCreateToastDialog(Context context, String text) {
		// A null context or text shows nothing and does not throw.
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

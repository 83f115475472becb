package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Loads the SDK's resources. They are built into the app, so these are the app's resources,
 * inflater and animations.
 */
public class JarUtils {
	public static Resources getResources() {
		return BNaviModuleManager.getContext().getResources();
	}

	public static View inflate(Activity activity, int resId, ViewGroup root) {
		return LayoutInflater.from(activity).inflate(resId, root);
	}

	public static Animation loadAnimation(Context context, int resId) {
		return AnimationUtils.loadAnimation(context, resId);
	}
}
